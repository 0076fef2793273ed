/*
 * Sends the request through the shared BaseHttpClient, which hands the status, headers and body
 * stream to readResponse to buffer into an HttpResponse. execute wraps each attempt in a loop: an
 * error status is converted to the library's HttpStatusException and leaves at once, while an
 * IOException sleeps for the strategy's delay and tries again until shouldRetry refuses.
 */
package com.renratro.android.obfuscated;

import android.content.Context;

import com.renratro.android.lib.common.http.rest.HttpStatusException;
import com.renratro.android.lib.common.http.retry.HttpRetryStrategy;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.Arrays;
import java.util.List;

/**
 * Makes a call and returns the raw response: a POST of the written request, or a GET when there is
 * no request. An error status throws HttpStatusException whose body is the raw HttpResponse.
 * Network failures are retried as the exchange's retry strategy says; error statuses are not.
 */
public class HttpClient {
    private static final Logger logger = LoggerFactory.getLogger(HttpClient.class);

    public final BaseHttpClient client;

    public HttpClient(Context context) {
        this.client = new BaseHttpClient(context);
    }

    public <T> HttpExchange.HttpResponse execute(String url, String contentType, List<ParserArgument> headers, T request,
                                                 StreamWriter<T> writer, HttpExchange exchange) throws IOException {
        String method = writer != null ? "POST" : "GET";
        // Without an exchange there is no strategy, so the first IOException is rethrown as it is.
        HttpRetryStrategy retryStrategy = exchange != null ? exchange.retryStrategy : null;
        int retries = 0;
        while (true) {
            try {
                return client.execute(method, url, contentType, headers, request, writer, HttpClient::readResponse);
            } catch (com.renratro.android.home.rest.HttpStatusException e) {
                // The body is expected to be the HttpResponse readResponse built; when it is
                // missing, one with the status and an empty body is made so callers get a non-null
                // body.
                HttpExchange.HttpResponse response = (HttpExchange.HttpResponse) e.getBody();
                if (response == null) {
                    response = new HttpExchange.HttpResponse();
                    response.statusCode = e.getStatus();
                    response.content = new byte[0];
                }
                throw new HttpStatusException(e.getStatus(), response);
            } catch (IOException e) {
                if (retryStrategy == null || !retryStrategy.shouldRetry(retries)) {
                    throw e;
                }
                // The delay is asked for with the count before the increment, so the first retry
                // uses getDelay(0) but is logged as "retry 1".
                long delay = retryStrategy.getDelay(retries++);
                logger.warn("Call to %s failed (%s); retry %d in %d ms", url, e.getMessage(), retries, delay);
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException interrupted) {
                    // Restores the interrupt flag cleared by the catch, and stays within
                    // IOException so callers need no other handling.
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException("Interrupted before retrying " + url);
                }
            }
        }
    }

    private static HttpExchange.HttpResponse readResponse(int responseCode, ParserArgument[] headers, InputStream is)
            throws IOException {
        HttpExchange.HttpResponse response = new HttpExchange.HttpResponse();
        response.statusCode = responseCode;
        // Arrays.asList gives a fixed-size list backed by the array, so HeaderUtil.addHeader or
        // removeHeader on it throw UnsupportedOperationException.
        response.headers = Arrays.asList(headers);
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        // A missing stream gives an empty array, never null content.
        if (is != null) {
            byte[] buffer = new byte[8192];
            int read;
            // The whole body is held in memory, read 8 KiB at a time until end of stream.
            while ((read = is.read(buffer)) != -1) {
                content.write(buffer, 0, read);
            }
        }
        response.content = content.toByteArray();
        return response;
    }
}
