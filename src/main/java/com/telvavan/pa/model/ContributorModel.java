/*
 * Stores a project's contributing users in a JSON file named after the project in the contributor
 * folder; load reads the file back and save writes it.
 */
package com.telvavan.pa.model;

import com.telvavan.pa.common.PathUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class ContributorModel {
	/**
	 * The file name is the project name plus ".json", so the name has to be valid as a file name.
	 */
	private static String getJsonPath(String projectName) {
		return Paths.get(PathUtils.getContributorDir(), projectName + ".json").toString();
	}

	/**
	 * A missing or unreadable file gives a new model with an empty user list, and nothing is
	 * printed.
	 */
	public static ContributorModel load(String projectName) {
		ContributorModel result = null;

		try {
			String json = new String(Files.readAllBytes(Paths.get(getJsonPath(projectName))));
			result = new Gson().fromJson(json, ContributorModel.class);
		} catch (IOException e) {
			result = new ContributorModel();
		}

		return result;
	}

	/**
	 * Overwrites the project's file. The path is printed only when the write succeeded.
	 */
	public void save(String projectName) {
		GsonBuilder gson = new GsonBuilder();
		gson.setPrettyPrinting();

		Gson parser = gson.create();
		try (PrintWriter out = new PrintWriter(getJsonPath(projectName))) {
			out.print(parser.toJson(this));
			System.out.println("saved " + getJsonPath(projectName));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts as an empty list; setUserList may replace it with any list, null included.
	 */
	private List<ContributedUserModel> userList = new ArrayList<ContributedUserModel>();
	
	public void setUserList(List<ContributedUserModel> userList) {
		this.userList = userList;
	}

	public List<ContributedUserModel> getUserList() {
		return userList;
	}
}
