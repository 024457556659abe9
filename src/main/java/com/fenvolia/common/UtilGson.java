package com.fenvolia.common;

import com.fenvolia.common.web.HttpRequest;
import com.google.gson.Gson;

import org.apache.http.NameValuePair;

import java.io.IOException;

/**
 * The shared Gson instance and JSON-over-HTTP reading.
 */
public final class UtilGson {
    private static Gson gson;

    public static synchronized Gson getGson() {
        if (gson == null)
            gson = new Gson();
        return gson;
    }

    /**
     * GETs the url with the given headers and parses the body as clazz. A body that is not valid
     * JSON for clazz (e.g. the error page of an expired token) throws JsonSyntaxException, which
     * the callers catch to renew the token and retry.
     */
    public static <T> T fromUrl(Class<T> clazz, String url, NameValuePair... headers) throws IOException {
        String body = new HttpRequest().sendGet(url, null, headers).getResult();
        return getGson().fromJson(body, clazz);
    }
}
