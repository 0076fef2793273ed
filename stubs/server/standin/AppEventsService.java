package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's own analytics and marketing services: a new distinct id for each device
 * that asks, the events batches the app posts (kept, newest last), and the experts promos the data
 * file's "promos" lists for a product.
 */
public final class AppEventsService {
    private final StandInServer server;
    private final List<JsonObject> batches = new ArrayList<>();

    AppEventsService(StandInServer server) {
        this.server = server;
        server.route("GET", "/api/distinct-id", this::distinctId);
        server.route("POST", "/api/events", this::events);
        server.route("GET", "/api/experts/promos", this::promos);
    }

    /** The events batches received, oldest first. */
    public synchronized List<JsonObject> batches() {
        return new ArrayList<>(batches);
    }

    private StandInServer.Reply distinctId(StandInServer.Call call) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("distinct_id", UUID.randomUUID().toString());
        return StandInServer.Reply.json(200, answer);
    }

    private synchronized StandInServer.Reply events(StandInServer.Call call) {
        if (!call.json().has("events")) {
            return StandInServer.Reply.status(400);
        }
        batches.add(call.json());
        return StandInServer.Reply.status(200);
    }

    private StandInServer.Reply promos(StandInServer.Call call) {
        if (server.accounts.authorised(call, call.query("accountId")) == null) {
            return StandInServer.Reply.status(401);
        }
        JsonArray answer = new JsonArray();
        JsonArray promos = server.data.has("promos") ? server.data.getAsJsonArray("promos") : new JsonArray();
        for (JsonElement promo : promos) {
            JsonElement product = promo.getAsJsonObject().get("productId");
            if (product == null || product.getAsString().equals(call.query("productId"))) {
                answer.add(promo);
            }
        }
        return StandInServer.Reply.json(200, answer);
    }
}
