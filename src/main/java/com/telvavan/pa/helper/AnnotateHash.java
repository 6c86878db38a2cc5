/*
 * Process-wide singleton cache of annotation resources keyed by lower-cased surface form, loaded
 * from and saved to "map.json" in the working directory. put and get lower-case their keys, so
 * lookups ignore case. sortKey folds any loaded keys that contain upper-case letters into
 * lower-case keys.
 */
package com.telvavan.pa.helper;

import com.telvavan.pa.common.FileUtils;
import com.telvavan.pa.model.AnnotateModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AnnotateHash {
    private static AnnotateHash sInstance = null;

    private Map<String, AnnotateModel.Resource> map = new HashMap<>();

    public static AnnotateHash getInstance() {
        if (sInstance == null)
            sInstance = new AnnotateHash();

        return sInstance;
    }

    private AnnotateHash() {
        load();
    }

    private void load() {
        File f = new File("map.json");
        if (f.exists()) {
            try {
                String json = FileUtils.readFile(f.toPath());
                Type mapType = new TypeToken<Map<String, AnnotateModel.Resource>>() {
                }.getType();
                map = new Gson().fromJson(json, mapType);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For each key containing an upper-case letter: if its lower-case form is absent, the value is
     * copied to the lower-case key and the scan restarts by recursion, since the map changed under
     * the iterator; otherwise the mixed-case key is removed. For {"Map"}, "map" is added, and the
     * recursive scan then removes "Map".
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
                // The break is needed because the old iterator must not be used after the put.
                sortKey();
                break;
            } else {
                iterStr.remove();
            }
        }
    }

    public void save() {
        FileUtils.saveToJson("map.json", map);
    }

    public Map<String, AnnotateModel.Resource> getMap() {
        return map;
    }

    public boolean containsMap(String words) {
        return map.keySet().contains(words.toLowerCase());
    }

    public void put(AnnotateModel model) {
        for (AnnotateModel.Resource res : model.getResourceList()) {
            // The first resource seen for a lower-cased surface form is kept, and later ones are
            // ignored.
            String key = res.getSurfaceForm().toLowerCase();
            if (!map.keySet().contains(key)) {
                map.put(key, res);
            }
        }
    }

    public AnnotateModel.Resource get(String key) {
        return map.get(key.toLowerCase());
    }
}
