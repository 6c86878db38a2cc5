package com.telvavan.pa.model;

import com.telvavan.pa.common.FileUtils;
import com.telvavan.pa.common.Utils;
import com.google.gson.Gson;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The external packages that a project's classes import, with the project's contributors. One JSON
 * file per project.
 */
public class ProjectDependencyModel {
	private static Path getJsonPath(String projectName) {
		return Paths.get("C:/Repository", "project_dependency", projectName + ".json");
	}

	/**
	 * Null when the project has no saved file.
	 */
	public static ProjectDependencyModel load(String projectName) {
		try {
			return new Gson().fromJson(FileUtils.readFile(getJsonPath(projectName)), ProjectDependencyModel.class);
		} catch (IOException e) {
			return null;
		}
	}

	private String projectName;
	private Map<String, ExternalDependencyModel> externalMap = new HashMap<String, ExternalDependencyModel>();
	private List<ContributedUserModel> contributedList;

	public ProjectDependencyModel(String projectName) {
		this.projectName = projectName;
		this.contributedList = ContributorModel.load(projectName).getUserList();
	}

	/**
	 * Records that the related class imports the package.
	 */
	public void addExternal(String packageName, DependencyModel related) {
		if (!externalMap.containsKey(packageName))
			externalMap.put(packageName, new ExternalDependencyModel(packageName));
		externalMap.get(packageName).addRelatedList(related);
	}

	public void save() {
		FileUtils.saveToJson(getJsonPath(projectName), this);
	}

	/**
	 * Drops the packages that only one class imports. The related classes are not saved, so this
	 * and sort run before save.
	 */
	public void externalFiltering() {
		externalMap.values().removeIf(external -> external.getRelatedCount() < 2);
	}

	public void sort() {
		externalMap = Utils.sortByValue(externalMap);
	}

	/**
	 * For each external package, how many of the contributors' other projects import it too.
	 */
	public Map<String, Integer> getOverlapExternalPackageFromUser() {
		Map<String, Integer> result = new HashMap<String, Integer>();
		for (String key : externalMap.keySet())
			result.put(key, 0);

		for (ContributedUserModel user : contributedList) {
			if (user.getContributedList() == null)
				continue;
			for (ContributedProjectModel cp : user.getContributedList()) {
				ProjectDependencyModel cpdm = load(cp.getName());
				if (cpdm == null)
					continue;
				for (String key : cpdm.getExternalMap().keySet()) {
					if (result.containsKey(key))
						result.put(key, result.get(key) + 1);
				}
			}
		}
		return result;
	}

	public String getProjectName() {
		return projectName;
	}

	public Map<String, ExternalDependencyModel> getExternalMap() {
		return externalMap;
	}

	public int getExternalCount() {
		return externalMap.size();
	}

	public List<ContributedUserModel> getContributedList() {
		return contributedList;
	}
}
