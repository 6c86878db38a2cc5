/*
 * Pairs a term-weight map with a commit count. The map reference is stored as passed in, so later
 * changes by the caller show through getTermMap.
 */
package com.telvavan.pa.model;

import java.util.Map;

public class WrappedTermVector {
    int commitCount;
    Map<String, Double> termMap;

    public WrappedTermVector(int count, Map<String, Double> map) {
        this.commitCount = count;
        this.termMap = map;
    }

    public Map<String, Double> getTermMap() {
        return termMap;
    }

    public int getCommitCount() {
        return commitCount;
    }
}
