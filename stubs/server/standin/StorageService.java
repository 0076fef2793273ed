package standin;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the cloud storage the file service hands out URLs to: PUT keeps the bytes under the
 * URL and answers with their MD5 in hex as the ETag; GET serves them, from byte n on for
 * "Range: bytes=n-". Only the paths the file service made are taken.
 */
public final class StorageService {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    private final StandInServer server;
    private final Map<String, byte[]> objects = new HashMap<>();

    StorageService(StandInServer server) {
        this.server = server;
        server.route("PUT", "/storage/{key}", this::put);
        server.route("GET", "/storage/{key}", this::get);
    }

    /** A new object's URL; the object is empty until its bytes are put. */
    public synchronized String newUrl() {
        String key = Tokens.random(18);
        objects.put(key, null);
        return server.url + "/storage/" + key;
    }

    /** Keeps the bytes under a URL it made. */
    public synchronized void put(String url, byte[] bytes) {
        objects.put(url.substring(url.lastIndexOf('/') + 1), bytes);
    }

    /** The bytes kept under the URL; null when none were put. */
    public synchronized byte[] get(String url) {
        return objects.get(url.substring(url.lastIndexOf('/') + 1));
    }

    private synchronized StandInServer.Reply put(StandInServer.Call call) {
        String key = call.params.get("key");
        if (!objects.containsKey(key)) {
            return StandInServer.Reply.status(403);
        }
        objects.put(key, call.body);
        return StandInServer.Reply.status(200).header("ETag", '"' + md5(call.body) + '"');
    }

    /** The MD5 of the bytes in hex, as storage ETags and the app's fingerprints give it. */
    static String md5(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized StandInServer.Reply get(StandInServer.Call call) {
        byte[] bytes = objects.get(call.params.get("key"));
        if (bytes == null) {
            return StandInServer.Reply.status(404);
        }
        String range = call.header("Range");
        Matcher from = range == null ? null : RANGE.matcher(range);
        if (from != null && from.matches()) {
            int start = (int) Math.min(Long.parseLong(from.group(1)), bytes.length);
            return new StandInServer.Reply(206, Arrays.copyOfRange(bytes, start, bytes.length))
                    .header("Content-Range", "bytes " + start + "-" + (bytes.length - 1) + "/" + bytes.length);
        }
        return new StandInServer.Reply(200, bytes);
    }
}
