package com.telvavan.pa.common;

public class PackageFilter {
	private static final String[] PLATFORM_PACKAGES = new String[]{"java.", "javax.", "sun.", "com.sun.", "jdk.", "org.w3c.", "org.xml."};

	/**
	 * True for a package to keep, false for a package of the Java platform itself.
	 */
	public boolean invalidationPackage(String packageName) {
		for (String prefix : PLATFORM_PACKAGES) {
			if (packageName.startsWith(prefix))
				return false;
		}
		return true;
	}
}
