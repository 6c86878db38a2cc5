/*
 * Holds a project's id, name and total line count; load returns a new instance with all fields at
 * their defaults.
 */
package com.telvavan.pa.model;

public class ProjectInfoModel {
	public static ProjectInfoModel load(String projectName) {
		return new ProjectInfoModel();
	}
	public void save() {
		
	}

	private int totalLineCount;
	private int id;
	private String projectName;

	public int getTotalLineCount() {
		return totalLineCount;
	}

	public String getProjectName() {
		return projectName;
	}

	public int getId() {
		return id;
	}
}
