/*
 * Counts the terms of a text with a Lucene analyzer, giving a map from each term to its number of
 * occurrences.
 */
package com.telvavan.pa.lucene;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.en.EnglishAnalyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;

public class CosineSimilarity {
    /**
     * How often each term of the content occurs, after Lucene's standard tokenizing, lower-casing
     * and English stop words.
     */
    public static Map<String, Double> toTermVector(String content) throws IOException {
        Map<String, Double> result = new HashMap<>();
        try (Analyzer analyzer = new StandardAnalyzer(EnglishAnalyzer.ENGLISH_STOP_WORDS_SET);
             TokenStream stream = analyzer.tokenStream("content", content)) {
            CharTermAttribute term = stream.addAttribute(CharTermAttribute.class);
            // TokenStream requires reset before the first incrementToken and end after the last
            // one; the stream and the analyzer both close with the try block.
            stream.reset();
            // Each token adds 1, so "cache cache entry" gives cache 2.0 and entry 1.0, and empty
            // content gives an empty map.
            while (stream.incrementToken())
                result.merge(term.toString(), 1d, Double::sum);
            stream.end();
        }
        return result;
    }
}
