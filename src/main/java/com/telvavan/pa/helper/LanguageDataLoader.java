/*
 * Singleton loader whose map has integer keys and string-to-long map values, backed by
 * "data_language.json".
 */
package com.telvavan.pa.helper;

import java.util.Map;

public class LanguageDataLoader extends AbstractDataLoader<Integer, Map<String, Long>> {

    private static LanguageDataLoader sInstance = null;

    /**
     * The inherited constructor has already loaded the file, so the first getInstance call reads
     * it from disk.
     */
    private LanguageDataLoader() {

    }

    public static LanguageDataLoader getInstance() {
        if (sInstance == null)
            sInstance = new LanguageDataLoader();
        return sInstance;
    }

    @Override
    String getSaveFileName() {
        return "data_language.json";
    }
}
