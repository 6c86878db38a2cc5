/*
 * Holds a name, an id and a commit count for a contributed item.
 */
package com.telvavan.pa.model;

public class BaseContributedModel {
	private String name;
	private int id;
	private int commitCount;
	public BaseContributedModel(String name, int id, int commit_count) {
			
	}
}
