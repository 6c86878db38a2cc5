/*
 * Retrofit interface declaring three GET endpoints under repos/{owner}/{repo}: repository
 * metadata, the language map and one commit by sha. Each method returns a Call that does nothing
 * until it is executed or enqueued. The base URL comes from the Retrofit instance that creates the
 * interface.
 */
package com.telvavan.pa.net;

import com.telvavan.pa.model.MongoCommitModel;
import com.telvavan.pa.model.RepoModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GitApiService {
    @GET("repos/{owner}/{repo}")
    Call<RepoModel> getRepoModel(@Path("owner") String owner, @Path("repo") String repo);

    @GET("repos/{owner}/{repo}/languages")
    Call<Map<String, Long>> getLanguages(@Path("owner") String owner, @Path("repo") String repo);

    @GET("repos/{owner}/{repo}/commits/{sha}")
    Call<MongoCommitModel> getCommit(@Path("owner") String owner, @Path("repo") String repo, @Path("sha") String sha);
}
