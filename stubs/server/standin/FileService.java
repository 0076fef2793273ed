package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in for the cloud file service: each account's file records. A backup asks for upload URLs
 * (a new file gets its id, a storage URL to PUT it to and one for its thumbnail), then sets the file
 * COMPLETE; the records list and the download URLs (GET) follow from what was stored. Every call
 * must carry a token issued for the account in its path. A new account can start with the files the
 * data file lists for it.
 */
public final class FileService {
    private static final String[] KEPT = {"fileId", "fileName", "fileType", "fileSize", "fileFingerPrint",
            "fileCreationDate", "timeDuration"};

    private final StandInServer server;
    /** Each account's records, by file id, in the order they came. */
    private final Map<String, Map<String, JsonObject>> records = new HashMap<>();

    FileService(StandInServer server) {
        this.server = server;
        server.route("GET", "/api/accounts/{accountId}/files", this::list);
        server.route("POST", "/api/accounts/{accountId}/files", this::uploadUrls);
        server.route("PUT", "/api/accounts/{accountId}/files/state", this::setStates);
        server.route("GET", "/api/accounts/{accountId}/files/{fileId}", this::downloadUrl);
    }

    /**
     * Gives a new account the files the data file's "accounts" lists for its email address (as if
     * backed up from another phone): {"fileName", "color", "fileCreationDate"}, each a photo of that
     * colour, stored with its thumbnail.
     */
    synchronized void seed(String accountId, String email) throws IOException {
        JsonObject seeded = server.data.has("accounts") ? server.data.getAsJsonObject("accounts") : new JsonObject();
        if (!seeded.has(email)) {
            return;
        }
        Map<String, JsonObject> account = records.computeIfAbsent(accountId, key -> new LinkedHashMap<>());
        for (JsonElement element : seeded.getAsJsonArray(email)) {
            JsonObject file = element.getAsJsonObject();
            BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            Graphics graphics = image.getGraphics();
            graphics.setColor(Color.decode(file.get("color").getAsString()));
            graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", jpeg);
            byte[] bytes = jpeg.toByteArray();
            JsonObject record = new JsonObject();
            record.addProperty("fileId", UUID.randomUUID().toString());
            record.add("fileName", file.get("fileName"));
            record.addProperty("fileType", "image/jpeg");
            record.addProperty("fileSize", bytes.length);
            record.addProperty("fileFingerPrint", StorageService.md5(bytes));
            record.add("fileCreationDate", file.get("fileCreationDate"));
            record.addProperty("fileState", "COMPLETE");
            record.addProperty("locatorUrl", server.storage.newUrl());
            record.addProperty("thumbUrl", server.storage.newUrl());
            server.storage.put(record.get("locatorUrl").getAsString(), bytes);
            server.storage.put(record.get("thumbUrl").getAsString(), bytes);
            account.put(record.get("fileId").getAsString(), record);
        }
    }

    /** The account's records (copies), in the order they came. */
    public synchronized List<JsonObject> list(String accountId) {
        List<JsonObject> list = new ArrayList<>();
        records.getOrDefault(accountId, Map.of()).values().forEach(record -> list.add(record.deepCopy()));
        return list;
    }

    /** The bytes stored for the file; null when none were. */
    public synchronized byte[] content(String accountId, String fileId) {
        JsonObject record = records.getOrDefault(accountId, Map.of()).get(fileId);
        return record == null ? null : server.storage.get(record.get("locatorUrl").getAsString());
    }

    private synchronized StandInServer.Reply list(StandInServer.Call call) {
        if (server.accounts.authorised(call, call.params.get("accountId")) == null) {
            return StandInServer.Reply.status(401);
        }
        JsonArray answer = new JsonArray();
        for (JsonObject record : list(call.params.get("accountId"))) {
            record.remove("locatorUrl");
            record.add("thumbHeaders", new JsonArray());
            answer.add(record);
        }
        return StandInServer.Reply.json(200, answer);
    }

    private synchronized StandInServer.Reply uploadUrls(StandInServer.Call call) {
        String accountId = call.params.get("accountId");
        if (server.accounts.authorised(call, accountId) == null) {
            return StandInServer.Reply.status(401);
        }
        Map<String, JsonObject> account = records.computeIfAbsent(accountId, key -> new LinkedHashMap<>());
        JsonArray answer = new JsonArray();
        JsonArray files = call.json().has("files") ? call.json().getAsJsonArray("files") : new JsonArray();
        for (JsonElement element : files) {
            JsonObject file = element.getAsJsonObject();
            JsonElement fileId = file.get("fileId");
            JsonObject record = fileId == null ? null : account.get(fileId.getAsString());
            if (record == null) {
                record = new JsonObject();
                for (String member : KEPT) {
                    if (file.has(member)) {
                        record.add(member, file.get(member));
                    }
                }
                record.addProperty("fileId", UUID.randomUUID().toString());
                record.addProperty("fileState", "PENDING");
                record.addProperty("locatorUrl", server.storage.newUrl());
                record.addProperty("thumbUrl", server.storage.newUrl());
                account.put(record.get("fileId").getAsString(), record);
            }
            JsonObject upload = new JsonObject();
            upload.add("fileId", record.get("fileId"));
            upload.add("locatorUrl", record.get("locatorUrl"));
            upload.addProperty("urlType", "PUT");
            upload.add("headers", new JsonArray());
            upload.add("thumbUrl", record.get("thumbUrl"));
            upload.add("thumbUploadHeaders", new JsonArray());
            answer.add(upload);
        }
        return StandInServer.Reply.json(200, answer);
    }

    private synchronized StandInServer.Reply setStates(StandInServer.Call call) {
        String accountId = call.params.get("accountId");
        if (server.accounts.authorised(call, accountId) == null) {
            return StandInServer.Reply.status(401);
        }
        Map<String, JsonObject> account = records.getOrDefault(accountId, Map.of());
        JsonArray files = call.json().has("files") ? call.json().getAsJsonArray("files") : new JsonArray();
        for (JsonElement element : files) {
            JsonObject change = element.getAsJsonObject();
            JsonObject record = account.get(change.get("fileId").getAsString());
            if (record == null) {
                return StandInServer.Reply.status(404);
            }
            record.add("fileState", change.get("fileState"));
        }
        return StandInServer.Reply.status(200);
    }

    private synchronized StandInServer.Reply downloadUrl(StandInServer.Call call) {
        String accountId = call.params.get("accountId");
        if (server.accounts.authorised(call, accountId) == null) {
            return StandInServer.Reply.status(401);
        }
        JsonObject record = records.getOrDefault(accountId, Map.of()).get(call.params.get("fileId"));
        if (record == null || server.storage.get(record.get("locatorUrl").getAsString()) == null) {
            return StandInServer.Reply.status(404);
        }
        JsonObject answer = new JsonObject();
        answer.add("fileId", record.get("fileId"));
        answer.add("locatorUrl", record.get("locatorUrl"));
        answer.addProperty("urlType", "GET");
        answer.add("downloadHeaders", new JsonArray());
        return StandInServer.Reply.json(200, answer);
    }
}
