package com.telvavan.pa.common;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class Utils {
	/**
	 * Puts a space before each capital inside a word, keeping an acronym whole: "fooBarBaz" becomes
	 * "foo Bar Baz" and "parseJSONValue" becomes "parse JSON Value".
	 */
	public static String splitCamelCase(String text) {
		return text.replaceAll("(?<=[^\\sA-Z])(?=[A-Z])|(?<=[^\\s])(?=[A-Z][a-z])", " ");
	}

	/**
	 * "package a.b;" gives "a.b". An import gives the package of what it imports, so "import
	 * a.b.C;", "import a.b.*;" and "import static a.b.C.m;" all give "a.b" and compare with
	 * declared packages.
	 */
	public static String extractPackageName(String line) {
		String name = line.trim();
		if (name.contains(";"))
			name = name.substring(0, name.indexOf(';'));
		if (name.startsWith("package"))
			return name.substring("package".length()).trim();

		name = name.substring("import".length()).trim();
		if (name.startsWith("static ")) {
			name = name.substring("static ".length()).trim();
			name = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
		}
		return name.contains(".") ? name.substring(0, name.lastIndexOf('.')).trim() : name;
	}

	public static String readStringFromUrl(String url) throws IOException {
		return IOUtils.toString(new URL(url), StandardCharsets.UTF_8);
	}

	/**
	 * A copy of the map ordered by value, highest first.
	 */
	public static <K, V extends Comparable<? super V>> Map<K, V> sortByValue(Map<K, V> map) {
		List<Map.Entry<K, V>> entries = new ArrayList<>(map.entrySet());
		entries.sort(Map.Entry.<K, V>comparingByValue().reversed());

		Map<K, V> result = new LinkedHashMap<>();
		for (Map.Entry<K, V> entry : entries)
			result.put(entry.getKey(), entry.getValue());
		return result;
	}

	/**
	 * NaN when either vector is empty or all zero.
	 */
	public static Double computeCosineSimilarity(Map<String, Double> a, Map<String, Double> b) {
		double dot = 0, normA = 0, normB = 0;
		for (Map.Entry<String, Double> entry : a.entrySet()) {
			normA += entry.getValue() * entry.getValue();
			if (b.containsKey(entry.getKey()))
				dot += entry.getValue() * b.get(entry.getKey());
		}
		for (Double value : b.values())
			normB += value * value;

		return dot / (Math.sqrt(normA) * Math.sqrt(normB));
	}

	public static String[] languageToExtension(String language) {
		switch (language) {
			case "Java": return new String[]{"java"};
			case "Kotlin": return new String[]{"kt"};
			case "Scala": return new String[]{"scala"};
			case "C": return new String[]{"c", "h"};
			case "C++": return new String[]{"cpp", "cc", "h", "hpp"};
			case "C#": return new String[]{"cs"};
			case "JavaScript": return new String[]{"js"};
			case "Python": return new String[]{"py"};
			default: return new String[]{language.toLowerCase()};
		}
	}

	/**
	 * Names of the folders directly under root.
	 */
	public static List<String> getAllProjectDirectories(String root) {
		List<String> result = new ArrayList<>();
		File[] dirs = new File(root).listFiles(File::isDirectory);
		if (dirs != null) {
			Arrays.sort(dirs);
			for (File dir : dirs)
				result.add(dir.getName());
		}
		return result;
	}

	public static List<String> getAllProjectDirectories() {
		return getAllProjectDirectories(PathUtils.getProjectPath("").toString());
	}
}
