/*
 * Pairs a commit hash with the id of the committer who made it.
 */
package com.telvavan.pa.model;

public class CommitModel {
	private int committer_id;
	private String sha;
	public CommitModel(int committer_id, String sha) {
		this.committer_id = committer_id;
		this.sha = sha;
	}
	public int getCommitter_id() {
		return committer_id;
	}
	public String getSha() {
		return sha;
	}
}
