/*
 * Lazily builds one shared client whose SpotlightService targets port 2222 of Const.SERVER under
 * /rest/, with Gson converting request and response bodies.
 */
package com.telvavan.pa.net;

import com.telvavan.pa.common.Const;

import retrofit2.GsonConverterFactory;
import retrofit2.Retrofit;

public class SpotlightClient {
    private static SpotlightClient sInstance = null;
    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized SpotlightClient getInstance() {
        if(sInstance == null) {
            sInstance = new SpotlightClient();
        }
        return sInstance;
    }

    private SpotlightService service = null;
    /**
     * The private constructor leaves getInstance as the only way to get a client, so the service
     * proxy is built once here and then reused.
     */
    private SpotlightClient() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://" + Const.SERVER + ":2222/rest/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        service = retrofit.create(SpotlightService.class);
    }

    public SpotlightService getService() {
        return service;
    }
}
