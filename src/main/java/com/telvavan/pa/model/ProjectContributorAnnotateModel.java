/*
 * Bundles a project, its annotation result and a contributor record into one object read from a
 * JSON file.
 */
package com.telvavan.pa.model;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class ProjectContributorAnnotateModel {
	/**
	 * Package-private fields, filled by Gson in load and reachable through the getters and
	 * setters.
	 */
	ProjectModel projectModel;
	AnnotateModel annotateModel;
	ProjectContributorModel contributorModel;
	
	/**
	 * On IOException it prints the trace and returns an instance whose three parts are all null.
	 */
	public static ProjectContributorAnnotateModel load(Path path) {
		ProjectContributorAnnotateModel result = null;
		try {
			String json = new String(Files.readAllBytes(path));
			result = new Gson().fromJson(json, ProjectContributorAnnotateModel.class);
		} catch (IOException e) {
			e.printStackTrace();
			result = new ProjectContributorAnnotateModel();
		}

		return result;
	}
	public ProjectContributorModel getContributorModel() {
		return contributorModel;
	}
	public void setContributorModel(ProjectContributorModel contributorModel) {
		this.contributorModel = contributorModel;
	}
	public ProjectModel getProjectModel() {
		return projectModel;
	}
	public void setProjectModel(ProjectModel projectModel) {
		this.projectModel = projectModel;
	}
	public AnnotateModel getAnnotateModel() {
		return annotateModel;
	}
	public void setAnnotateModel(AnnotateModel annotateModel) {
		this.annotateModel = annotateModel;
	}
	public String getFileName() {
		return null;
	}
}
