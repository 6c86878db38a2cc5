package com.telvavan.pa.common;

import java.util.regex.Pattern;

public class Const {
	/**
	 * Extensions of files that hold no source text: images, archives, binaries and documents.
	 */
	public static final Pattern PATTERN_TYPES = Pattern.compile("(?i)^(png|jpe?g|gif|bmp|ico|svg|zip|jar|war|gz|tar|7z|rar|class|so|dll|exe|bin|pdf|docx?|xlsx?|pptx?)$");

	/**
	 * The research server that holds MySQL, MongoDB and DBpedia Spotlight; -Dpa.server points it
	 * elsewhere.
	 */
	public static final String SERVER = System.getProperty("pa.server", "203.0.113.10");
	public static final String GITHUB_API = System.getProperty("github.api", "https://api.github.com/");
}
