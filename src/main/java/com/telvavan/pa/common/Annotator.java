package com.telvavan.pa.common;

import com.telvavan.pa.model.AnnotateModel;
import com.telvavan.pa.net.SpotlightClient;

import java.io.IOException;
import java.util.List;

/**
 * Annotates words with DBpedia Spotlight and filters the resources that are not about code.
 */
public class Annotator {
	private static final double CONFIDENCE = 0.5;
	private static final int SUPPORT = 0;

	/**
	 * Null when Spotlight finds no resource in the words.
	 */
	public AnnotateModel annotate(List<String> words) throws IOException {
		String text = String.join(" ", words);
		AnnotateModel model = SpotlightClient.getInstance().getService().annotate(text, CONFIDENCE, SUPPORT).execute().body();
		if (model == null || model.getResourceList() == null || model.getResourceList().size() == 0)
			return null;

		model.filtering();
		return model;
	}

	public AnnotateModel annotate(String content) throws IOException {
		return annotate(new PreProcessor().processing(content));
	}
}
