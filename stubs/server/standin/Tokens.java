package standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the token issuer behind the app's servers: access tokens (JWTs whose payload, in
 * standard base64, holds exp and an ext claim with renratro_id and principal_identifier), refresh
 * tokens and device auth tokens. Each is a random value remembered with whom it was issued to and
 * until when; only those are accepted, and a refresh token is good for one refresh.
 */
public final class Tokens {
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Whom a token was issued to: the signed-in contact (an email or a phone number) or a device's account. */
    public static final class Grant {
        public final String subject;
        public final String renratroId;
        public final long expiresMillis;

        Grant(String subject, String renratroId, long expiresMillis) {
            this.subject = subject;
            this.renratroId = renratroId;
            this.expiresMillis = expiresMillis;
        }
    }

    /** How long an access or device token lasts; a refresh token lasts thirty days. */
    public volatile long accessSeconds = 3600;

    private final Map<String, Grant> access = new HashMap<>();
    private final Map<String, Grant> refresh = new HashMap<>();

    public synchronized String issueAccess(String subject, String renratroId) {
        long expires = System.currentTimeMillis() / 1000 * 1000 + accessSeconds * 1000;
        JsonObject ext = new JsonObject();
        ext.addProperty("renratro_id", renratroId);
        ext.addProperty("principal_identifier", subject);
        JsonObject payload = new JsonObject();
        payload.addProperty("sub", renratroId);
        payload.addProperty("exp", expires / 1000);
        payload.addProperty("ext", ext.toString());
        String token = base64("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + base64(payload.toString()) + "." + random(16);
        access.put(token, new Grant(subject, renratroId, expires));
        return token;
    }

    public synchronized String issueRefresh(String subject, String renratroId) {
        String token = random(24);
        refresh.put(token, new Grant(subject, renratroId, System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
        return token;
    }

    /** A device auth token for an account's device, lasting as long as an access token. */
    public synchronized String issueDevice(String accountId) {
        String token = random(24);
        access.put(token, new Grant(accountId, null, System.currentTimeMillis() + accessSeconds * 1000));
        return token;
    }

    /** The grant of an access or device token it issued and that has not expired; null otherwise. */
    public synchronized Grant check(String token) {
        Grant grant = token == null ? null : access.get(token);
        return grant != null && grant.expiresMillis > System.currentTimeMillis() ? grant : null;
    }

    /** Takes a refresh token it issued and that has not expired (it is used up); null otherwise. */
    public synchronized Grant redeem(String refreshToken) {
        Grant grant = refreshToken == null ? null : refresh.remove(refreshToken);
        return grant != null && grant.expiresMillis > System.currentTimeMillis() ? grant : null;
    }

    public synchronized long refreshExpires(String refreshToken) {
        Grant grant = refresh.get(refreshToken);
        return grant == null ? 0 : grant.expiresMillis;
    }

    static String random(int bytes) {
        byte[] value = new byte[bytes];
        RANDOM.nextBytes(value);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(value);
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
