package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Explore services: tags, albums and people of an account's backed-up files. The
 * "videos" tag follows from the files' types; what needs looking at the pictures (places, holidays,
 * selfies, albums, people and their faces) comes from the data file, which names files by their
 * names ("explore", "albums", "people"). Renamed people and removed faces are kept per account and
 * applied to what the data file holds.
 */
public final class ExploreService {
    private final StandInServer server;
    /** Per account: the names given to people, by people id, and the removed faces (people id + file id). */
    private final Map<String, Map<String, String>> names = new HashMap<>();
    private final Map<String, Set<String>> removedFaces = new HashMap<>();

    ExploreService(StandInServer server) {
        this.server = server;
        server.route("GET", "/api/explore/tags", this::tags);
        server.route("GET", "/api/albums", this::albums);
        server.route("GET", "/api/faces/personas", this::personas);
        server.route("POST", "/api/faces/personas", this::rename);
        server.route("GET", "/api/faces", this::faces);
        server.route("POST", "/api/faces/remove", this::removeFaces);
    }

    /** The people of the account as the stand-in holds them now, renames applied. */
    public synchronized Map<String, String> peopleNames(String accountId) {
        Map<String, String> people = new HashMap<>();
        for (JsonElement person : dataArray("people")) {
            String peopleId = person.getAsJsonObject().get("peopleId").getAsString();
            people.put(peopleId, names.getOrDefault(accountId, Map.of())
                    .getOrDefault(peopleId, person.getAsJsonObject().get("displayName").getAsString()));
        }
        return people;
    }

    private StandInServer.Reply tags(StandInServer.Call call) {
        String accountId = call.query("accountId");
        if (server.accounts.authorised(call, accountId) == null) {
            return StandInServer.Reply.status(401);
        }
        Map<String, String> ids = fileIdsByName(accountId);
        JsonArray answer = new JsonArray();
        JsonArray videos = new JsonArray();
        for (JsonObject file : server.files.list(accountId)) {
            if (isComplete(file) && file.has("fileType") && file.get("fileType").getAsString().startsWith("video")) {
                videos.add(file.get("fileId"));
            }
        }
        if (!videos.isEmpty()) {
            JsonObject tag = new JsonObject();
            tag.addProperty("tagName", "videos");
            tag.addProperty("displayName", "Videos");
            tag.add("fileIds", videos);
            answer.add(tag);
        }
        for (JsonElement category : dataArray("explore")) {
            answer.add(withFileIds(category.getAsJsonObject(), ids));
        }
        return StandInServer.Reply.json(200, answer);
    }

    private StandInServer.Reply albums(StandInServer.Call call) {
        String accountId = call.query("accountId");
        if (server.accounts.authorised(call, accountId) == null) {
            return StandInServer.Reply.status(401);
        }
        Map<String, String> ids = fileIdsByName(accountId);
        JsonArray albums = new JsonArray();
        for (JsonElement album : dataArray("albums")) {
            albums.add(withFileIds(album.getAsJsonObject(), ids));
        }
        JsonObject answer = new JsonObject();
        answer.add("albums", albums);
        return StandInServer.Reply.json(200, answer);
    }

    private synchronized StandInServer.Reply personas(StandInServer.Call call) {
        String accountId = call.query("accountId");
        if (server.accounts.authorised(call, accountId) == null) {
            return StandInServer.Reply.status(401);
        }
        Map<String, String> people = peopleNames(accountId);
        JsonArray answer = new JsonArray();
        for (JsonElement element : faces(accountId)) {
            JsonObject face = element.getAsJsonObject();
            String peopleId = face.get("peopleId").getAsString();
            if (people.containsKey(peopleId)) {
                JsonObject person = new JsonObject();
                person.addProperty("peopleId", peopleId);
                person.addProperty("displayName", people.remove(peopleId));
                person.add("coverPhotoId", face.get("fileId"));
                answer.add(person);
            }
        }
        return StandInServer.Reply.json(200, answer);
    }

    private synchronized StandInServer.Reply rename(StandInServer.Call call) {
        String accountId = call.query("accountId");
        if (server.accounts.authorised(call, accountId) == null) {
            return StandInServer.Reply.status(401);
        }
        Map<String, String> renamed = names.computeIfAbsent(accountId, key -> new HashMap<>());
        for (JsonElement person : JsonParser.parseString(new String(call.body, StandardCharsets.UTF_8)).getAsJsonArray()) {
            JsonObject persona = person.getAsJsonObject();
            renamed.put(persona.get("peopleId").getAsString(), persona.get("displayName").getAsString());
        }
        return StandInServer.Reply.status(200);
    }

    private synchronized StandInServer.Reply faces(StandInServer.Call call) {
        String accountId = call.query("accountId");
        if (server.accounts.authorised(call, accountId) == null) {
            return StandInServer.Reply.status(401);
        }
        return StandInServer.Reply.json(200, faces(accountId));
    }

    private synchronized StandInServer.Reply removeFaces(StandInServer.Call call) {
        String accountId = call.query("accountId");
        if (server.accounts.authorised(call, accountId) == null) {
            return StandInServer.Reply.status(401);
        }
        Set<String> removed = removedFaces.computeIfAbsent(accountId, key -> new HashSet<>());
        for (JsonElement face : call.json().getAsJsonArray("files")) {
            removed.add(face.getAsJsonObject().get("faceId").getAsString() + "/" + face.getAsJsonObject().get("fileId").getAsString());
        }
        return StandInServer.Reply.status(200);
    }

    /** The faces of the data file's people in the account's backed-up files, less the removed ones. */
    private JsonArray faces(String accountId) {
        Map<String, String> ids = fileIdsByName(accountId);
        Set<String> removed = removedFaces.getOrDefault(accountId, Set.of());
        JsonArray faces = new JsonArray();
        for (JsonElement element : dataArray("people")) {
            JsonObject person = element.getAsJsonObject();
            for (JsonElement seen : person.getAsJsonArray("faces")) {
                String fileId = ids.get(seen.getAsJsonObject().get("file").getAsString());
                String peopleId = person.get("peopleId").getAsString();
                if (fileId != null && !removed.contains(peopleId + "/" + fileId)) {
                    JsonObject face = new JsonObject();
                    face.addProperty("peopleId", peopleId);
                    face.addProperty("fileId", fileId);
                    face.add("boundingBox", seen.getAsJsonObject().get("boundingBox"));
                    faces.add(face);
                }
            }
        }
        return faces;
    }

    /** The item with its "files" (names) turned into the "fileIds" of the account's files, groups too. */
    private static JsonObject withFileIds(JsonObject item, Map<String, String> ids) {
        JsonObject copy = item.deepCopy();
        if (copy.has("files")) {
            JsonArray fileIds = new JsonArray();
            for (JsonElement name : copy.remove("files").getAsJsonArray()) {
                if (ids.containsKey(name.getAsString())) {
                    fileIds.add(ids.get(name.getAsString()));
                }
            }
            copy.add("fileIds", fileIds);
        }
        if (copy.has("groups")) {
            JsonArray groups = new JsonArray();
            copy.getAsJsonArray("groups").forEach(group -> groups.add(withFileIds(group.getAsJsonObject(), ids)));
            copy.add("groups", groups);
        }
        return copy;
    }

    private Map<String, String> fileIdsByName(String accountId) {
        Map<String, String> ids = new HashMap<>();
        for (JsonObject file : server.files.list(accountId)) {
            if (isComplete(file)) {
                ids.put(file.get("fileName").getAsString(), file.get("fileId").getAsString());
            }
        }
        return ids;
    }

    private static boolean isComplete(JsonObject file) {
        return "COMPLETE".equals(file.get("fileState").getAsString());
    }

    private JsonArray dataArray(String member) {
        JsonObject data = server.data;
        return data.has(member) ? data.getAsJsonArray(member) : new JsonArray();
    }
}
