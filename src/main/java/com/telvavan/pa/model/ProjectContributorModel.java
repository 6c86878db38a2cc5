/*
 * Holds one committer's id and commit count for a project, built directly or from a database row,
 * and orders by commit count, smallest first.
 */
package com.telvavan.pa.model;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ProjectContributorModel implements Comparable<ProjectContributorModel>{
	private int committerId;
	private int commitCount;
	private String init_at;
	public ProjectContributorModel(int committerId, int commitCount) {
		this.committerId = committerId;
		this.commitCount = commitCount;
	}
	
	/**
	 * Reads the columns author_id, commit_count and init_at. A SQLException is printed; fields
	 * already read keep their values and the rest stay 0 or null.
	 */
	public ProjectContributorModel(ResultSet rs) {
		try {
			this.committerId = rs.getInt("author_id");
			this.commitCount = rs.getInt("commit_count");
			this.init_at = rs.getString("init_at");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public int getCommitterId() {
		return committerId;
	}
	
	public int getCommitCount() {
		return commitCount;
	}

	@Override
	public int compareTo(ProjectContributorModel o) {
		if(this.commitCount == o.getCommitCount()) {
			return 0;
		}
		return this.commitCount < o.getCommitCount() ? -1 : 1;
	}
}
