/*
 * Every request goes through execute, and get is only a shortcut to it. execute sets the method,
 * the timeouts and the non-null header arguments, may stream a body through a StreamWriter, then
 * reads the status and the response headers before it picks the success or error stream. Nested
 * finally blocks close the response stream and disconnect the connection on every return and every
 * throw, so callers never hold a connection.
 */
package com.renratro.android.obfuscated;

import android.content.Context;

import com.renratro.android.home.rest.HttpStatusException;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sends one HTTP request with HttpURLConnection and hands the response to a ResponseHandler. A
 * status outside 200-299 throws HttpStatusException carrying the error body as parsed by the same
 * handler (null when it can't be parsed). Network failures throw IOException.
 */
public class BaseHttpClient {
    private static final Logger logger = LoggerFactory.getLogger(BaseHttpClient.class);
    /**
     * Used for both the connect and the read timeout, so a stalled server fails with an
     * IOException after 30 s at either stage.
     */
    private static final int TIMEOUT_MS = 30000;

    public final Context mContext;

    public BaseHttpClient(Context context) {
        this.mContext = context;
    }

    public <TRes> TRes get(String url, String contentType, List<ParserArgument> arguments,
                           ResponseHandler<TRes> responseHandler) throws IOException {
        // A null request and writer skip the body step, so contentType has no effect on a GET.
        return execute("GET", url, contentType, arguments, null, null, responseHandler);
    }

    /**
     * With a writer the request body is written by it; a missing content type is then sent as
     * application/json.
     */
    public <TReq, TRes> TRes execute(String method, String url, String contentType, List<ParserArgument> arguments,
                                     TReq request, StreamWriter<TReq> writer, ResponseHandler<TRes> responseHandler)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // A null list sends no extra headers, and an entry with a null value is skipped rather
            // than sent empty.
            if (arguments != null) {
                for (ParserArgument header : arguments) {
                    if (header.getValue() != null) {
                        // setRequestProperty replaces an earlier value of the same name, so with
                        // duplicate names the last non-null value wins.
                        connection.setRequestProperty(header.getName(), header.getValue());
                    }
                }
            }
            if (writer != null) {
                connection.setDoOutput(true);
                // Set after the arguments, so it replaces any Content-Type passed among them.
                connection.setRequestProperty("Content-Type", contentType != null ? contentType : "application/json");
                OutputStream out = connection.getOutputStream();
                try {
                    writer.write(request, out);
                } finally {
                    // The body must be complete and closed before getResponseCode reads the reply.
                    CloseUtil.closeQuietly(out);
                }
            }

            int status = connection.getResponseCode();
            ParserArgument[] headers = readHeaders(connection);
            boolean success = status >= 200 && status < 300;
            // getErrorStream can return null when the server sent no error body, which the null
            // check below handles.
            InputStream in = success ? connection.getInputStream() : connection.getErrorStream();
            try {
                if (success) {
                    // With no handler a successful call returns null.
                    return responseHandler != null ? responseHandler.parse(status, headers, in) : null;
                }
                Object body = null;
                if (responseHandler != null && in != null) {
                    try {
                        // Only an IOException from parsing is swallowed; a runtime exception from
                        // the handler escapes instead of the status error.
                        body = responseHandler.parse(status, headers, in);
                    } catch (IOException e) {
                        logger.warn("Unreadable error body of %s: %s", url, e.getMessage());
                    }
                }
                // For example, a 404 whose JSON error body parses throws with that object, while a
                // 500 with no body throws with null.
                throw new HttpStatusException(status, body);
            } finally {
                CloseUtil.closeQuietly(in);
            }
        } finally {
            CloseUtil.closeQuietly(connection);
        }
    }

    private static ParserArgument[] readHeaders(HttpURLConnection connection) {
        List<ParserArgument> headers = new ArrayList<>();
        // Headers with several values are flattened, so two Set-Cookie lines become two entries
        // with the same name.
        for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
            // The status line comes with a null name.
            if (entry.getKey() == null) {
                continue;
            }
            for (String value : entry.getValue()) {
                headers.add(new ParserArgument(entry.getKey(), value));
            }
        }
        // An empty array is returned when the reply has no named headers.
        return headers.toArray(new ParserArgument[0]);
    }
}
