/*
 * Declares one Retrofit call that posts the text, confidence and support as form fields and parses
 * the JSON reply into AnnotateModel.
 */
package com.telvavan.pa.net;

import com.telvavan.pa.model.AnnotateModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * DBpedia Spotlight's annotate endpoint, resolved against SpotlightClient's base URL.
 */
public interface SpotlightService {
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("annotate")
    Call<AnnotateModel> annotate(@Field("text") String text, @Field("confidence") double confidence, @Field("support") int support);
}
