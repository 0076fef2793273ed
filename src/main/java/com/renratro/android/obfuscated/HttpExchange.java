package com.renratro.android.obfuscated;

import com.renratro.android.lib.common.http.retry.HttpRetryStrategy;

import java.util.List;

/**
 * Settings of one HttpClient call (its retry strategy; none means no retries) and the raw
 * response it gives back.
 */
public class HttpExchange {
    public HttpRetryStrategy retryStrategy;

    /**
     * Status, headers and the whole body of a response.
     */
    public static class HttpResponse {
        public int statusCode;
        public List<ParserArgument> headers;
        public byte[] content;
    }
}
