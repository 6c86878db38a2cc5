/*
 * Lazily created singleton loader of RepoModel values keyed by Integer, whose own behaviour is
 * only naming its save file data_repo.json for AbstractDataLoader.
 */
package com.telvavan.pa.helper;

import com.telvavan.pa.model.RepoModel;

public class RepoDataLoader extends AbstractDataLoader<Integer, RepoModel> {

    private static RepoDataLoader sInstance = null;

    private RepoDataLoader() {
    }

    public static RepoDataLoader getInstance() {
        if(sInstance == null) {
            sInstance = new RepoDataLoader();
        }
        return sInstance;
    }

    @Override
    String getSaveFileName() {
        return "data_repo.json";
    }
}
