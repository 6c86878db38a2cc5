/*
 * Holds the entities found in one text, each with a URI, types and the surface form it was matched
 * from, loaded from JSON or saved as JSON. Several models can be merged into one. The URI names of
 * a model's entities become a word list for term-frequency and tf-idf vectors. filtering drops
 * entities by type or URI pattern and by the shared stop-word set, and it adds the surface forms
 * it drops by pattern to that set, so one model's filtering affects later ones.
 */
package com.telvavan.pa.model;

import com.telvavan.pa.helper.Stopwords;
import com.google.common.collect.Sets;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class AnnotateModel extends BaseAnnotate {
	/**
	 * Both patterns ignore case and use find, so any substring of the types or URI string counts
	 * as a match.
	 */
	private static final Pattern PATTERN_TYPES = Pattern.compile("(?i)Person|Place|Food|TelevisionShow");
	private static final Pattern PATTERN_URI = Pattern.compile("(?i)Copyright|Law|Rod_cell|Government");
	@SerializedName("Resources")
	List<Resource> resourceList;
	@SerializedName("@text")
	String text;
	@SerializedName("@confidence")
	double confidence;

	public  AnnotateModel() {
		resourceList = new ArrayList<Resource>();
	}
	public AnnotateModel(List<AnnotateModel.Resource> resList) {
		this.resourceList = resList;
	}
	
	/**
	 * Concatenates the lists in order and skips null or empty ones; duplicate resources are kept.
	 */
	public static AnnotateModel merge(List<AnnotateModel> list) {
		AnnotateModel result = new AnnotateModel();
		
		for( int i=0; i<list.size();i++) {
			List<Resource> child = list.get(i).getResourceList();
			if( child == null || child.size() == 0) continue;
			result.getResourceList().addAll(child); 
		}
		
		return result;
	}

	public static AnnotateModel load(File file) {
		return load(file.toPath());
	}

	/**
	 * On IOException it prints the trace and returns an empty model instead of null.
	 */
	public static AnnotateModel load(Path path) {
		AnnotateModel result = null;
		try {
			String json = new String(Files.readAllBytes(path));
			result = new Gson().fromJson(json, AnnotateModel.class);
		} catch (IOException e) {
			e.printStackTrace();
			result = new AnnotateModel();
		}

		return result;
	}

	public static AnnotateModel load(String projectName) {
		return load(Paths.get(createJsonPath(projectName)));
	}
	
	public void addResList(List<Resource> resList) {
		if( this.resourceList == null) {
			this.resourceList = new ArrayList<Resource>();
		}
		this.resourceList.addAll(resList);
	}

	List<String> docList = null;

	/**
	 * Built once and cached, so resources added or removed afterwards do not change it. Null
	 * entries are skipped, and the URI prefix is removed, leaving the name.
	 */
	public List<String> toDocument() {
		if (docList == null) {
			docList = new ArrayList<String>();
			for (Resource res : this.resourceList) {
				if (res == null) {
					continue;
				}
				docList.add(res.uri.replace("http://dbpedia.org/resource/", ""));
			}
		}
		return docList;
	}

	/**
	 * Maps each distinct name to its share of the document: for [A, B, A], A gets 2/3 and B gets
	 * 1/3.
	 */
	public Map<String, Double> toTermVector() {
		Map<String, Double> resultMap = new HashMap<String, Double>();
		List<String> doc = this.toDocument();
		Set<String> set = Sets.newHashSet(doc);
		for (String term : set) {
			resultMap.put(term, tf(doc, term));
		}

		return resultMap;
	}
	

	/**
	 * Each value is tf times idf; a term with tf 0.5 found in 2 of 4 documents gets 0.5 × ln 2 ≈
	 * 0.35.
	 */
	public Map<String, Double> toIdfVector(List<List<String>> docs) {
		Map<String, Double> resultMap = new HashMap<String, Double>();
		List<String> doc = this.toDocument();
		Set<String> set = Sets.newHashSet(doc);
		for (String term : set) {
			resultMap.put(term, tf(doc, term) * idf(docs, term));
		}

		return resultMap;
	}

	/**
	 * Counts the documents that contain the term at least once, stopping at the first hit in each,
	 * then returns the natural log of the document count over that count.
	 */
	private Double idf(List<List<String>> docs, String term) {
		double n = 0;
		for (List<String> doc : docs) {

			for (String word : doc) {
				// The hash comparison is a cheap check before equals.
				if (term.hashCode() == word.hashCode() && term.equals(word)) {
					n += 1;
					break;
				}
			}

		}
		return (Math.log(docs.size() / n));
	}

	private Double tf(List<String> doc, String term) {
		Double result = 0d;
		for (String word : doc) {
			if (term.hashCode() == word.hashCode() && term.equals(word))
				result++;
		}
		return result / doc.size();
	}
	
	/**
	 * Removes through the iterator so the list can shrink while it is walked.
	 */
	public void filtering() {
		Iterator<Resource> resIter = resourceList.iterator();
        while (resIter.hasNext()){
            Resource res = resIter.next();
            if (PATTERN_TYPES.matcher(res.getTypes()).find() || PATTERN_URI.matcher(res.getUri()).find() ) {
            	// put lowercases the word, and the set is not written out here; Stopwords.save has
            	// to be called for the word to persist.
            	Stopwords.getInstance().put(res.getSurfaceForm());
            	
            	resIter.remove();
            	
            }else if (Stopwords.getInstance().contains(res.getSurfaceForm())) {
            	resIter.remove();
            }
        }
	}

	public class Resource {
		@SerializedName("@URI")
		String uri;
		@SerializedName("@support")
		String support;
		@SerializedName("@types")
		String types;
		@SerializedName("@surfaceForm")
		String surfaceForm;
		@SerializedName("@offset")
		String offset;
		@SerializedName("@similarityScore")
		double similarityScore;

		public String getName() {
			return uri.replace("http://dbpedia.org/resource/", "");
		}

		public String getUri() {
			return uri;
		}

		public String getSupport() {
			return support;
		}

		public String getTypes() {
			return types;
		}

		public String getSurfaceForm() {
			return surfaceForm;
		}

		public String getOffset() {
			return offset;
		}

		public double getSimilarityScore() {
			return similarityScore;
		}
	}

	public String getText() {
		return text;
	}

	public double getConfidence() {
		return confidence;
	}

	public List<Resource> getResourceList() {
		return resourceList;
	}
}
