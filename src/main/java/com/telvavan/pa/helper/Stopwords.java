/*
 * Keeps one shared set of stop words, read once from a JSON file and a plain text word list, which
 * callers query, extend and write back as JSON.
 */
package com.telvavan.pa.helper;

import com.telvavan.pa.common.FileUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;

public class Stopwords {
	private static Stopwords sInstance = null;

	/**
	 * Creates the instance on the first call, and the constructor loads both files at that moment.
	 */
	public static Stopwords getInstance() {
		if (sInstance == null) {
			sInstance = new Stopwords();
		}
		return sInstance;
	}

	private Stopwords() {
		this.load();
	}

	private Set<String> stopSet = null;

	/**
	 * On IOException the set is reset to empty, so words already read from the JSON are dropped
	 * too.
	 */
	public void load() {
		stopSet = new HashSet<String>();

		try {
			String json = FileUtils.readFile("stop_words.json");
			stopSet = new Gson().fromJson(json, HashSet.class);
			
			org.apache.commons.io.FileUtils.readLines(new File("stop_words_def.txt"), Charset.defaultCharset()).forEach(s -> {
				if (!stopSet.contains(s)) {
					stopSet.add(s);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			stopSet = new HashSet<String>();
		}

	}

	public Set<String> getStopSet() {
		return stopSet;
	}

	public void save() {
		FileUtils.saveToJson("stop_words.json", stopSet);
	}

	public void put(String word) {
		stopSet.add(word.toLowerCase());
	}

	public boolean contains(String word) {
		return stopSet.contains(word.toLowerCase());
	}
}
