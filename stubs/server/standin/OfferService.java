package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the special offer service: a store id the data file's "offers" names (store id to
 * offer page) is OFFER_VALID with the page's URL, once per account; redeemed again it is
 * OFFER_REDEEMED; any other store id is OFFER_INVALID.
 */
public final class OfferService {
    private final StandInServer server;
    /** Per account, the store ids redeemed. */
    private final Map<String, Set<String>> redeemed = new HashMap<>();

    OfferService(StandInServer server) {
        this.server = server;
        server.route("POST", "/api/accounts/{accountId}/offers", this::check);
    }

    private synchronized StandInServer.Reply check(StandInServer.Call call) {
        String accountId = call.params.get("accountId");
        if (server.accounts.authorised(call, accountId) == null) {
            return StandInServer.Reply.status(401);
        }
        String storeId = String.valueOf(call.string("storeId")).trim();
        JsonObject offers = server.data.has("offers") ? server.data.getAsJsonObject("offers") : new JsonObject();
        JsonElement page = offers.get(storeId);
        Map<String, Object> answer = new LinkedHashMap<>();
        if (page == null) {
            answer.put("status", "OFFER_INVALID");
        } else if (redeemed.getOrDefault(accountId, Set.of()).contains(storeId)) {
            answer.put("status", "OFFER_REDEEMED");
        } else {
            JsonElement redeem = call.json().get("redeem");
            if (redeem != null && redeem.getAsBoolean()) {
                redeemed.computeIfAbsent(accountId, key -> new HashSet<>()).add(storeId);
            }
            answer.put("status", "OFFER_VALID");
            answer.put("offerUrl", server.url + "/offers/" + page.getAsString() + "?storeId=" + storeId);
        }
        return StandInServer.Reply.json(200, answer);
    }
}
