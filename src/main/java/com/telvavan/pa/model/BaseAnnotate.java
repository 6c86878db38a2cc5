/*
 * Gives annotation models a JSON file location under a fixed root and the "#readme" folder, named
 * after the project, and writes the runtime object there as pretty-printed JSON.
 */
package com.telvavan.pa.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.nio.file.Paths;

public class BaseAnnotate {
	protected static String createJsonPath(String projectName) {
		return Paths.get("C:/GitRepoTarget", "#readme", projectName + ".json").toString();
	}
	public void saveWithPath(String path) {
		GsonBuilder gson = new GsonBuilder();
		gson.setPrettyPrinting();

		Gson parser = gson.create();
		// PrintWriter creates or truncates the file; if the folder is missing it throws
		// FileNotFoundException, which is printed, and the save is skipped.
		try (PrintWriter out = new PrintWriter(path)) {
			out.print(parser.toJson(this));
			System.out.println("saved " + path);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public void save(String projectName) {
		GsonBuilder gson = new GsonBuilder();
		gson.setPrettyPrinting();

		Gson parser = gson.create();
		try (PrintWriter out = new PrintWriter(createJsonPath(projectName))) {
			out.print(parser.toJson(this));
			System.out.println("saved " + projectName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
}
