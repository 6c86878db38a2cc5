/*
 * Reads project and commit data for one project from the ghtorrent MySQL schema over the shared
 * connection from SqlProvider. A constructor resolves the project's id from its name, or its name
 * from its id, and later queries are parameterised by those two fields. The queries return the
 * project's contributors, their commits inside or outside it, all of the project's commits, and
 * other Java projects a user committed to. Each method builds a fresh list from its rows and
 * closes its statement and result set before returning. Commit queries are limited to a fixed
 * creation-date window.
 */
package com.telvavan.pa.dao;

import com.telvavan.pa.db.SqlProvider;
import com.telvavan.pa.model.CommitModel;
import com.telvavan.pa.model.ContributedProjectModel;
import com.telvavan.pa.model.ContributedUserModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ProjectDao {

	/**
	 * Set directly by the id constructor or looked up by the name constructor; the commit queries
	 * bind it.
	 */
	private int projectId;
	/**
	 * Used only by getContributedList, to exclude this project and to tag each result.
	 */
	private String projectName;

	public ProjectDao(String projectName) throws SQLException {
		this.projectName = projectName;

		// The connection belongs to SqlProvider and is shared; only the statement and its ResultSet
		// are closed here.
		Connection connection = SqlProvider.getInstance().getGhConnection();
		String query = "SELECT  a.*, projects.name FROM ghtorrent.exp_projects AS a LEFT JOIN projects ON projects.id = project_id WHERE name = ? ";
		PreparedStatement preparedStmt = connection.prepareStatement(query);
		preparedStmt.setString(1, projectName);
		ResultSet rs = preparedStmt.executeQuery();
		// Only the first matching row is read; the join supplies the name used in the WHERE
		// clause.
		rs.next();
		this.projectId = rs.getInt("project_id");
		rs.close();
		preparedStmt.close();
	}
	
	public ProjectDao(int projectId) throws SQLException {
		this.projectId = projectId;

		Connection connection = SqlProvider.getInstance().getGhConnection();
		String query = "SELECT  a.*, projects.name FROM ghtorrent.exp_projects AS a LEFT JOIN projects ON projects.id = project_id WHERE project_id = ? ";
		PreparedStatement preparedStmt = connection.prepareStatement(query);
		preparedStmt.setInt(1, projectId);
		ResultSet rs = preparedStmt.executeQuery();
		rs.next();
		this.projectName = rs.getString("name");
		rs.close();
		preparedStmt.close();
	}

	public int getProjectId() {
		return projectId;
	}
	
	/**
	 * Lists committers of this project with their commit counts, highest first; a committer with
	 * no users row gets a null login from the LEFT JOIN.
	 */
	public List<ContributedUserModel> getUserList() throws SQLException {
		List<ContributedUserModel> userList = new ArrayList<ContributedUserModel>();
		
		Connection connection = SqlProvider.getInstance().getGhConnection();
		String query = "SELECT users.login, committer_id, COUNT(*) AS commit_count FROM commits"
				+ " LEFT JOIN users ON users.id = committer_id"
				+ " WHERE project_id = ?"
				+ " GROUP BY committer_id"
				+ " ORDER BY commit_count DESC";
		PreparedStatement preparedStmt = connection.prepareStatement(query);
		preparedStmt.setInt(1, projectId);
		ResultSet rs = preparedStmt.executeQuery();
		while (rs.next()) {
			String name = rs.getString("login");
			int id = rs.getInt("committer_id");
			int commit_count = rs.getInt("commit_count");
			userList.add(new ContributedUserModel(name, id, commit_count));
		}
		rs.close();
		preparedStmt.close();
		
		return userList;
	}

	
	// get commits of user (contributor) outside this project
	public List<CommitModel> getExcludeCommitList(int user_id) throws SQLException {
		// Covers the user's other projects within the fixed date window, the counterpart of
		// getIncludeCommitList.
		String query = "SELECT * FROM ghtorrent.commits WHERE committer_id = ? AND project_id != ? AND created_at BETWEEN '2016-03-01' AND '2016-12-31'";

		Connection connection = SqlProvider.getInstance().getGhConnection();
		
		List<CommitModel> result = new ArrayList<CommitModel>();

		PreparedStatement preparedStmt = connection.prepareStatement(query);
		preparedStmt.setInt(1, user_id);
		preparedStmt.setInt(2, projectId);
		ResultSet rs = preparedStmt.executeQuery();
		while (rs.next()) {
			String sha = rs.getString("sha");
			int committer_id = rs.getInt("committer_id");

			result.add(new CommitModel(committer_id, sha));
		}
		rs.close();
		preparedStmt.close();
		return result;
	}
	
	// get all sha values of this project
	public List<CommitModel> getAllCommitList() throws SQLException {
		// No committer filter applies, so every committer's commits on this project in the window
		// are returned.
		String query = "SELECT * FROM ghtorrent.commits WHERE project_id = ? AND created_at BETWEEN '2016-03-01' AND '2016-12-31'";

		Connection connection = SqlProvider.getInstance().getGhConnection();
		
		List<CommitModel> result = new ArrayList<CommitModel>();

		PreparedStatement preparedStmt = connection.prepareStatement(query);
		preparedStmt.setInt(1, projectId);
		ResultSet rs = preparedStmt.executeQuery();
		while (rs.next()) {
			String sha = rs.getString("sha");
			int committer_id = rs.getInt("committer_id");

			result.add(new CommitModel(committer_id, sha));
		}
		rs.close();
		preparedStmt.close();
		return result;
	}

	/**
	 * Ignores this project's id, so the user's commits from every project in the window are
	 * included.
	 */
	public List<CommitModel> getCommitList(int user_id) throws SQLException {
		String query = "SELECT * FROM ghtorrent.commits WHERE committer_id = ? AND created_at BETWEEN '2016-03-01' AND '2016-12-31'";

		Connection connection = SqlProvider.getInstance().getGhConnection();
		
		List<CommitModel> result = new ArrayList<CommitModel>();

		PreparedStatement preparedStmt = connection.prepareStatement(query);
		preparedStmt.setInt(1, user_id);
		ResultSet rs = preparedStmt.executeQuery();
		while (rs.next()) {
			String sha = rs.getString("sha");
			int committer_id = rs.getInt("committer_id");

			result.add(new CommitModel(committer_id, sha));
		}
		rs.close();
		preparedStmt.close();
		return result;
	}

	public List<ContributedProjectModel> getContributedList(int user_id) throws SQLException {
		// The inner query counts the user's commits per other Java project in exp_commits, and the
		// outer one keeps counts above 2: a project with 3 commits is listed, one with 2 is not.
		// Rows whose project has no name are also dropped, since a != comparison against NULL is
		// not true.
		String query =  "SELECT * FROM"
						+" ("
						+ " SELECT project_id, projects.name , COUNT(*) AS commit_count FROM exp_commits"
						+ " LEFT JOIN projects ON projects.id = project_id"
						+ " WHERE committer_id = ? AND projects.name != ? AND projects.language = 'Java' AND exp_commits.created_at BETWEEN '2016-03-01' AND '2016-12-31'"
						+ "GROUP BY project_id"
						+ " ORDER BY commit_count DESC"
						+ " ) AS A "
						+ "WHERE commit_count > 2 ";

		Connection connection = SqlProvider.getInstance().getGhConnection();
		
		List<ContributedProjectModel> result = new ArrayList<ContributedProjectModel>();

		PreparedStatement preparedStmt = connection.prepareStatement(query);
		preparedStmt.setInt(1, user_id);
		preparedStmt.setString(2, projectName);
		ResultSet rs = preparedStmt.executeQuery();
		while (rs.next()) {
			String name = rs.getString("name");
			int id = rs.getInt("project_id");
			int commit_count = rs.getInt("commit_count");
			// Each result carries this project's name as well as the contributed project's.
			result.add(new ContributedProjectModel(name, id, commit_count, this.projectName));
		}
		rs.close();
		preparedStmt.close();
		return result;
	}
	
	// get commits of user (contributor) in this project
	public List<CommitModel> getIncludeCommitList(int user_id) throws SQLException {
		// Binds the user to the first placeholder and this project to the second, matching the
		// column order in the query.
		String query = "SELECT * FROM ghtorrent.commits WHERE committer_id = ? AND project_id = ? AND created_at BETWEEN '2016-03-01' AND '2016-12-31'";

		Connection connection = SqlProvider.getInstance().getGhConnection();
		
		List<CommitModel> result = new ArrayList<CommitModel>();

		PreparedStatement preparedStmt = connection.prepareStatement(query);
		preparedStmt.setInt(1, user_id);
		preparedStmt.setInt(2, projectId);
		ResultSet rs = preparedStmt.executeQuery();
		while (rs.next()) {
			String sha = rs.getString("sha");
			int committer_id = rs.getInt("committer_id");

			result.add(new CommitModel(committer_id, sha));
		}
		rs.close();
		preparedStmt.close();
		return result;
	}
}
