/*
 * Holds a commit's SHA with its committer and project ids; only the SHA and the project id have
 * getters.
 */
package com.telvavan.pa.model;

public class ProjectCommitModel {
	private String sha;
	private int committerId;
	private int projectId;
	public ProjectCommitModel(String sha, int committerId, int projectId) {
		this.sha = sha;
		this.committerId = committerId;
		this.projectId = projectId;
	}
	public String getSha() {
		return sha;
	}
	public int getProjectId() {
		return projectId;
	}
}
