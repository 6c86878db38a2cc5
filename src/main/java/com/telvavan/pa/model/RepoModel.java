package com.telvavan.pa.model;

import com.google.gson.annotations.SerializedName;

/**
 * A repository as the GitHub API returns it; only the fields that are stored are read.
 */
public class RepoModel {
	@SerializedName("watchers_count")
	int watchersCount;
	int size;

	public int getWatchersCount() {
		return watchersCount;
	}

	public int getSize() {
		return size;
	}
}
