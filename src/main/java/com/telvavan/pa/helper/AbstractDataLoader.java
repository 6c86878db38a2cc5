/*
 * JSON-backed map cache. The constructor loads the map from the file named by the subclass, put
 * adds only absent keys, and save writes the whole map back to that file. The map type for Gson is
 * read from the subclass's generic superclass.
 */
package com.telvavan.pa.helper;

import com.telvavan.pa.common.FileUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractDataLoader<K, V> {
    /**
     * This is called from the base constructor, before any subclass field is initialized, so it
     * must not depend on subclass instance state.
     */
    abstract String getSaveFileName();

    Map<K, V> map = new HashMap<>();

    public AbstractDataLoader() {
        load();
    }

    private void load() {
        File f = new File(getSaveFileName());
        if (f.exists()) {
            try {
                String json = FileUtils.readFile(f.toPath());
                // This works only when the concrete class directly extends this class with
                // concrete type arguments. For LanguageDataLoader it yields Map<Integer,
                // Map<String, Long>>.
                Type mapType = TypeToken.getParameterized(Map.class, ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()).getType();
                map = new Gson().fromJson(json, mapType);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void save() {
        FileUtils.saveToJson(getSaveFileName(), map);
    }

    public Map<K, V> getMap() {
        return map;
    }

    public boolean contains(K key) {
        return map.containsKey(key);
    }

    public void put(K key, V value) {
        // The first value stored for a key wins, and later puts for that key are ignored.
        if (!map.containsKey(key))
            map.put(key, value);
    }

    public V get(K key) {
        return map.get(key);
    }
}
