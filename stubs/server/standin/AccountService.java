package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the account provisioning and device token service. Provisioning, authorised by an
 * access token the sign-in service issued, keeps one account per email address and registers the
 * device (by duid) on it. An account is NEW_USER until its sign-up is complete, that is until it has
 * a phone number (proven by a token issued to that number); after that it is RETURN_USER, or
 * RETURN_USER_NEW_DEVICE from a device it does not know. A provisioned device trades its duid and
 * password for a device auth token. Every account gets the plan this service is set up with.
 */
public final class AccountService {
    /** One account: its ids, contact details, plan and devices (by duid). */
    public static final class Account {
        public final String accountId = UUID.randomUUID().toString();
        public final String universalId = UUID.randomUUID().toString();
        public final String externalReferenceId = UUID.randomUUID().toString();
        public final String email;
        public String mdn;
        public final String plan;
        public final String storage;
        final Map<String, Device> devices = new HashMap<>();

        Account(String email, String plan, String storage) {
            this.email = email;
            this.plan = plan;
            this.storage = storage;
        }
    }

    static final class Device {
        final String deviceId = UUID.randomUUID().toString();
        final String passwordGuid = UUID.randomUUID().toString();
    }

    public String plan = "Photos Unlimited";
    public String storage = "Unlimited";

    private final StandInServer server;
    private final Map<String, Account> accounts = new HashMap<>();

    AccountService(StandInServer server) {
        this.server = server;
        server.route("POST", "/api/account/provision", this::provision);
        server.route("POST", "/api/authtoken", this::authToken);
        server.route("GET", "/api/accounts/{accountId}/options", this::options);
    }

    /** The account signed in as the contact (its email address or phone number); null when none. */
    public synchronized Account find(String contact) {
        for (Account account : accounts.values()) {
            if (account.email.equalsIgnoreCase(contact) || contact.equals(account.mdn) || contact.equals(account.accountId)) {
                return account;
            }
        }
        return null;
    }

    /**
     * The account named, when the call's Authorization is a token issued for it (an access token of
     * its email or phone number, or a device token of it); null otherwise.
     */
    public Account authorised(StandInServer.Call call, String accountId) {
        Tokens.Grant grant = server.tokens.check(call.header("Authorization"));
        Account account = grant == null ? null : find(grant.subject);
        return account != null && account.accountId.equals(accountId) ? account : null;
    }

    public String accountIdOf(String contact) {
        Account account = find(contact);
        return account == null ? null : account.accountId;
    }

    private synchronized StandInServer.Reply provision(StandInServer.Call call) throws IOException {
        Tokens.Grant grant = server.tokens.check(call.header("Authorization"));
        if (grant == null) {
            return status(401, "INVALID_ACCESS_TOKEN");
        }
        // A token issued to an email address signs in that account; one issued to a phone number
        // proves the number of the account named in the request.
        boolean byMdn = !grant.subject.contains("@");
        String email = (byMdn ? String.valueOf(call.string("user")) : grant.subject).toLowerCase(Locale.ROOT);
        Account account = accounts.get(email);
        boolean created = account == null;
        if (created) {
            if (byMdn) {
                return status(404, "DATA_NOT_FOUND");
            }
            account = new Account(email, plan, storage);
            accounts.put(email, account);
            server.files.seed(account.accountId, email);
        }
        boolean signingUp = account.mdn == null;
        if (byMdn) {
            account.mdn = grant.subject;
        }
        JsonArray devices = call.json().has("devices") ? call.json().getAsJsonArray("devices") : new JsonArray();
        JsonElement duid = devices.isEmpty() ? null : devices.get(0).getAsJsonObject().get("duid");
        String deviceKey = duid == null ? "null" : duid.getAsString();
        boolean newDevice = !account.devices.containsKey(deviceKey);
        Device device = account.devices.computeIfAbsent(deviceKey, key -> new Device());

        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", signingUp ? "NEW_USER" : newDevice ? "RETURN_USER_NEW_DEVICE" : "RETURN_USER");
        body.put("accountId", account.accountId);
        body.put("deviceId", device.deviceId);
        body.put("devicePasswordGuid", device.passwordGuid);
        body.put("universalId", account.universalId);
        body.put("externalReferenceId", account.externalReferenceId);
        body.put("emailId", account.email);
        body.put("mdn", account.mdn);
        body.put("subscriptionType", account.plan);
        body.put("storageDisplayName", account.storage);
        return StandInServer.Reply.json(200, body);
    }

    private synchronized StandInServer.Reply authToken(StandInServer.Call call) {
        String duid = String.valueOf(call.string("user"));
        String password = call.string("password");
        for (Account account : accounts.values()) {
            Device device = account.devices.get(duid);
            if (device != null && device.passwordGuid.equals(password)) {
                String token = server.tokens.issueDevice(account.accountId);
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("authToken", token);
                body.put("expirationTime", server.tokens.check(token).expiresMillis);
                body.put("duid", call.string("user"));
                body.put("accountId", account.accountId);
                body.put("deviceId", device.deviceId);
                return StandInServer.Reply.json(200, body);
            }
        }
        return status(404, "DATA_NOT_FOUND");
    }

    /** The account's ids and whether face tagging was accepted (nothing here accepts it). */
    private StandInServer.Reply options(StandInServer.Call call) {
        Account account = authorised(call, call.params.get("accountId"));
        if (account == null) {
            return StandInServer.Reply.status(401);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("universalId", account.universalId);
        body.put("privacyFlag", false);
        return StandInServer.Reply.json(200, body);
    }

    private static StandInServer.Reply status(int code, String status) {
        return StandInServer.Reply.json(code, Map.of("status", status));
    }
}
