package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's own servers, which can't be had: one small HTTP server (the JDK's
 * com.sun.net.httpserver) on localhost, on the port the app's URL resources name. Its state lives in
 * memory for the run. Each area adds its routes: the sign-in service ({@link IdService}), the
 * account service ({@link AccountService}), the file records ({@link FileService}), the storage
 * they point to ({@link StorageService}), Optimize ({@link OptimizeService}), Explore
 * ({@link ExploreService}), offers ({@link OfferService}) and the app's events and promos
 * ({@link AppEventsService}); the tokens are kept
 * by {@link Tokens}. What it can't compute comes from the data file, stubs/server/data.json. Built with the tests only; the tests and the start command (StartApp) start it
 * before the app and stop it after.
 */
public final class StandInServer {
    public static final Gson GSON = new Gson();

    /** Answers one call of a route. */
    public interface Handler {
        Reply handle(Call call) throws IOException;
    }

    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    /** Where it is reached, e.g. http://localhost:47180. */
    public final String url;
    public final Tokens tokens = new Tokens();
    public final IdService id;
    public final AccountService accounts;
    public final StorageService storage;
    public final FileService files;
    public final OptimizeService optimize;
    public final ExploreService explore;
    public final OfferService offers;
    public final AppEventsService events;
    /** The data file: what the stand-in can't compute (image analysis, albums, people, offers). A test may set its own. */
    public volatile JsonObject data;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::dispatch);
        url = "http://localhost:" + port;
        id = new IdService(this);
        accounts = new AccountService(this);
        storage = new StorageService(this);
        files = new FileService(this);
        optimize = new OptimizeService(this);
        explore = new ExploreService(this);
        offers = new OfferService(this);
        events = new AppEventsService(this);
        Path dataFile = Path.of("stubs/server/data.json");
        data = Files.exists(dataFile) ? JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject() : new JsonObject();
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.http.start();
        System.out.println("[stand-in] listening on http://localhost:" + port);
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Adds a route: a method and a path whose {name} segments are handed to the handler as
     * parameters, e.g. "/api/accounts/{accountId}/files".
     */
    public void route(String method, String path, Handler handler) {
        Pattern pattern = Pattern.compile(path.replaceAll("\\{(\\w+)}", "(?<$1>[^/]+)"));
        List<String> names = new ArrayList<>();
        Matcher name = Pattern.compile("\\{(\\w+)}").matcher(path);
        while (name.find()) {
            names.add(name.group(1));
        }
        routes.add(new Route(method, pattern, names, handler));
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = Reply.status(404);
            String path = exchange.getRequestURI().getPath();
            for (Route route : routes) {
                Matcher matcher = route.pattern.matcher(path);
                if (matcher.matches() && route.method.equals(exchange.getRequestMethod())) {
                    Map<String, String> params = new HashMap<>();
                    for (String name : route.names) {
                        params.put(name, matcher.group(name));
                    }
                    reply = route.handler.handle(new Call(exchange, params));
                    break;
                }
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            reply = Reply.status(500);
        }
        System.out.println("[stand-in] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + reply.status);
        // putAll keeps each name as written (set would send "Etag" for "ETag", which the app reads by its exact name).
        Map<String, List<String>> headers = new HashMap<>();
        reply.headers.forEach((key, value) -> headers.put(key, List.of(value)));
        exchange.getResponseHeaders().putAll(headers);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Handler handler;

        Route(String method, Pattern pattern, List<String> names, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.handler = handler;
        }
    }

    /** One request: its path parameters, query, headers and body. */
    public static final class Call {
        public final HttpExchange exchange;
        public final Map<String, String> params;
        public final byte[] body;
        private JsonObject json;

        Call(HttpExchange exchange, Map<String, String> params) throws IOException {
            this.exchange = exchange;
            this.params = params;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(bytes);
            }
            this.body = bytes.toByteArray();
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String query(String name) {
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
            return null;
        }

        /** The body as a JSON object; an empty object when it is none. */
        public JsonObject json() {
            if (json == null) {
                try {
                    JsonElement element = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                    json = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
                } catch (RuntimeException e) {
                    json = new JsonObject();
                }
            }
            return json;
        }

        /** A string member of the JSON body, null when missing. */
        public String string(String member) {
            JsonElement value = json().get(member);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }
    }

    /** An answer: status, headers and body. */
    public static final class Reply {
        public final int status;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;

        public Reply(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }

        public static Reply status(int status) {
            return new Reply(status, new byte[0]);
        }

        public static Reply json(int status, Object body) {
            Reply reply = new Reply(status, GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
            reply.headers.put("Content-Type", "application/json");
            return reply;
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }
}
