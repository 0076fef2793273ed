package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the image analysis behind Optimize: which of an account's backed-up (COMPLETE)
 * images could go, as [{"tag","fileIds"}]. "identical" groups are the files that share a
 * fingerprint; tags that need looking at the pictures come from the data file's "optimize" member
 * ({"similar": [[file names], ...]}). Files the user kept leave the answer.
 */
public final class OptimizeService {
    private final StandInServer server;
    private final Map<String, Set<String>> kept = new HashMap<>();

    OptimizeService(StandInServer server) {
        this.server = server;
        server.route("GET", "/api/accounts/{accountId}/optimize/images", this::images);
        server.route("POST", "/api/accounts/{accountId}/optimize/keep", this::keep);
    }

    private synchronized StandInServer.Reply images(StandInServer.Call call) {
        String accountId = call.params.get("accountId");
        if (server.accounts.authorised(call, accountId) == null) {
            return StandInServer.Reply.status(401);
        }
        Set<String> keptIds = kept.getOrDefault(accountId, Set.of());
        Map<String, List<String>> byFingerprint = new LinkedHashMap<>();
        Map<String, String> idsByName = new HashMap<>();
        for (JsonObject file : server.files.list(accountId)) {
            String fileId = file.get("fileId").getAsString();
            if (!"COMPLETE".equals(file.get("fileState").getAsString()) || keptIds.contains(fileId)) {
                continue;
            }
            byFingerprint.computeIfAbsent(String.valueOf(file.get("fileFingerPrint")), key -> new ArrayList<>()).add(fileId);
            idsByName.put(file.get("fileName").getAsString(), fileId);
        }
        JsonArray answer = new JsonArray();
        for (List<String> same : byFingerprint.values()) {
            add(answer, "identical", same);
        }
        JsonObject tags = server.data.has("optimize") ? server.data.getAsJsonObject("optimize") : new JsonObject();
        for (String tag : tags.keySet()) {
            for (JsonElement group : tags.getAsJsonArray(tag)) {
                List<String> fileIds = new ArrayList<>();
                for (JsonElement name : group.getAsJsonArray()) {
                    if (idsByName.containsKey(name.getAsString())) {
                        fileIds.add(idsByName.get(name.getAsString()));
                    }
                }
                add(answer, tag, fileIds);
            }
        }
        return StandInServer.Reply.json(200, answer);
    }

    private synchronized StandInServer.Reply keep(StandInServer.Call call) {
        String accountId = call.params.get("accountId");
        if (server.accounts.authorised(call, accountId) == null) {
            return StandInServer.Reply.status(401);
        }
        Set<String> keptIds = kept.computeIfAbsent(accountId, key -> new HashSet<>());
        if (call.json().has("fileIds")) {
            call.json().getAsJsonArray("fileIds").forEach(fileId -> keptIds.add(fileId.getAsString()));
        }
        return StandInServer.Reply.status(200);
    }

    /** A group of two or more files under its tag. */
    private static void add(JsonArray answer, String tag, List<String> fileIds) {
        if (fileIds.size() < 2) {
            return;
        }
        JsonObject group = new JsonObject();
        group.addProperty("tag", tag);
        JsonArray ids = new JsonArray();
        fileIds.forEach(ids::add);
        group.add("fileIds", ids);
        answer.add(group);
    }
}
