package com.telvavan.pa.model;

/**
 * A class or package by its full name, such as "a.b.C".
 */
public class DependencyModel {
	private String fullName;

	public DependencyModel(String fullName) {
		this.fullName = fullName;
	}

	public String getFullName() {
		return fullName;
	}
}
