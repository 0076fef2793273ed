package standin;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Stand-in for the sign-in (ID) service: sends a one-time code to an email address or phone number
 * (into its outbox, printed on the console, as a mail or text message would go), trades a right code
 * for an access and a refresh token, refreshes tokens, and renews the single sign-on session. Three
 * wrong codes use a transaction up.
 */
public final class IdService {
    public static final int MAX_TRIES = 3;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A message the service sent: to whom, and the code in it. */
    public static final class Message {
        public final String to;
        public final String code;

        Message(String to, String code) {
            this.to = to;
            this.code = code;
        }
    }

    private static final class Transaction {
        final String contact;
        final String code;
        int wrongTries;

        Transaction(String contact, String code) {
            this.contact = contact;
            this.code = code;
        }
    }

    private final StandInServer server;
    private final List<Message> outbox = new ArrayList<>();
    private final Map<String, Transaction> transactions = new HashMap<>();
    /** The ID of each contact that has signed in. */
    private final Map<String, String> renratroIds = new HashMap<>();

    IdService(StandInServer server) {
        this.server = server;
        server.route("POST", "/api/id/otp/send", this::sendCode);
        server.route("POST", "/api/id/otp/verify", this::verifyCode);
        server.route("POST", "/api/refreshtoken", this::refresh);
        server.route("POST", "/auth/refresh", this::refreshSession);
    }

    /** The last message sent to the contact; null when none was. */
    public synchronized Message lastMessageTo(String contact) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i).to.equals(contact)) {
                return outbox.get(i);
            }
        }
        return null;
    }

    private synchronized StandInServer.Reply sendCode(StandInServer.Call call) {
        String email = call.string("email");
        String mdn = call.string("mdn");
        String contact;
        if (email != null) {
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return error(200, "email", "StringEntry(Invalid email in field email)");
            }
            contact = email.toLowerCase(Locale.ROOT);
        } else if (mdn != null && mdn.matches("[2-9]\\d{2}[2-9]\\d{6}")) {
            contact = mdn;
        } else {
            return error(200, "mdn", "StringEntry(Invalid mdn in field mdn)");
        }
        String code = newCode();
        String transactionId = UUID.randomUUID().toString();
        transactions.put(transactionId, new Transaction(contact, code));
        outbox.add(new Message(contact, code));
        System.out.println("[stand-in] " + (email != null ? "email" : "SMS") + " to " + contact + ": your code is " + code);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", "valid");
        body.put("transactionId", transactionId);
        return StandInServer.Reply.json(200, body);
    }

    private synchronized StandInServer.Reply verifyCode(StandInServer.Call call) {
        String transactionId = String.valueOf(call.string("transactionId"));
        Transaction transaction = transactions.get(transactionId);
        if (transaction == null) {
            return error(400, "request_invalid", "transactionId is invalid");
        }
        if (transaction.wrongTries >= MAX_TRIES) {
            return error(400, "max-attempts", "too many attempts");
        }
        if (!transaction.code.equals(call.string("code"))) {
            transaction.wrongTries++;
            return transaction.wrongTries >= MAX_TRIES
                    ? error(400, "max-attempts", "too many attempts") : error(400, "invalid", "code does not match");
        }
        transactions.remove(transactionId);
        String renratroId = renratroIds.computeIfAbsent(transaction.contact, contact -> UUID.randomUUID().toString());
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", "valid");
        body.put("accessToken", server.tokens.issueAccess(transaction.contact, renratroId));
        body.put("refreshToken", server.tokens.issueRefresh(transaction.contact, renratroId));
        return StandInServer.Reply.json(200, body);
    }

    private StandInServer.Reply refresh(StandInServer.Call call) {
        Tokens.Grant grant = server.tokens.redeem(call.string("refreshToken"));
        if (grant == null) {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("error", "invalid_grant");
            body.put("error_description", "unknown or expired refresh token");
            return StandInServer.Reply.json(400, body);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("access_token", server.tokens.issueAccess(grant.subject, grant.renratroId));
        body.put("refresh_token", server.tokens.issueRefresh(grant.subject, grant.renratroId));
        body.put("id_token", server.tokens.issueAccess(grant.subject, grant.renratroId));
        return StandInServer.Reply.json(200, body);
    }

    /**
     * The single sign-on session renewal: the refresh token in X-Renratro-RefreshToken gives a new
     * id token and refresh token in the X-Renratro-* headers (expiry as UTC "yyMMddHHmmss'Z'"), and
     * the signed-in account in the body.
     */
    private StandInServer.Reply refreshSession(StandInServer.Call call) {
        Tokens.Grant grant = server.tokens.redeem(call.header("X-Renratro-RefreshToken"));
        if (grant == null) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("code", 401);
            error.put("message", "unknown or expired refresh token");
            return StandInServer.Reply.json(401, Map.of("errors", List.of(error)));
        }
        String idToken = server.tokens.issueAccess(grant.subject, grant.renratroId);
        String refreshToken = server.tokens.issueRefresh(grant.subject, grant.renratroId);
        SimpleDateFormat utc = new SimpleDateFormat("yyMMddHHmmss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("accountId", server.accounts.accountIdOf(grant.subject));
        return StandInServer.Reply.json(200, Map.of("account", account))
                .header("X-Renratro-IdToken", idToken)
                .header("X-Renratro-IdTokenExpires", utc.format(new Date(server.tokens.check(idToken).expiresMillis)))
                .header("X-Renratro-RefreshToken", refreshToken)
                .header("X-Renratro-RefreshTokenExpires", utc.format(new Date(server.tokens.refreshExpires(refreshToken))));
    }

    /** Six digits that the code screen takes: not starting with 0 or 1, not one digit repeated. */
    private static String newCode() {
        while (true) {
            String code = String.valueOf(200000 + RANDOM.nextInt(800000));
            if (!code.matches("(\\d)\\1{5}")) {
                return code;
            }
        }
    }

    private static StandInServer.Reply error(int status, String code, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("message", message);
        return StandInServer.Reply.json(status, body);
    }
}
