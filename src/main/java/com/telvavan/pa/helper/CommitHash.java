/*
 * Process-wide singleton cache of commit records, stored in "commit_map.json" in the working
 * directory. GitHelper keys it by commit sha. put overwrites existing entries, and put and get use
 * the key unchanged, but containsMap lower-cases its query. As a result, containsMap finds a key
 * only if it was stored in lower case: get("AbC") returns the value stored under "AbC", while
 * containsMap("AbC") is false.
 */
package com.telvavan.pa.helper;

import com.telvavan.pa.common.FileUtils;
import com.telvavan.pa.model.MongoCommitModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CommitHash {
    private static CommitHash sInstance = null;

    private static final String SAVE_FILE = "commit_map.json";
    private Map<String, MongoCommitModel> map = new HashMap<>();

    public static CommitHash getInstance() {
        if (sInstance == null)
            sInstance = new CommitHash();

        return sInstance;
    }

    private CommitHash() {
        load();
    }

    private void load() {
        File f = new File(SAVE_FILE);
        if (f.exists()) {
            try {
                String json = FileUtils.readFile(f.toPath());
                Type mapType = new TypeToken<Map<String, MongoCommitModel>>() {
                }.getType();
                map = new Gson().fromJson(json, mapType);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Folds keys with upper-case letters into lower case, using the same recursive restart as
     * AnnotateHash.sortKey.
     */
    public void sortKey() {
        Set<String> keySet = map.keySet();
        Iterator<String> iterStr = keySet.iterator();
        while (iterStr.hasNext()) {
            String key = iterStr.next();
            if (!key.matches(".*[A-Z].*"))
                continue;
            if (!map.containsKey(key.toLowerCase())) {
                map.put(key.toLowerCase(), map.get(key));
                sortKey();
                break;
            } else {
                iterStr.remove();
            }
        }
    }

    public void save() {
        FileUtils.saveToJson(SAVE_FILE, map);
    }

    public Map<String, MongoCommitModel> getMap() {
        return map;
    }

    public boolean containsMap(String words) {
        return map.keySet().contains(words.toLowerCase());
    }

    public void put(String key, MongoCommitModel value) {
        // Unlike the other caches, this replaces any value already stored under the key.
        map.put(key, value);
    }

    public MongoCommitModel get(String key) {
        return map.get(key);
    }
}
