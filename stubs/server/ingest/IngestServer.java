// Stand-in for the SDK's ingest backend, which can't be had here. A small HTTP server on
// 127.0.0.1 that checks "Authorization: Bearer <key>" on every endpoint, stores what it receives
// and answers from what it stores:
//   POST {base}data/ingest/log                  {"events": [...]}: keeps each event
//   POST {base}data/ingest/catalog/{subject}    [...]: keeps the catalog objects per subject
//   POST {base}nudge/sdk/add?subject_id=ID      [...]: stores nudges for that subject (admin)
//   GET  {base}nudge/sdk/get?subject_id=ID      the nudges stored for that subject
//   GET  {base}data/ingest/currency-exchange?from=CODE   {"date": today, "usd": USD per unit}
//   GET  {base}admin/received                   {"events": [...], "catalogs": {...}}
// {base} is /v1/. Run alone: java -cp <gson jar> stubs/server/ingest/IngestServer.java PORT KEY RATES_JSON
package ingest;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

public final class IngestServer {
    private static final String BASE = "/v1/";

    private final HttpServer server;
    private final String key;
    private final JsonObject unitsPerUsd;
    private final JsonArray events = new JsonArray();
    private final JsonObject catalogs = new JsonObject();
    private final Map<String, JsonArray> nudges = new HashMap<>();

    public IngestServer(int port, String key, Path ratesJson) throws IOException {
        this.key = key;
        this.unitsPerUsd = new Gson().fromJson(Files.readString(ratesJson), JsonObject.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public IngestServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE;
    }

    /** Every event received so far, in order. */
    public synchronized JsonArray events() {
        return events.deepCopy();
    }

    /** The catalog objects received so far, per subject. */
    public synchronized JsonObject catalogs() {
        return catalogs.deepCopy();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String route = exchange.getRequestMethod() + " " + (path.startsWith(BASE) ? path.substring(BASE.length()) : path);
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (!("Bearer " + key).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                send(exchange, 401, "{\"error\":\"invalid key\"}");
            } else if (route.equals("POST data/ingest/log")) {
                events.addAll(body(exchange).getAsJsonObject().getAsJsonArray("events"));
                send(exchange, 200, "{}");
            } else if (route.startsWith("POST data/ingest/catalog/")) {
                String subject = route.substring("POST data/ingest/catalog/".length());
                if (!catalogs.has(subject)) catalogs.add(subject, new JsonArray());
                catalogs.getAsJsonArray(subject).addAll(body(exchange).getAsJsonArray());
                send(exchange, 200, "{}");
            } else if (route.equals("POST nudge/sdk/add")) {
                nudges.computeIfAbsent(query.get("subject_id"), id -> new JsonArray()).addAll(body(exchange).getAsJsonArray());
                send(exchange, 200, "{}");
            } else if (route.equals("GET nudge/sdk/get")) {
                send(exchange, 200, nudges.getOrDefault(query.get("subject_id"), new JsonArray()).toString());
            } else if (route.equals("GET data/ingest/currency-exchange")) {
                JsonElement units = unitsPerUsd.get(String.valueOf(query.get("from")).toLowerCase());
                if (units == null) {
                    send(exchange, 404, "{\"error\":\"unknown currency\"}");
                } else {
                    JsonObject rate = new JsonObject();
                    rate.addProperty("date", LocalDate.now().toString());
                    rate.addProperty("usd", 1 / units.getAsDouble());
                    send(exchange, 200, rate.toString());
                }
            } else if (route.equals("GET admin/received")) {
                JsonObject received = new JsonObject();
                received.add("events", events);
                received.add("catalogs", catalogs);
                send(exchange, 200, received.toString());
            } else {
                send(exchange, 404, "{\"error\":\"no such endpoint\"}");
            }
        } catch (RuntimeException e) {
            send(exchange, 400, new Gson().toJson(Map.of("error", String.valueOf(e.getMessage()))));
        }
    }

    private static JsonElement body(HttpExchange exchange) throws IOException {
        return new Gson().fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonElement.class);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            out.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return out;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        IngestServer server = new IngestServer(Integer.parseInt(args[0]), args[1], Path.of(args[2])).start();
        System.out.println("ingest stand-in at " + server.baseUrl());
    }
}
