/*
 * Counts how often one project uses each external package name. The counts are kept in a map from
 * name to count, loaded from and saved to a JSON file named after the project in the external
 * package folder.
 */
package com.telvavan.pa.model;

import com.telvavan.pa.common.PathUtils;
import com.telvavan.pa.common.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class ExternalInfoModel {
	private static String getJsonPath(String projectName) {
		return Paths.get(PathUtils.getExternalPackageDir(), projectName + ".json").toString();
	}

	/**
	 * A missing or unreadable file yields an empty model, not null, and nothing is printed.
	 */
	public static ExternalInfoModel load(String projectName) {
		ExternalInfoModel result = null;

		try {
			String json = new String(Files.readAllBytes(Paths.get(getJsonPath(projectName))));
			result = new Gson().fromJson(json, ExternalInfoModel.class);
		} catch (IOException e) {
			result = new ExternalInfoModel();
		}

		return result;
	}

	private Map<String, ExternalInfo> packageMap = new HashMap<String, ExternalInfo>();

	public void sort() {
		packageMap = Utils.sortByValue(packageMap);
	}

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

	public Map<String, ExternalInfo> getPackageMap() {
		return packageMap;
	}

	/**
	 * The first add of a name stores a count of 1, and each later add raises it, so three adds
	 * give 3.
	 */
	public void add(String name) {
		if (packageMap.containsKey(name)) {
			packageMap.get(name).increaseUseCount();
		} else {
			packageMap.put(name, new ExternalInfo());
		}
	}
	
	/**
	 * A non-static inner class, so each count object belongs to an ExternalInfoModel instance; the
	 * count starts at 1 because creating one records a use.
	 */
	public class ExternalInfo implements Comparable<ExternalInfo> {
		private int useCount;
		public ExternalInfo() {
			useCount = 1;
		}
		
		public void increaseUseCount() {
			this.useCount++;
		}

		public int getUseCount() {
			return useCount;
		}
		
        /**
         * Orders by use count, smallest first.
         */
        @Override
	    public int compareTo(ExternalInfo o) {
            if (this.useCount > o.getUseCount()) { return 1; }
            else if (this.useCount < o.getUseCount()) { return -1; }
	        return 0;
	    }
	}
}
