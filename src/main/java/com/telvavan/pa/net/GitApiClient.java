/*
 * Keeps one Retrofit client for the GitHub API base URL from Const, decoding JSON with Gson, and
 * hands out its service interface.
 */
package com.telvavan.pa.net;

import com.telvavan.pa.common.Const;

import retrofit2.GsonConverterFactory;
import retrofit2.Retrofit;

/**
 * Lazy singleton over the GitHub API, like SpotlightClient.
 */
public class GitApiClient {
    private static GitApiClient sInstance = null;
    /**
     * Synchronized so that first calls from several threads still build just one client.
     */
    public static synchronized GitApiClient getInstance() {
        if(sInstance == null) {
            sInstance = new GitApiClient();
        }
        return sInstance;
    }

    private GitApiService api = null;

    private GitApiClient() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Const.GITHUB_API)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        api = retrofit.create(GitApiService.class);
    }

    public GitApiService getApi() {
        return api;
    }
}
