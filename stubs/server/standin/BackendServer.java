// Stand-in for the servers the app talks to, which cannot be had here: the company backend (api host),
// its licence host (refuses every request), its update host (basic auth), the box controller and the
// telemetry server. One HTTP server on one port of this machine, doing the real work in memory.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import dronedata.DroneData.CommandMessage;
import dronedata.DroneData.TelemetryMessage;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import okhttp3.Credentials;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

public final class BackendServer extends Dispatcher {
    /** The update host's account, as the app sends it. */
    static final String UPDATE_AUTH = Credentials.basic("NEXUS_USERNAME", "NEXUS_PASSWORD");

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final MockWebServer server = new MockWebServer();
    private final JsonArray users;
    private final Path metadata;
    /** Missions by missionId. */
    public final Map<String, JsonObject> missions = new ConcurrentHashMap<>();
    /** Telemetry received over the websocket. */
    public final List<TelemetryMessage> telemetry = new CopyOnWriteArrayList<>();
    private final List<WebSocket> sockets = new CopyOnWriteArrayList<>();
    /** Telemetry logins: the device id of each loginId given out. */
    private final Map<String, String> logins = new ConcurrentHashMap<>();
    public volatile String boxState = "closed";

    public BackendServer(Path dataDir) throws IOException {
        users = gson.fromJson(Files.readString(dataDir.resolve("users.json")), JsonArray.class);
        metadata = dataDir.resolve("metadata.json");
        server.setDispatcher(this);
    }

    public BackendServer start(int port) throws IOException {
        server.start(port);
        return this;
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** Sends a command to every connected drone, as the telemetry server's operator does. */
    public void sendCommand(CommandMessage command) {
        for (WebSocket socket : sockets) {
            socket.send(ByteString.of(command.toByteArray()));
        }
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath().split("\\?")[0];
        String body = request.getBody().readUtf8();
        try {
            if (path.startsWith("/license/")) {
                return json(403, error("licence refused"));
            }
            if (path.startsWith("/nexus/")) {
                if (!UPDATE_AUTH.equals(request.getHeader("Authorization"))) {
                    return json(401, error("unauthorized"));
                }
                return new MockResponse().setBody(Files.readString(metadata));
            }
            if (path.startsWith("/boxControl/")) {
                boxState = path.endsWith("/open") ? "open" : "closed";
                JsonObject state = new JsonObject();
                state.addProperty("box", boxState);
                return json(200, state);
            }
            if (path.equals("/login")) {
                Map<String, String> form = form(body);
                JsonObject session = new JsonObject();
                session.addProperty("loginId", hex(12));
                session.addProperty("deviceId", form.get("type") + "-" + form.get("id"));
                logins.put(session.get("loginId").getAsString(), session.get("deviceId").getAsString());
                return json(200, session);
            }
            if (path.equals("/telemetry/command")) {
                sendCommand(command(gson.fromJson(body, JsonObject.class)));
                return json(200, new JsonObject());
            }
            String device = logins.get(String.valueOf(request.getHeader("x-collect-login-token")));
            if (path.equals("/") && "websocket".equalsIgnoreCase(request.getHeader("Upgrade")) && device != null && device.equals(request.getHeader("x-collect-device-id"))) {
                return new MockResponse().withWebSocketUpgrade(new TelemetrySocket());
            }
            return api(request.getMethod(), path, body.isEmpty() ? new JsonObject() : gson.fromJson(body, JsonObject.class));
        } catch (IOException e) {
            return json(500, error(e.getMessage()));
        }
    }

    private MockResponse api(String method, String path, JsonObject body) {
        switch (method + " " + path) {
            case "POST /api/users/login": {
                JsonObject user = user(body.get("email").getAsString());
                if (user == null) {
                    return json(404, error("unknown email"));
                }
                if (!user.get("password").getAsString().equals(body.get("password").getAsString())) {
                    return json(403, error("wrong password"));
                }
                JsonObject mission = new JsonObject();
                mission.addProperty("missionId", hex(12));
                mission.addProperty("status", "LOGGEDIN");
                mission.addProperty("progress", 0);
                mission.addProperty("companyId", user.get("companyId").getAsString());
                mission.addProperty("authorId", user.get("_id").getAsString());
                mission.add("flightapp", body.get("flightApp"));
                mission.add("activities", new JsonArray());
                addEntry(mission, entry("LOGGEDIN", "User logged in successfully."));
                store(mission);
                JsonObject reply = new JsonObject();
                reply.add("user", publicUser(user));
                reply.addProperty("token", hex(16));
                reply.add("mission", mission);
                return json(200, reply);
            }
            case "POST /api/users/reset-password":
                return user(body.get("email").getAsString()) == null ? json(404, error("unknown email")) : json(200, new JsonObject());
            case "POST /api/activities":
                return result(store(body.getAsJsonObject("mission")));
            case "POST /api/flight-activities": {
                if (body.has("activity") && body.get("activity").isJsonObject()) {
                    JsonObject request = body.getAsJsonObject("activity");
                    JsonObject mission = missions.get(request.get("missionId").getAsString());
                    if (mission == null) {
                        return json(404, error("unknown mission"));
                    }
                    addEntry(mission, request.getAsJsonObject("activity"));
                    mission.add("status", request.get("status"));
                    for (String field : new String[] {"progress", "params", "flightapp"}) {
                        if (request.has(field) && !request.get(field).isJsonNull()) {
                            mission.add(field, request.get(field));
                        }
                    }
                    return result(mission);
                }
                return result(store(body.getAsJsonObject("mission")));
            }
            case "PUT /api/flight-activities": {
                JsonObject mission = body.getAsJsonObject("mission");
                JsonObject stored = mission.has("missionId") ? missions.get(mission.get("missionId").getAsString()) : null;
                if (stored == null || !stored.get("_id").equals(mission.get("_id"))) {
                    return json(404, error("unknown mission"));
                }
                return result(store(mission));
            }
            default:
                return json(404, error("no such call: " + method + " " + path));
        }
    }

    /** Keeps the mission, giving it an _id (and a missionId) when it has none. */
    private JsonObject store(JsonObject mission) {
        if (!mission.has("_id")) {
            mission.addProperty("_id", hex(12));
        }
        if (!mission.has("missionId")) {
            mission.addProperty("missionId", hex(12));
        }
        missions.put(mission.get("missionId").getAsString(), mission);
        return mission;
    }

    private void addEntry(JsonObject mission, JsonElement entry) {
        if (!mission.has("activities") || mission.get("activities").isJsonNull()) {
            mission.add("activities", new JsonArray());
        }
        mission.getAsJsonArray("activities").add(entry);
    }

    private JsonObject entry(String activity, String report) {
        JsonObject entry = new JsonObject();
        entry.addProperty("activity", activity);
        entry.addProperty("report", report);
        return entry;
    }

    private JsonObject user(String email) {
        for (JsonElement user : users) {
            if (user.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject publicUser(JsonObject user) {
        JsonObject reply = new JsonObject();
        reply.add("_id", user.get("_id"));
        reply.add("companyId", user.get("companyId"));
        return reply;
    }

    private CommandMessage command(JsonObject json) {
        CommandMessage.Builder command = CommandMessage.newBuilder().setCommand(json.get("command").getAsInt());
        for (String axis : new String[] {"x", "y", "z", "w"}) {
            if (json.has(axis)) {
                command.setField(CommandMessage.getDescriptor().findFieldByName(axis), json.get(axis).getAsDouble());
            }
        }
        return command.build();
    }

    private MockResponse result(JsonObject mission) {
        JsonObject reply = new JsonObject();
        reply.add("result", mission);
        return json(200, reply);
    }

    private MockResponse json(int code, JsonObject body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(gson.toJson(body));
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new ConcurrentHashMap<>();
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private String hex(int bytes) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            hex.append(String.format("%02x", random.nextInt(256)));
        }
        return hex.toString();
    }

    /** The telemetry websocket: keeps each TelemetryMessage and lets commands go back. */
    private final class TelemetrySocket extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            sockets.add(webSocket);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            try {
                TelemetryMessage message = TelemetryMessage.parseFrom(bytes.toByteArray());
                telemetry.add(message);
                System.out.println("telemetry from " + message.getDroneId() + ": " + message.getLatitude() + ", " + message.getLongitude());
            } catch (IOException e) {
                System.out.println("telemetry: unreadable message " + e);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            sockets.remove(webSocket);
            webSocket.close(1000, null);
        }
    }

    /** Runs the server on the port of system property port (8080), with the data folder of property data. */
    public static void main(String[] args) throws Exception {
        String port = System.getProperty("port", "8080");
        new BackendServer(Paths.get(System.getProperty("data", "stubs/server/data"))).start(Integer.parseInt(port));
        System.out.println("stand-in server on http://127.0.0.1:" + port + "/");
        Thread.currentThread().join();
    }
}
