/*
 * A user id with a creation time that can be set later.
 */
package com.telvavan.pa.model;

public class ProjectUserModel {
	private int id;
	private String created_at;
	public ProjectUserModel(int id) {
		this.id = id;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
}
