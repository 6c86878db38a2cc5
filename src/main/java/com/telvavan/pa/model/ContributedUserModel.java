/*
 * Records a user's name, id and commit count, with optional lists of the other projects they
 * contributed to and of their commits, both set after construction.
 */
package com.telvavan.pa.model;

import java.util.Collections;
import java.util.List;

public class ContributedUserModel {
	private String name;
	private int id;
	private int commitCount;
	private List<ContributedProjectModel> contributedList;
	private List<CommitModel> commitList;
	public ContributedUserModel(String name, int id, int commit_count) {
			this.name = name;
			this.id = id;
			this.commitCount = commit_count;
	}
	public List<CommitModel> getCommitList() {
		return commitList;
	}
	public String getName() {
		return name;
	}
	public int getId() {
		return id;
	}
	public int getCommitCount() {
		return commitCount;
	}
	public List<ContributedProjectModel> getContributedList() {
		return contributedList;
	}
	public void setContributedList(List<ContributedProjectModel> contributedList) {
		this.contributedList = contributedList;
	}
	/**
	 * Returns 0 while no project list has been set.
	 */
	public int getContributedCount() {
		if( contributedList == null) return 0;
		return this.contributedList.size();
	}
	/**
	 * The project list must be set first; sorting uses the projects' own order, highest external
	 * ratio first.
	 */
	public void sort() {
		Collections.sort(contributedList);
	}
	public void setCommitList(List<CommitModel> commitList) {
		this.commitList = commitList;
		
	}
	
	/**
	 * Two users are equal when their ids match, whatever their names.
	 */
	@Override
	public boolean equals(Object obj) {
		if( obj instanceof ContributedUserModel) {
			return ((ContributedUserModel) obj).getId() == id;
		}
		return super.equals(obj);
	}
}
