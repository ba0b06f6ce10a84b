package com.brirera.acsqzc.api;

import java.io.IOException;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The tracking server's calls: each POSTs the JSON body and emits the reply body.
 */
public class BuriedpointService {

    /**
     * The tracking server's base address; runs and tests point it at their own server.
     */
    public static String baseUrl = "https://tracking.sdte.example/";

    /**
     * One shared client, so all calls share its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public Observable<String> time_limit(RequestBody body) {
        return post("time_limit", body);
    }

    public Observable<String> limit_tips(RequestBody body) {
        return post("limit_tips", body);
    }

    private Observable<String> post(final String path, final RequestBody body) {
        // Nothing is sent until subscription, and every subscription sends the request again; an
        // IOException arrives as onError.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws IOException {
                Request request = new Request.Builder().url(baseUrl + path).post(body).build();
                // Closing the response returns the connection to the pool.
                try (Response response = CLIENT.newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        // Any non-2xx status becomes an error, e.g. "time_limit answered 500".
                        throw new IOException(path + " answered " + response.code());
                    }
                    return response.body().string();
                }
            }
        });
    }
}
