package com.jallenix.cloudmaster.tools.task;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking requests to the app's server. Each returns the reply's text, or null when the request
 * fails.
 */
public class HttpUtils {

    /**
     * The one server setting: a JVM system property with an origin such as http://127.0.0.1:8080.
     * Set, it replaces the scheme, host and port of every request; unset, URLs go out as written.
     */
    public static final String SERVER_PROPERTY = "cloudmaster.server";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(40, TimeUnit.SECONDS)
            .build();

    public static String request(String url, String body) {
        if (url == null) {
            return null;
        }
        Request request;
        try {
            request = new Request.Builder().url(resolve(url))
                    .post(RequestBody.create(JSON, body == null ? "{}" : body)).build();
        } catch (IllegalArgumentException e) {
            return null;
        }
        try (Response response = client.newCall(request).execute()) {
            return response.isSuccessful() ? response.body().string() : null;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    public static String post(String url, String body) {
        return request(url, body);
    }

    public static String postJson(String url, String body) {
        return request(url, body);
    }

    public static String fetch(String url, String body) {
        return request(url, body);
    }

    /**
     * The URL with the server setting applied.
     */
    public static String resolve(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        HttpUrl parsed = HttpUrl.parse(url);
        if (server == null || server.isEmpty() || parsed == null) {
            return url;
        }
        HttpUrl origin = HttpUrl.get(server);
        return parsed.newBuilder().scheme(origin.scheme()).host(origin.host()).port(origin.port())
                .build().toString();
    }
}
