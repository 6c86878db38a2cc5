/*
 * A dependency on an external package that remembers, without repeats, the names of the
 * dependencies that refer to it; comparison uses that count.
 */
package com.telvavan.pa.model;

import java.util.ArrayList;
import java.util.List;

public class ExternalDependencyModel extends DependencyModel implements Comparable<ExternalDependencyModel> {

	/**
	 * Transient, so the list is not written to JSON.
	 */
	private transient List<String> relatedList;

	public ExternalDependencyModel(String fullName) {
		super(fullName);

		relatedList = new ArrayList<String>();
	}
	
	public void addRelatedList(DependencyModel parent) {
		// Checks the list for the name first, so each parent counts only once.
		if (!relatedList.contains(parent.getFullName())) {
			relatedList.add(parent.getFullName());
		}
	}

	public int getRelatedCount() {
		return relatedList.size();
	}

	/**
	 * Orders by how many classes import the package.
	 */
	@Override
	public int compareTo(ExternalDependencyModel o) {
		return Integer.compare(getRelatedCount(), o.getRelatedCount());
	}
}
