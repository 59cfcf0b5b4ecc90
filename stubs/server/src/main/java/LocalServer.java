/*
 * Local stand-in for the hospital server that the app talks to. It is not the real service.
 *
 * It keeps an organization, its users, patients, admissions and each admission's chart in memory,
 * seeded from data.json next to this project, and answers the app's REST paths in the shapes of
 * the app's own model classes: JSON in, JSON out wrapped as {"Response": ...}, errors either as
 * {"ErrorMessage": ...} with status 200 or as a non-200 status with {"error", "error_description"}.
 *
 * Sign-in is NOT rebuilt: token lookup, device linking, handshakes and the OAuth2 register/token
 * calls are plain stand-ins that hand out tickets so the app can run. A ticket only names the user,
 * patient and admission it was issued for; it is no proof of anything. Nothing is written to disk.
 *
 * Start: java -jar stubs/server/target/server.jar [--port 8089] [--data stubs/server/data.json]
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * main reads --port and --data, calls load, fills the routes map through registerRoutes and then
 * hands every request to serve. Req turns the URL into a base letter ("T", "V", "W", "O" or "")
 * plus a path, and serve finds the route under that pair. Each route handler, and each /Blob call,
 * runs while holding the lock on LocalServer.class, so db, blobs, revoked and the SignalR maps
 * change one request at a time. Results are made JSON, keys starting with "_" are dropped, and
 * unless the route is direct the result is wrapped.
 */
public class LocalServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final Map<String, Route> routes = new HashMap<>();
    static final Map<String, byte[]> blobs = new HashMap<>();
    static final Set<String> revoked = new HashSet<>();
    static final Set<String> signalRTokens = new HashSet<>();
    static final Map<String, JsonObject> signalR = new HashMap<>();
    static JsonObject db;
    static Path dataFile;
    static int seq = 1000;

    interface Handler { Object handle(Req r) throws Exception; }
    record Route(Handler h, boolean direct) {}
    record Text(String s) {}

    static class Fail extends RuntimeException {
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    // region Start

    public static void main(String[] args) throws Exception {
        int port = 8089;
        Path data = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            if (args[i].equals("--data")) data = Path.of(args[i + 1]);
        }
        if (data == null) {
            // the jar sits in stubs/server/target, the data file in stubs/server
            Path jar = Path.of(LocalServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            data = jar.getParent().getParent().resolve("data.json");
        }
        dataFile = data;
        load();
        registerRoutes();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", LocalServer::serve);
        server.start();
        System.out.println("Local server on http://127.0.0.1:" + port + " with " + data);
    }

    /** Fills the store from the data file, as at start: what earlier runs changed is gone. */
    static void load() throws Exception {
        db = resolveDates(JsonParser.parseString(Files.readString(dataFile))).getAsJsonObject();
        blobs.clear();
        db.getAsJsonObject("media").entrySet().forEach(m -> blobs.put(m.getKey(), m.getValue().getAsString().getBytes(StandardCharsets.UTF_8)));
        revoked.clear();
        signalR.clear();
    }

    /** Seed values like "@now-2h", "@today+1d 14:30" become "/Date(ms)/" so the chart stays current. */
    static JsonElement resolveDates(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) m.setValue(resolveDates(m.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolveDates(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("@")) {
            Matcher m = Pattern.compile("@(now|today)((?:[+-]\\d+[dhm])*)(?: (\\d\\d):(\\d\\d))?").matcher(e.getAsString());
            if (m.matches()) {
                LocalDateTime t = m.group(1).equals("now") ? LocalDateTime.now() : LocalDate.now().atStartOfDay();
                Matcher o = Pattern.compile("([+-]\\d+)([dhm])").matcher(m.group(2));
                while (o.find()) {
                    long n = Long.parseLong(o.group(1));
                    t = o.group(2).equals("d") ? t.plusDays(n) : o.group(2).equals("h") ? t.plusHours(n) : t.plusMinutes(n);
                }
                if (m.group(3) != null) t = t.withHour(Integer.parseInt(m.group(3))).withMinute(Integer.parseInt(m.group(4)));
                return date(t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
            }
        }
        return e;
    }

    // endregion

    // region Requests and answers

    static class Req {
        String base, path, self, auth;
        Map<String, String> query = new HashMap<>();
        Map<String, String> form = new HashMap<>();
        JsonObject body = new JsonObject();
        byte[] raw;
        String[] ticket;

        Req(HttpExchange x) throws Exception {
            String p = x.getRequestURI().getPath();
            int i = p.indexOf(".svc/rest");
            if (i >= 0) {
                base = p.substring(0, i).endsWith("TV") ? "V" : "T";
                path = p.substring(i + 9);
                // the library's web session service: .svc/rest_<version>[/<patient index>]/<call>
                if (path.startsWith("_")) {
                    base = "W";
                    path = path.replaceFirst("^_\\d+(/\\d+)?", "");
                }
            } else if (p.startsWith("/OAuth2/")) {
                base = "O";
                path = p.substring(7);
            } else {
                base = "";
                path = p;
            }
            self = "http://" + x.getRequestHeaders().getFirst("Host");
            auth = x.getRequestHeaders().getFirst("Authorization");
            parseQuery(x.getRequestURI().getRawQuery(), query);
            raw = x.getRequestBody().readAllBytes();
            String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (type.contains("form-urlencoded")) {
                parseQuery(text, form);
            } else if (type.contains("json") && text.startsWith("{")) {
                // the app writes each parameter as its own object: {"a":1}{"b":"x"}
                JsonReader reader = new JsonReader(new StringReader(text));
                reader.setLenient(true);
                while (reader.peek() != JsonToken.END_DOCUMENT) {
                    JsonElement e = JsonParser.parseReader(reader);
                    if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(m -> body.add(m.getKey(), m.getValue()));
                }
            }
            if (auth != null && auth.contains(" ")) auth = auth.substring(auth.indexOf(' ') + 1);
            ticket = auth == null || revoked.contains(auth) ? null : auth.split("~");
        }

        /** A parameter as text; JSON values come back as their JSON text. */
        String s(String key) {
            JsonElement e = body.get(key);
            if (e == null || e.isJsonNull()) return form.getOrDefault(key, query.get(key));
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        JsonObject o(String key) {
            JsonElement e = body.get(key);
            if (e == null || !e.isJsonObject()) throw new Fail(200, "Missing " + key);
            return e.getAsJsonObject();
        }

        JsonObject user() {
            if (ticket == null || ticket.length < 3) throw new Fail(401, "Not signed in");
            JsonObject u = find(db.getAsJsonArray("users"), "Identifier", ticket[1]);
            if (u == null) throw new Fail(401, "Unknown user");
            return u;
        }

        JsonObject patient() {
            user();
            JsonObject p = find(db.getAsJsonArray("patients"), "Identifier", ticket[2]);
            if (p == null) throw new Fail(401, "Unknown patient");
            return p;
        }

        /** The chart of the admission that a full ticket names. */
        JsonObject chart() {
            patient();
            if (!ticket[0].equals("F")) throw new Fail(401, "The session has no admission");
            JsonObject charts = db.getAsJsonObject("charts");
            if (!charts.has(ticket[3])) charts.add(ticket[3], new JsonObject());
            return charts.getAsJsonObject(ticket[3]);
        }

        JsonArray list(String key) {
            JsonObject c = chart();
            if (!c.has(key)) c.add(key, new JsonArray());
            return c.getAsJsonArray(key);
        }
    }

    static void serve(HttpExchange x) {
        String line = x.getRequestMethod() + " " + x.getRequestURI();
        int status = 200;
        try {
            Req r = new Req(x);
            if (r.path.equals("/Blob")) {
                status = blob(x, r);
                return;
            }
            Route route = routes.get(r.path.startsWith("/portal/") ? "/portal/" : r.base + r.path);
            if (route == null) throw new Fail(404, "No such path: " + r.path);
            Object out;
            synchronized (LocalServer.class) {
                out = route.h.handle(r);
            }
            if (out instanceof byte[] b) {
                send(x, 200, "application/octet-stream", b);
                return;
            }
            if (out instanceof Text t) {
                send(x, 200, "text/html; charset=utf-8", t.s);
                return;
            }
            JsonElement tree = expand(GSON.toJsonTree(out), r.self);
            if (!route.direct) {
                JsonObject wrap = new JsonObject();
                wrap.add("Response", tree);
                tree = wrap;
            }
            send(x, 200, "application/json; charset=utf-8", GSON.toJson(tree));
        } catch (Fail f) {
            status = f.status;
            JsonObject err = new JsonObject();
            if (f.status == 200) {
                err.addProperty("ErrorMessage", f.getMessage());
                err.addProperty("PatientFriendlyMessage", f.getMessage());
            } else {
                err.addProperty("error", f.getMessage());
                err.addProperty("error_description", f.getMessage());
            }
            send(x, f.status, "application/json; charset=utf-8", GSON.toJson(err));
        } catch (Exception e) {
            status = 500;
            e.printStackTrace();
            JsonObject err = new JsonObject();
            err.addProperty("error", "server_error");
            err.addProperty("error_description", String.valueOf(e));
            send(x, 500, "application/json; charset=utf-8", GSON.toJson(err));
        } finally {
            System.out.println(line + " -> " + status);
        }
    }

    static void send(HttpExchange x, int status, String type, String body) {
        send(x, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange x, int status, String type, byte[] body) {
        try (OutputStream out = x.getResponseBody()) {
            x.getResponseHeaders().set("Content-Type", type);
            x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) out.write(body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Copies an answer: keys starting with "_" stay private, text starting with "~" is made a URL of this server. */
    static JsonElement expand(JsonElement e, String self) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            e.getAsJsonObject().entrySet().stream().filter(m -> !m.getKey().startsWith("_"))
                    .forEach(m -> o.add(m.getKey(), expand(m.getValue(), self)));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            e.getAsJsonArray().forEach(v -> a.add(expand(v, self)));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("~")) {
            return new JsonPrimitive(self + e.getAsString().substring(1));
        }
        return e;
    }

    /** Uploaded and downloaded media: filemode=0 starts a blob, filemode=1 appends a chunk. */
    static int blob(HttpExchange x, Req r) {
        String key = r.query.get("key");
        synchronized (LocalServer.class) {
            if (r.raw.length > 0 || x.getRequestMethod().equals("PUT")) {
                byte[] old = "1".equals(r.query.get("filemode")) ? blobs.getOrDefault(key, new byte[0]) : new byte[0];
                byte[] all = new byte[old.length + r.raw.length];
                System.arraycopy(old, 0, all, 0, old.length);
                System.arraycopy(r.raw, 0, all, old.length, r.raw.length);
                blobs.put(key, all);
                send(x, 200, "application/json", "{}");
                return 200;
            }
            byte[] b = blobs.get(key);
            if (b == null) {
                send(x, 200, "text/plain", "No media stored under " + key);
                return 200;
            }
            send(x, 200, key.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream", b);
            return 200;
        }
    }

    static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) into.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    // endregion

    // region Store helpers

    static JsonObject find(JsonArray a, String key, String value) {
        if (a == null || value == null) return null;
        for (JsonElement e : a) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equalsIgnoreCase(value)) return e.getAsJsonObject();
        }
        return null;
    }

    static boolean remove(JsonArray a, String key, String value) {
        JsonObject o = find(a, key, value);
        return o != null && a.remove(o);
    }

    static JsonObject need(JsonObject o, String what) {
        if (o == null) throw new Fail(200, what + " was not found");
        return o;
    }

    static Object fail(int status, String message) { throw new Fail(status, message); }

    static JsonPrimitive date(long ms) { return new JsonPrimitive("/Date(" + ms + ")/"); }
    static JsonPrimitive now() { return date(System.currentTimeMillis()); }

    /** The chart's schedule items still to come today, as menu notifications. */
    static JsonArray comingEvents(Req r) {
        JsonArray out = new JsonArray();
        long now = System.currentTimeMillis(), end = LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        for (JsonElement e : r.list("Schedule")) {
            JsonObject ev = e.getAsJsonObject();
            long t = millis(ev.get("StartInstant"));
            if (t >= now && t < end) out.add(obj("Time", ev.get("StartInstant"), "PrimaryText", ev.get("DisplayName"),
                    "Precision", ev.get("Precision"), "Type", ev.get("_MenuItemType")));
        }
        return out;
    }

    static long millis(JsonElement d) {
        if (d == null || d.isJsonNull()) return 0;
        Matcher m = Pattern.compile("/Date\\((-?\\d+).*\\)/").matcher(d.getAsString());
        return m.matches() ? Long.parseLong(m.group(1)) : 0;
    }

    static String nextId(String prefix) { return prefix + (++seq); }

    static boolean flag(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static JsonArray filter(JsonArray a, java.util.function.Predicate<JsonObject> keep) {
        JsonArray out = new JsonArray();
        for (JsonElement e : a) if (keep.test(e.getAsJsonObject())) out.add(e);
        return out;
    }

    static JsonObject org() { return db.getAsJsonObject("organization"); }

    static JsonObject hubConnection(Req r) {
        JsonObject c = signalR.get(r.query.get("connectionToken"));
        if (c == null) throw new Fail(404, "No such connection");
        return c;
    }

    static void checkServerToken(Req r) {
        String token = r.s("serverToken");
        if (token != null && !token.equals(org().get("_ServerToken").getAsString())) throw new Fail(401, "Unknown server token");
    }

    // endregion

    // region Sign-in stand-in

    static String partialTicket(String user, String patient) { return "P~" + user + "~" + patient; }

    static String fullTicket(String user, String patient, String csn) {
        return "F~" + user + "~" + patient + "~" + csn + "~" + UUID.randomUUID();
    }

    static JsonArray admissions(JsonObject patient) { return patient.getAsJsonArray("_Admissions"); }

    static JsonObject currentAdmission(JsonObject patient) {
        JsonArray a = admissions(patient);
        for (JsonElement e : a) if (flag(e.getAsJsonObject(), "IsCurrentAdmission")) return e.getAsJsonObject();
        return a.get(0).getAsJsonObject();
    }

    static JsonObject handshake(JsonObject user, JsonObject patient, String csn) {
        JsonObject p = patient.deepCopy();
        p.addProperty("CurrentCSN", csn);
        JsonArray features = new JsonArray();
        db.getAsJsonArray("menu").forEach(m -> features.add(m.getAsJsonObject().get("Feature")));
        JsonArray adms = new JsonArray();
        for (JsonElement e : admissions(patient)) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.addProperty("IsCurrentAdmission", a.get("PatientCSN").getAsString().equals(csn));
            if (!a.has("AvailableFeatures")) a.add("AvailableFeatures", features.deepCopy());
            // switched on by /Stored/componentFeatures: the features that open as components (COMPONENT_*)
            if (flag(db, "_componentsOn")) a.getAsJsonArray("AvailableFeatures").addAll(db.getAsJsonArray("componentFeatures"));
            // a bed with a TV also offers the TV settings (feature TVSETTINGS, 200001)
            if (flag(a, "HasBedsideTV")) a.getAsJsonArray("AvailableFeatures").add(200001);
            if (!a.has("RelatedAdmissions")) a.add("RelatedAdmissions", new JsonArray());
            for (JsonElement rel : a.getAsJsonArray("RelatedAdmissions")) { // a related patient with the relationship chosen since
                JsonObject rp = rel.getAsJsonObject().getAsJsonObject("Patient");
                JsonObject stored = find(db.getAsJsonArray("patients"), "Identifier", rp.get("Identifier").getAsString());
                if (stored != null && stored.has("ProxyRelationship")) rp.add("ProxyRelationship", stored.get("ProxyRelationship"));
            }
            adms.add(a);
        }
        JsonObject h = new JsonObject();
        h.add("EncryptionKey", org().get("_EncryptionKey"));
        h.addProperty("Ticket", fullTicket(user.get("Identifier").getAsString(), patient.get("Identifier").getAsString(), csn));
        h.add("AllowedLocales", db.get("allowedLocales"));
        h.add("PrimaryServerLocale", db.get("primaryLocale"));
        h.add("Patient", p);
        h.add("Admissions", adms);
        h.addProperty("MinimumVersionRequirement", 0);
        h.add("VersionInfo", db.get("versionInfo"));
        h.add("MyChartSiteName", db.get("siteName"));
        return h;
    }

    static boolean pinMatches(JsonObject user, String hashed, String plain) {
        String pin = user.has("_Pin") && !user.get("_Pin").isJsonNull() ? user.get("_Pin").getAsString() : null;
        if (pin == null) return false;
        if (pin.equals(plain)) return true;
        try {
            // the app's lock hash: "$2$" + salt + "$" + base64(SHA-256(UTF-16(salt + pin)))
            String salt = user.get("HashKey").getAsString();
            byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + pin).getBytes("UTF-16"));
            return ("$2$" + salt + "$" + Base64.getEncoder().encodeToString(d)).equals(hashed);
        } catch (Exception e) {
            return false;
        }
    }

    static JsonObject identify(Req r) {
        JsonObject u = r.user();
        checkServerToken(r);
        int max = org().get("_MaxIdentificationAttempts").getAsInt();
        JsonObject info = new JsonObject();
        boolean ok = u.get("LockStatus").getAsInt() == 1 && pinMatches(u, r.s("hashedValue"), r.s("unhashedValue"));
        if (ok) {
            u.addProperty("_FailedAttempts", 0);
            JsonObject p = r.patient();
            info.addProperty("Ticket", fullTicket(u.get("Identifier").getAsString(), p.get("Identifier").getAsString(),
                    currentAdmission(p).get("PatientCSN").getAsString()));
            info.addProperty("RemainingAttempts", max);
        } else {
            int failed = (u.has("_FailedAttempts") ? u.get("_FailedAttempts").getAsInt() : 0) + 1;
            u.addProperty("_FailedAttempts", failed);
            int left = Math.max(0, max - failed);
            if (left == 0 && flag(org(), "HasMaximumIdentificationAttempts")) {
                u.addProperty("LockStatus", 3);
                u.addProperty("RequiresLockReset", true);
                info.addProperty("RequiresReset", true);
            }
            info.addProperty("RemainingAttempts", left);
        }
        info.addProperty("IdentificationWasValid", ok);
        return info;
    }

    // endregion

    static void on(String base, String path, Handler h) { routes.put(base + path, new Route(h, false)); }

    static void registerRoutes() {
        // region Sign-in and device link (stand-ins)
        on("T", "/Authentication/TokenLookup", r -> {
            JsonObject link = need(find(db.getAsJsonArray("clientTokens"), "ClientToken", r.s("newClientToken")), "The link code");
            JsonObject info = new JsonObject();
            info.add("SiteId", org().get("_SiteId"));
            info.add("Organization", org());
            info.add("PatientIdentifier", link.get("PatientId"));
            info.add("ClientToken", link.get("ClientToken"));
            info.add("VersionInfo", db.get("versionInfo"));
            return info;
        });
        on("T", "/Authentication/MakeBedsideLink", r -> {
            JsonObject link = need(find(db.getAsJsonArray("clientTokens"), "ClientToken", r.s("clientToken")), "The link code");
            JsonObject p = need(find(db.getAsJsonArray("patients"), "Identifier", r.s("patientId")), "The patient");
            if (!link.get("PatientId").getAsString().equals(r.s("patientId"))) throw new Fail(200, "The link code is for another patient");
            link.addProperty("_Device", r.s("identifier"));
            JsonArray ids = new JsonArray(), descriptors = new JsonArray();
            for (JsonElement id : p.getAsJsonArray("_UserIds")) {
                JsonObject u = find(db.getAsJsonArray("users"), "Identifier", id.getAsString());
                ids.add(id);
                descriptors.add(obj("Ticket", partialTicket(id.getAsString(), p.get("Identifier").getAsString()),
                        "Identifier", id.getAsString(), "CommunityIdentifier", u.get("CommunityIdentifier"),
                        "HomeIdentifier", u.get("HomeIdentifier"), "HomeUrl", "~"));
            }
            return obj("PatientIdentifier", p.get("Identifier"), "PatientCommunityIdentifier", p.get("CommunityIdentifier"),
                    "PatientHomeUrl", "~", "ClientToken", link.get("ClientToken"), "ServerToken", org().get("_ServerToken"),
                    "UserIdentifiers", ids, "UserDescriptors", descriptors, "AllowAutoLogin", flag(link, "AllowAutoLogin"));
        });
        on("T", "/Audit/Deactivate", r -> {
            JsonObject link = find(db.getAsJsonArray("clientTokens"), "ClientToken", r.s("clientToken"));
            if (link != null) link.remove("_Device");
            return null;
        });
        on("T", "/Authentication/Handshake", r -> {
            checkServerToken(r);
            JsonObject p = r.patient();
            return handshake(r.user(), p, currentAdmission(p).get("PatientCSN").getAsString());
        });
        on("T", "/Authentication/RemoteHandshake", r -> {
            JsonObject p = r.patient();
            String csn = need(find(admissions(p), "PatientCSN", r.s("patientCSN")), "The admission").get("PatientCSN").getAsString();
            return handshake(r.user(), p, csn);
        });
        on("T", "/Authentication/VerifyHandshake", r -> {
            r.chart();
            return handshake(r.user(), r.patient(), r.ticket[3]);
        });
        on("T", "/Authentication/Logout", r -> {
            // a log-out ends the session; the link's own ticket (P~) stays, the user list still needs it
            if (r.auth != null && !r.auth.startsWith("P~")) revoked.add(r.auth);
            return new Text("");
        });
        // Any form gets an access token, whatever grant, client or assertion it carries, unlike an
        // OAuth 2.0 token endpoint, which issues one only after it has validated the grant and the
        // client; here an id_token is added for every grant type except the JWT bearer one.
        routes.put("O/token", new Route(r -> {
            JsonObject t = obj("access_token", "A~" + UUID.randomUUID(), "token_type", "Bearer", "expires_in", 3600);
            if (!"urn:ietf:params:oauth:grant-type:jwt-bearer".equals(r.form.get("grant_type"))) t.addProperty("id_token", "I~" + UUID.randomUUID());
            return t;
        }, true));
        routes.put("O/register", new Route(r -> {
            if (r.auth == null || !r.auth.startsWith("A~")) throw new Fail(401, "invalid_token");
            // client_id_issued_at is sent as a string of seconds here, while OAuth 2.0 dynamic
            // client registration defines it as a JSON number; the request body is never read, so
            // redirect_uris comes back empty whatever the client asked to register.
            return obj("client_id", "C~" + UUID.randomUUID(), "client_id_issued_at", String.valueOf(System.currentTimeMillis() / 1000),
                    "token_endpoint_auth_method", "none", "grant_types", new String[]{"urn:ietf:params:oauth:grant-type:jwt-bearer"},
                    "redirect_uris", new String[0]);
        }, true));
        // endregion

        // region Organization and users
        on("T", "/Organization/LoadSettings", r -> org());
        on("T", "/Organization/LoadSettingsBranded", r -> {
            if (!org().get("_SiteId").getAsString().equalsIgnoreCase(r.s("siteId"))) throw new Fail(200, "Unknown site " + r.s("siteId"));
            return org();
        });
        on("T", "/Organization/LoadTermsAndConditions", r -> {
            r.user();
            String out = "";
            if (Boolean.parseBoolean(r.s("loadTermsAndConditions"))) out += db.get("termsAndConditions").getAsString();
            if (Boolean.parseBoolean(r.s("loadProxyTermsAndConditions"))) out += db.get("proxyTermsAndConditions").getAsString();
            return out;
        });
        on("T", "/Organization/LoadProxyRelationships", r -> {
            JsonObject u = r.user();
            JsonArray out = new JsonArray();
            for (JsonElement e : db.getAsJsonArray("proxyRelationships")) {
                JsonObject rel = e.getAsJsonObject().deepCopy();
                rel.addProperty("Selected", rel.get("Id").equals(u.get("_ProxyRelationshipId")));
                out.add(rel);
            }
            return out;
        });
        on("T", "/User/GetUsers", r -> {
            JsonObject p = r.patient();
            JsonArray out = new JsonArray();
            for (JsonElement key : JsonParser.parseString(r.s("userIdList")).getAsJsonArray()) {
                String id = key.getAsString().split("\\^")[0];
                if (!p.getAsJsonArray("_UserIds").contains(new JsonPrimitive(id))) throw new Fail(403, "User " + id + " is not linked");
                JsonObject u = find(db.getAsJsonArray("users"), "Identifier", id);
                if (u != null) out.add(u);
            }
            return out;
        });
        on("T", "/User/TryIdentifyUserWithLock", LocalServer::identify);
        on("T", "/User/IdentifyUserWithLock", r -> identify(r).get("IdentificationWasValid").getAsBoolean());
        on("T", "/User/SetLockForUser", r -> {
            JsonObject u = r.user();
            int status = Integer.parseInt(r.s("lockStatus"));
            u.addProperty("LockStatus", status);
            u.addProperty("_FailedAttempts", 0);
            u.addProperty("RequiresLockReset", false);
            if (status == 1) {
                String hash = r.s("hashedValue");
                if (r.s("unhashedValue") == null || hash == null) throw new Fail(200, "A new lock needs a PIN");
                u.addProperty("_Pin", r.s("unhashedValue"));
                u.addProperty("HashKey", hash.split("\\$")[2]);
            } else {
                u.add("_Pin", JsonNull.INSTANCE);
            }
            return true;
        });
        on("T", "/User/AcceptTermsAndConditions", r -> {
            JsonObject u = r.user();
            if (Boolean.parseBoolean(r.s("signedTnC"))) u.addProperty("NeedsToSignTnC", false);
            if (Boolean.parseBoolean(r.s("signedProxyTnC"))) u.addProperty("NeedsToSignProxyTnC", false);
            return true;
        });
        on("T", "/User/SetProxyRelationshipForUser", r -> {
            need(find(db.getAsJsonArray("proxyRelationships"), "Id", r.s("proxyRelationshipId")), "The relationship");
            r.user().addProperty("_ProxyRelationshipId", r.s("proxyRelationshipId"));
            r.patient().addProperty("ProxyRelationship", r.s("proxyRelationshipId")); // the ticket's patient, read back at /Stored/patients
            return true;
        });
        on("T", "/User/UpdateNicknameForUser", r -> { r.user().addProperty("Nickname", r.s("nickname")); return null; });
        on("T", "/User/UpdateNicknameForPatient", r -> { r.patient().addProperty("Nickname", r.s("nickname")); return null; });
        on("T", "/User/UpdatePhotoForUser", r -> { r.user().addProperty("PhotoKey", r.s("remoteKey")); return null; });
        on("T", "/User/UpdatePhotoForPatient", r -> { r.patient().addProperty("PhotoKey", r.s("remoteKey")); return null; });
        on("T", "/User/SetTVEnabled", r -> {
            r.patient().addProperty("IsBedsideTVDisabled", !Boolean.parseBoolean(r.s("tvEnabled")));
            return null;
        });
        // endregion

        // region Main, audit, notifications
        on("T", "/Main/GetMenuItems", r -> {
            JsonObject u = r.user();
            r.chart();
            JsonArray allowed = u.has("AvailableFeatures") ? u.getAsJsonArray("AvailableFeatures") : null;
            JsonArray items = new JsonArray();
            for (JsonElement m : filter(db.getAsJsonArray("menu"), m -> allowed == null || allowed.contains(m.get("Feature")))) {
                JsonObject item = m.getAsJsonObject().deepCopy();
                if (item.get("Feature").getAsInt() == 1) item.add("Details", comingEvents(r)); // the Schedule entry's notifications
                items.add(item);
            }
            return obj("Items", items);
        });
        on("T", "/Main/GetWallpaperData", r -> r.chart().get("Wallpaper"));
        on("T", "/Main/SwitchBedsideAdmission", r -> {
            JsonObject p = r.patient();
            JsonObject a = need(find(admissions(p), "PatientCSN", r.s("admissionCSN")), "The admission");
            return fullTicket(r.user().get("Identifier").getAsString(), p.get("Identifier").getAsString(), a.get("PatientCSN").getAsString());
        });
        on("T", "/Main/LogException", r -> {
            System.out.println("  app exception: " + r.body);
            db.getAsJsonArray("loggedExceptions").add(r.body);
            return "";
        });
        Handler storeAudit = r -> {
            if (r.ticket == null) throw new Fail(401, "Not signed in");
            JsonElement list = r.body.get("auditList");
            if (list != null && list.isJsonArray()) db.getAsJsonArray("auditEntries").addAll(list.getAsJsonArray());
            return null;
        };
        on("T", "/Audit/StoreAuditEntries", storeAudit);
        on("V", "/Audit/StoreAuditEntries", storeAudit);
        // what the app has reported so far, for a run to look at
        on("", "/Stored/reset", r -> { load(); return ""; }); // each test starts from data.json
        on("", "/Stored/auditEntries", r -> db.get("auditEntries"));
        on("", "/Stored/loggedExceptions", r -> db.get("loggedExceptions"));
        on("", "/Stored/devices", r -> db.get("devices"));
        on("", "/Stored/users", r -> db.get("users"));
        on("", "/Stored/patients", r -> db.get("patients"));
        on("", "/Stored/charts", r -> db.get("charts"));
        on("", "/Stored/portal", r -> obj("portalAccounts", db.get("portalAccounts"), "sentEmails", db.get("sentEmails")));
        on("", "/Stored/diningVendor", r -> { // ?vendor=2 serves every dining menu as CBORD's, 3 as a generic vendor's
            for (String k : db.getAsJsonObject("charts").keySet()) {
                JsonObject menu = db.getAsJsonObject("charts").getAsJsonObject(k).getAsJsonObject("Dining");
                if (menu != null) menu.addProperty("Vendor", Integer.parseInt(r.s("vendor")));
            }
            return true;
        });
        on("", "/Stored/relatedAdmissions", r -> { // ?on=true links the newborn's admission to PAT1's current one (two patients to pick), false unlinks
            JsonObject a = currentAdmission(find(db.getAsJsonArray("patients"), "Identifier", "PAT1"));
            if (Boolean.parseBoolean(r.s("on"))) a.add("RelatedAdmissions", a.get("_RelatedAdmissions")); else a.remove("RelatedAdmissions");
            return true;
        });
        on("", "/Stored/documentsLocked", r -> { db.addProperty("_documentsLocked", Boolean.parseBoolean(r.s("on"))); return true; }); // ?on=true: the lock check answers locked
        on("", "/Stored/componentFeatures", r -> { db.addProperty("_componentsOn", Boolean.parseBoolean(r.s("on"))); return true; });
        on("", "/Stored/emptyCareTeam", r -> { db.getAsJsonObject("charts").entrySet().forEach(c -> c.getValue().getAsJsonObject().remove("CareTeam")); return true; }); // every chart's care team empty until the next reset
        on("T", "/Notifications/SaveDevice", r -> {
            JsonObject u = r.user();
            JsonObject device = r.body.deepCopy();
            device.add("UserId", u.get("Identifier"));
            remove(db.getAsJsonArray("devices"), "ID", r.s("ID"));
            db.getAsJsonArray("devices").add(device);
            return true;
        });
        on("T", "/Notifications/GetPushNotificationDetails", r ->
                need(find(r.list("PushNotifications"), "PushNotificationID", r.s("PushNotificationID")), "The notification"));
        // an entry's notifications: the schedule's coming events are the Schedule entry's (feature 1), no other feature has any here
        on("T", "/Notifications/LoadNotifications", r -> "1".equals(r.s("feature")) ? comingEvents(r) : new JsonArray());
        // endregion

        // region Media
        Handler loadInfo = r -> r.ticket == null ? fail(401, "Not signed in") : obj("Url", "~/Blob?key=" + r.s("remoteKey"), "Key", r.s("remoteKey"), "MaximumRequestSize", 0);
        on("T", "/Media/GetBlobLoadInfo", loadInfo);
        on("V", "/Media/GetBlobLoadInfo", loadInfo);
        on("T", "/Media/GetBlobSaveInfo", r -> {
            r.user();
            String key = nextId("M") + (r.s("fileType") == null ? "" : "." + r.s("fileType"));
            return obj("Url", "~/Blob?key=" + key, "Key", key, "MaximumRequestSize", 1 << 20);
        });
        on("T", "/Media/DeletePatientMedia", r -> {
            r.user();
            return blobs.remove(r.s("remoteKey")) != null;
        });
        // endregion

        // region Notes
        on("T", "/Notes/GetPatientNotes", r -> {
            JsonArray notes = r.list("Notes");
            int images = 0;
            float audio = 0, video = 0;
            for (JsonElement e : notes) {
                int type = e.getAsJsonObject().get("NoteType").getAsInt();
                if (type == 96001) images++;
                if (type == 96002) audio += e.getAsJsonObject().get("MediaLength").getAsFloat();
                if (type == 96003) video += e.getAsJsonObject().get("MediaLength").getAsFloat();
            }
            return obj("Notes", notes, "ClinicalNotes", r.list("ClinicalNotes"), "ImageUsage", images,
                    "AudioUsage", audio, "VideoUsage", video, "UsageDisabledBySecurity", false);
        });
        on("T", "/Notes/CreatePatientNote", r -> {
            JsonObject note = r.o("note").deepCopy();
            String id = nextId("N");
            note.addProperty("NoteId", id);
            if (!note.has("CreationDate") || note.get("CreationDate").isJsonNull()) note.add("CreationDate", now());
            r.list("Notes").add(note);
            return id;
        });
        on("T", "/Notes/UpdatePatientNote", r -> {
            JsonObject note = r.o("note");
            JsonObject old = need(find(r.list("Notes"), "NoteId", note.get("NoteId").getAsString()), "The note");
            note.entrySet().forEach(m -> old.add(m.getKey(), m.getValue()));
            return true;
        });
        on("T", "/Notes/DeletePatientNote", r -> {
            if (!remove(r.list("Notes"), "NoteId", r.s("noteId"))) throw new Fail(200, "The note was not found");
            return true;
        });
        on("T", "/Notes/UpdateRemoteKey", r -> {
            need(find(r.list("Notes"), "NoteId", r.s("noteId")), "The note").addProperty("RemoteKey", r.s("remoteKey"));
            return null;
        });
        on("T", "/Notes/GetClinicalNoteContent", r ->
                need(find(r.list("ClinicalNotes"), "NoteId", r.s("noteId")), "The note").get("_Content"));
        // endregion

        // region Requests
        on("T", "/Requests/GetPatientRequests", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement c : r.list("RequestCategories")) {
                JsonObject cat = c.getAsJsonObject().deepCopy();
                for (JsonElement q : cat.getAsJsonArray("Requests")) {
                    JsonObject req = q.getAsJsonObject();
                    JsonObject made = find(r.list("PatientRequests"), "Key", req.get("Key").getAsString());
                    req.addProperty("RequestPending", made != null);
                    if (made != null) made.entrySet().forEach(m -> req.add(m.getKey(), m.getValue()));
                }
                out.add(cat);
            }
            return out;
        });
        on("T", "/Requests/SavePatientRequest", r -> {
            JsonObject req = r.o("patientRequest");
            if (find(r.list("PatientRequests"), "Key", req.get("Key").getAsString()) != null) throw new Fail(200, "This request is already pending");
            String id = nextId("R");
            r.list("PatientRequests").add(obj("Key", req.get("Key"), "RequestId", id, "PatientComment", req.get("PatientComment"),
                    "RequestStatus", "Pending", "WhenRequested", now()));
            return id;
        });
        on("T", "/Requests/UpdatePatientRequest", r -> {
            JsonObject req = r.o("patientRequest");
            JsonObject made = need(find(r.list("PatientRequests"), "RequestId", req.get("RequestId").getAsString()), "The request");
            made.add("PatientComment", req.get("PatientComment"));
            return made.get("RequestId").getAsString();
        });
        on("T", "/Requests/DeletePatientRequest", r -> {
            if (!remove(r.list("PatientRequests"), "RequestId", r.o("patientRequest").get("RequestId").getAsString())) throw new Fail(200, "The request was not found");
            return true;
        });
        // endregion

        // region Messages
        on("T", "/Messaging/GetMessages", r -> r.list("Messages"));
        on("T", "/Messaging/SaveMessage", r -> {
            JsonObject u = r.user();
            JsonObject m = obj("Subject", r.s("subject"), "Text", r.s("text"), "Sent", now(), "FromUserName", u.get("FullName"),
                    "FromUserPhotoKey", u.get("PhotoKey"), "FromProviderId", null, "Attention", r.body.get("attention"));
            r.list("Messages").add(m);
            return m;
        });
        // endregion

        // region Schedule
        on("T", "/Schedule/LoadSchedule", r -> {
            long day = millis(r.body.get("date"));
            LocalDate d = java.time.Instant.ofEpochMilli(day == 0 ? System.currentTimeMillis() : day).atZone(ZoneId.systemDefault()).toLocalDate();
            long from = d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(), to = from + 86_400_000L;
            JsonArray events = filter(r.list("Schedule"), e -> millis(e.get("StartInstant")) >= from && millis(e.get("StartInstant")) < to);
            return obj("HideScheduleButton", false, "Events", events);
        });
        on("T", "/Schedule/CreateUserCreatedEvent", r -> {
            JsonObject ev = r.o("userCreatedEvent").deepCopy();
            JsonObject u = r.user();
            String id = ev.has("Id") && !ev.get("Id").isJsonNull() && !ev.get("Id").getAsString().isEmpty() ? ev.get("Id").getAsString() : null;
            if (id != null) {
                JsonObject old = need(find(r.list("Schedule"), "Id", id), "The event");
                if (!"UserEvent".equals(old.get("Type").getAsString())) throw new Fail(200, "Only your own events can be changed");
                r.list("Schedule").remove(old);
            } else {
                id = nextId("UE") + "_1"; // the app matches a user event's instances by the Id before "_"
            }
            ev.addProperty("Id", id);
            ev.addProperty("Type", "UserEvent");
            ev.add("CreatingUser", u.get("Identifier"));
            ev.add("CreatingUserName", u.get("FullName"));
            ev.addProperty("IsNewEvent", false);
            ev.addProperty("_MenuItemType", 3);
            r.list("Schedule").add(ev);
            return id;
        });
        on("T", "/Schedule/DeleteUserCreatedEvent", r -> {
            JsonObject ev = need(find(r.list("Schedule"), "Id", r.s("eventId")), "The event");
            if (!"UserEvent".equals(ev.get("Type").getAsString())) throw new Fail(200, "Only your own events can be deleted");
            return r.list("Schedule").remove(ev);
        });
        on("T", "/Schedule/GetUserEventDetail", r -> {
            JsonObject ev = need(find(r.list("Schedule"), "Id", r.s("eventId")), "The event");
            return obj("Location", ev.get("Location"), "CreatingUser", ev.get("CreatingUser"), "UserEventId", ev.get("Id"),
                    "IsInRoom", flag(ev, "IsInRoom"));
        });
        for (String p : new String[]{"GetAppointmentEventDetail", "GetClassEventDetail", "GetMedAdminDetail", "GetSurgeryEventDetail", "GetTaskDetail"}) {
            on("T", "/Schedule/" + p, r -> need(find(r.list("Schedule"), "Id", r.s("eventId")), "The event").get("_Details"));
        }
        // endregion

        // region Web session: a signed-in page of the portal for a web view ("Mode" names it)
        Handler webPage = r -> {
            r.chart();
            String mode = r.s("Mode");
            String page = "logout".equals(mode) ? "login" : "keepaliveasp".equals(mode) ? "keepalive.asp" : mode;
            StringBuilder q = new StringBuilder("?ticket=" + URLEncoder.encode(r.auth, StandardCharsets.UTF_8));
            if (r.body.has("Parameters")) for (JsonElement e : r.body.getAsJsonArray("Parameters")) {
                JsonObject o = e.getAsJsonObject();
                q.append('&').append(o.get("Name").getAsString()).append('=').append(URLEncoder.encode(o.get("Value").getAsString(), StandardCharsets.UTF_8));
            }
            return obj("RedirectURL", r.self + "/portal/" + page + q, "AllowedHosts", org().get("AllowedHosts"));
        };
        routes.put("W/GetMyChartLoginToken", new Route(webPage, true));
        routes.put("W/GetMyChartUrl", new Route(webPage, true));
        on("", "/portal/", r -> new Text("<html><body><h1>" + r.path.substring(8) + "</h1></body></html>"));
        // after-visit summaries of the admission: the list, one document (its file by blob ticket), views logged
        routes.put("W/Appointments/GetBedsideAVS", new Route(r -> obj("AvsSnapshots", r.list("AvsSnapshots")), true));
        routes.put("W/Document/getDocument", new Route(r -> {
            JsonObject avs = need(find(r.list("AvsSnapshots"), "DcsID", r.s("DcsId")), "The document");
            return obj("Attachment", obj("FileExtension", "pdf", "Label", avs.get("Title"), "DcsId", avs.get("DcsID"), "BlobResourceTicket", avs.get("_Blob")));
        }, true));
        routes.put("W/Utilities/getBlobResource", new Route(r -> {
            byte[] b = blobs.get(r.s("BlobResourceTicket"));
            if (b == null) throw new Fail(404, "No such file");
            return b;
        }, true));
        routes.put("W/Appointments/LogViewAVS", new Route(r -> { r.list("AvsViews").add(r.s("DcsID")); return null; }, true));
        // endregion

        // region Care team component: the admission's care team, each member with its provider's card and bio
        Handler careTeam = r -> {
            JsonArray all = new JsonArray();
            for (JsonElement e : r.list("CareTeam")) {
                JsonObject m = e.getAsJsonObject().deepCopy(), p = find(db.getAsJsonArray("providers"), "ProviderId", m.get("ProviderId").getAsString());
                JsonArray questions = new JsonArray();
                p.getAsJsonArray("Questions").forEach(q -> questions.add(obj("Question", q.getAsJsonObject().get("name"), "Answer", q.getAsJsonObject().get("value"))));
                m.add("ObjectID", p.get("ProviderId"));
                m.add("Name", p.get("DisplayName"));
                m.add("BackgroundColor", p.get("CardColor"));
                m.add("AboutMeStatement", p.get("AboutMe"));
                m.add("AboutMeQuestions", questions);
                all.add(m);
            }
            return all;
        };
        routes.put("W/ClinicalInfo/GetEncounterSpecificProviders", new Route(r -> obj("Providers", careTeam.handle(r)), true));
        routes.put("W/ClinicalInfo/GetEncounterSpecificProviderBioDetails", new Route(r -> obj("Provider",
                need(find((JsonArray) careTeam.handle(r), "ObjectID", r.s("ProviderID")), "The provider")), true));
        // endregion

        // region Care team and providers
        on("T", "/Provider/GetCareTeam", r -> {
            JsonArray all = r.list("CareTeam");
            return obj("Providers", all,
                    "ImportantProviders", filter(all, m -> flag(m, "IsAttending") || flag(m, "IsAdmitting")),
                    "AllProviders", all, "AddedViaRTLSProviders", filter(all, m -> flag(m, "WasAddedViaRTLS")));
        });
        on("T", "/Provider/GetProvider", r -> {
            r.user();
            return need(find(db.getAsJsonArray("providers"), "ProviderId", r.s("providerId")), "The provider");
        });
        // endregion

        // region Health metrics
        on("T", "/HealthMetrics/GetHealthMetrics", r -> r.chart().get("HealthMetrics"));
        on("T", "/HealthMetrics/GetLabResultComments", r -> {
            return need(find(r.list("LabResultComments"), "OrderId", r.s("orderId")), "The result");
        });
        // endregion

        // region Education
        on("T", "/Education/GetPatientPrescribedEducationTitles", r -> r.list("Education"));
        on("T", "/Education/GetOnePatientPrescribedEducationTitle", r -> {
            JsonObject title = need(find(r.list("Education"), "ElementId", r.s("titleId")), "The title");
            if (title.has("_Children")) return title.get("_Children"); // the title's topics and points
            JsonArray out = new JsonArray();
            out.add(title);
            return out;
        });
        on("T", "/Education/GetEducationProviderDefinitions", r -> { r.chart(); return db.get("educationProviders"); });
        on("T", "/Education/GetInlineEducationResource", r -> {
            for (JsonElement e : r.list("InlineEducation")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("_Key").getAsString().equals(r.s("searchText")) && o.get("_Category").getAsString().equals(r.s("searchCategory"))) return o;
            }
            return null; // nothing for that key
        });
        on("T", "/Education/UpdateEducationStatusKey", r -> {
            JsonArray keys = r.body.getAsJsonArray("educationElementKey"), statuses = r.body.getAsJsonArray("status");
            JsonObject last = null;
            for (int i = 0; i < keys.size(); i++) {
                JsonObject el = need(findElement(r.list("Education"), keys.get(i).getAsString()), "The education title");
                last = obj("IsStatusForCurrentUser", true, "Status", statuses.get(i), "EnteredAt", now());
                if (!el.has("StatusList") || el.get("StatusList").isJsonNull()) el.add("StatusList", new JsonArray());
                el.getAsJsonArray("StatusList").add(last);
                el.addProperty("IsTitleComplete", statuses.get(i).getAsInt() == 2);
                el.addProperty("IsNew", false);
            }
            return last;
        });
        // endregion

        // region Consents
        on("T", "/Consents/GetConsentList", r -> {
            JsonArray all = r.list("Consents");
            return obj("Consents", all, "IsReadOnlyFeatureEnabled", true,
                    "UnsignedConsents", filter(all, c -> !flag(c, "IsEsigned")), "SignedConsents", filter(all, c -> flag(c, "IsEsigned")));
        });
        on("T", "/Consents/CheckDocumentsLock", r -> {
            r.chart();
            return !flag(db, "_documentsLocked"); // true: the documents may be edited
        });
        on("T", "/Consents/LoadConsentContent", r -> {
            r.list("ConsentLoads").add(obj("ID", r.s("dcsID"), "ReadOnly", r.s("readOnly"))); // read back at /Stored/charts
            return need(find(r.list("Consents"), "ID", r.s("dcsID")), "The document").get("_Content");
        });
        on("T", "/Consents/SaveConsentContent", r -> {
            JsonObject c = need(find(r.list("Consents"), "ID", r.s("dcsID")), "The document");
            if (flag(c, "IsEsigned")) throw new Fail(200, "The document is already signed");
            c.add("_Content", r.body.get("newContent"));
            c.add("Signatures", r.body.get("webSigParams"));
            c.addProperty("Status", "Signed");
            c.add("SignedDate", now());
            c.addProperty("IsEsigned", true);
            c.add("CompletedRequiredSignatures", c.get("TotalRequiredSignatures"));
            c.add("CompletedRequiredSignatureFields", c.get("TotalRequiredSignatureFields"));
            c.add("CompletedRequiredDateFields", c.get("TotalRequiredDateFields"));
            return true;
        });
        // endregion

        // region Questionnaires
        on("T", "/Questionnaires/GetQuestionnaireList", r -> {
            JsonArray all = r.list("Questionnaires");
            int filed = filter(all, q -> flag(q.getAsJsonObject("Progress"), "IsFiled")).size();
            return obj("Questionnaires", all, "TotalCount", all.size(), "FiledCount", filed, "UnfiledCount", all.size() - filed);
        });
        on("T", "/Questionnaires/StartQuestionnaire", r -> {
            JsonObject q = need(find(r.list("Questionnaires"), "RootInstKey", r.s("instKey")), "The questionnaire");
            JsonObject p = q.getAsJsonObject("Progress");
            if (flag(p, "IsFiled")) throw new Fail(200, "The questionnaire was already submitted");
            JsonObject u = r.user();
            p.addProperty("IsInProgress", true);
            p.addProperty("HasLockObtained", true);
            p.add("OwnerName", u.get("FullName"));
            p.add("OwnerWprID", u.get("Identifier"));
            p.add("LastTouchedAt", now());
            if (p.get("NextPage").getAsInt() == 0) moveTo(q, 0);
            return qnrResponse(q);
        });
        on("T", "/Questionnaires/AdvanceQuestionnaire", r -> {
            JsonObject q = saveAnswers(r);
            moveTo(q, flag(q.getAsJsonObject("Progress"), "IsJumpedBack") ? Integer.MAX_VALUE : pageIndex(q) + 1);
            return qnrResponse(q);
        });
        on("T", "/Questionnaires/BackQuestionnaire", r -> {
            JsonObject q = saveAnswers(r);
            moveTo(q, Math.max(0, pageIndex(q) - 1));
            return qnrResponse(q);
        });
        on("T", "/Questionnaires/JumpBackQuestionnaire", r -> {
            JsonObject q = saveAnswers(r);
            JsonObject p = q.getAsJsonObject("Progress");
            p.addProperty("NextLqfID", r.s("targetLqfID"));
            p.addProperty("NextPage", Integer.parseInt(r.s("targetPage")));
            p.addProperty("IsJumpedBack", true);
            p.addProperty("IsInReviewMode", false);
            return qnrResponse(q);
        });
        on("T", "/Questionnaires/SaveQuestionnaire", r -> qnrResponse(saveAnswers(r)));
        on("T", "/Questionnaires/SubmitQuestionnaire", r -> {
            JsonObject q = saveAnswers(r);
            JsonObject p = q.getAsJsonObject("Progress");
            p.addProperty("IsFiled", true);
            p.add("NextLqfID", JsonNull.INSTANCE);
            p.addProperty("IsInProgress", false);
            p.addProperty("IsInReviewMode", false);
            p.add("FiledAt", now());
            return qnrResponse(q);
        });
        // endregion

        // region Dining
        on("T", "/Dining/GetMenu", r -> r.chart().get("Dining"));
        on("T", "/Dining/SubmitTrayGeneric", r -> {
            JsonObject order = obj("Tray", r.body.get("tray"), "SubmittedAt", now());
            r.list("DiningOrders").add(order);
            return obj("Success", true, "MessageCode", "OK", "Message", "Your order was received.");
        });
        on("T", "/Dining/SubmitTray", r -> {
            JsonArray trays = r.body.get("tray").isJsonArray() ? r.body.getAsJsonArray("tray") : new JsonArray();
            JsonArray responses = new JsonArray();
            for (JsonElement t : trays) {
                JsonElement meal = t.isJsonObject() ? t.getAsJsonObject().get("MealId") : null;
                int id = meal == null ? 0 : meal.getAsInt();
                // the vendor takes a meal only with items in its order (<Item Id=.. Quantity=.. />)
                boolean items = t.toString().contains("<Item ");
                if (items) r.list("DiningOrders").add(obj("Tray", t, "SubmittedAt", now()));
                JsonArray messages = new JsonArray();
                messages.add(items ? obj("Id", "MealSubmitSuccess", "MessageText", "Submitted")
                        : obj("Id", "MealNoItems", "MessageText", "MealId " + id + " has no items selected"));
                responses.add(obj("Messages", messages, "mealId", id));
            }
            return obj("Responses", responses);
        });
        // endregion

        // region Patient portal account set-up
        on("T", "/MyChart/LoadMyChartInfo", r -> {
            r.chart();
            return db.get("portal");
        });
        on("T", "/MyChart/ValidateMyChartLoginId", r -> {
            r.user();
            String id = r.s("loginId");
            boolean ok = id != null && id.length() >= 4 && find(db.getAsJsonArray("portalAccounts"), "LoginId", id) == null;
            return obj("IsAvailable", ok, "Message", ok ? null : "That user name is taken or too short.", "MessageStringId", null);
        });
        on("T", "/MyChart/ValidateMyChartPassword", r -> {
            r.user();
            String pw = r.s("password");
            boolean ok = pw != null && pw.length() >= 8 && !pw.equalsIgnoreCase(r.s("loginId"));
            return obj("IsValid", ok, "Message", ok ? null : "Use at least 8 characters, not your user name.", "MessageStringId", null);
        });
        on("T", "/MyChart/ValidateMyChartPasswordHint", r -> {
            r.user();
            String hint = r.s("hint"), pw = r.s("password");
            boolean ok = hint == null || pw == null || !hint.toLowerCase().contains(pw.toLowerCase());
            return obj("IsValid", ok, "Message", ok ? null : "The hint may not contain the password.", "MessageStringId", null);
        });
        Handler createAccount = r -> {
            JsonObject u = r.user();
            if (find(db.getAsJsonArray("portalAccounts"), "LoginId", r.s("loginId")) != null) throw new Fail(200, "That user name is taken.");
            db.getAsJsonArray("portalAccounts").add(obj("LoginId", r.s("loginId"), "Email", r.s("emailAddress"),
                    "UserId", u.get("Identifier"), "PatientId", r.s("patientId")));
            u.addProperty("HasMyChart", true);
            return true;
        };
        on("T", "/MyChart/CreateMyChartAccount", createAccount);
        on("T", "/MyChart/CreateMyChartAccountNP", createAccount);
        on("T", "/MyChart/SendMyChartEmail", r -> {
            JsonObject u = r.user();
            db.getAsJsonArray("sentEmails").add(obj("UserId", u.get("Identifier"), "PatientId", r.s("patientId"), "SentAt", now()));
            return true;
        });
        // endregion

        on("T", "/Extensibility/GetFDILink", r -> {
            r.chart();
            return need(find(db.getAsJsonArray("integrationLinks"), "_RecordId", r.s("fdiRecordID")), "The integration");
        });

        // region Live events (SignalR over polling: negotiate, connect, poll, send, abort)
        on("V", "/Notifications/GetToken", r -> {
            if (r.auth == null) throw new Fail(401, "Not signed in");
            String token = "S~" + UUID.randomUUID();
            signalRTokens.add(token);
            return token;
        });
        String hub = "/notificationservices/signalr/";
        routes.put(hub + "negotiate", new Route(r -> {
            String id = UUID.randomUUID().toString();
            signalR.put(id, obj("Authenticated", r.auth != null, "Topics", new JsonArray(), "Messages", new JsonArray()));
            // The negotiate answer holds only the token, the connection id and the protocol
            // version; an ASP.NET SignalR server also sends fields such as the URL, the keep-alive
            // and disconnect timeouts and whether to try WebSockets.
            return obj("ConnectionToken", id, "ConnectionId", id, "ProtocolVersion", "1.3");
        }, true));
        routes.put(hub + "connect", new Route(r -> obj("C", String.valueOf(hubConnection(r).getAsJsonArray("Messages").size()), "S", 1, "M", new JsonArray()), true));
        routes.put(hub + "poll", new Route(r -> {
            // every message after the client's cursor; the cursor is the count it has seen
            JsonArray all = hubConnection(r).getAsJsonArray("Messages"), out = new JsonArray();
            // The poll answers at once, with an empty M when nothing new has arrived, whereas
            // SignalR's long-polling transport holds the request open until a message arrives or a
            // timeout passes.
            for (int i = Integer.parseInt(r.query.getOrDefault("messageId", "0")); i < all.size(); i++) out.add(all.get(i));
            return obj("C", String.valueOf(all.size()), "M", out);
        }, true));
        routes.put(hub + "send", new Route(r -> {
            JsonObject c = hubConnection(r), call = JsonParser.parseString(r.form.get("data")).getAsJsonObject();
            JsonArray a = call.getAsJsonArray("A");
            String method = call.get("M").getAsString();
            Object result;
            if (method.equals("SetConnectionParameters")) {
                boolean known = signalRTokens.contains(a.get(1).getAsJsonObject().get("token").getAsString());
                c.addProperty("Authenticated", known);
                result = String.valueOf(known);
            } else if (!c.get("Authenticated").getAsBoolean()) {
                return obj("I", call.get("I"), "E", call.get("H").getAsString() + "." + method + ": not authenticated");
            } else if (method.equals("SubscribeTopic")) {
                result = a.get(0).getAsString() + "/" + a.get(1).getAsString();
                c.getAsJsonArray("Topics").add(String.valueOf(result));
            } else if (method.equals("KeepSessionAlive")) {
                result = "true";
            } else {
                return obj("I", call.get("I"), "E", "No hub method " + method);
            }
            return obj("I", call.get("I"), "R", result);
        }, true));
        routes.put(hub + "abort", new Route(r -> signalR.remove(r.query.get("connectionToken")) != null, true));
        // stand-in for the event source: {"Topic": "type/criteria", "Events": [{"EventCursor": n, ...}]}
        routes.put(hub + "publish", new Route(r -> {
            JsonPrimitive topic = new JsonPrimitive(r.s("Topic"));
            JsonArray events = r.body.getAsJsonArray("Events");
            int reached = 0;
            for (JsonObject c : signalR.values()) {
                if (!c.getAsJsonArray("Topics").contains(topic)) continue;
                JsonArray args = new JsonArray();
                args.add(events);
                args.add(events.size());
                args.add(topic);
                c.getAsJsonArray("Messages").add(obj("H", "SignalRHub", "M", "newSubscribedEvent", "A", args));
                reached++;
            }
            return reached;
        }, true));
        // endregion
    }

    // region Questionnaire helpers

    static JsonObject qnrResponse(JsonObject q) {
        return obj("Progress", q.get("Progress"), "Questionnaire", q, "Interruption", null);
    }

    /** Keeps the answers sent with the questionnaire; the stored copy keeps the question definitions. */
    static JsonObject saveAnswers(Req r) {
        JsonObject sent = r.o("questionnaire");
        JsonObject q = need(find(r.list("Questionnaires"), "RootInstKey", sent.get("RootInstKey").getAsString()), "The questionnaire");
        if (flag(q.getAsJsonObject("Progress"), "IsFiled")) throw new Fail(200, "The questionnaire was already submitted");
        Map<String, JsonElement> answers = new HashMap<>();
        collectAnswers(sent.get("Pages"), answers);
        applyAnswers(q.get("Pages"), answers);
        q.getAsJsonObject("Progress").add("LastTouchedAt", now());
        return q;
    }

    static void collectAnswers(JsonElement e, Map<String, JsonElement> into) {
        if (e == null || e.isJsonNull()) return;
        if (e.isJsonArray()) e.getAsJsonArray().forEach(v -> collectAnswers(v, into));
        if (!e.isJsonObject()) return;
        JsonObject o = e.getAsJsonObject();
        if (o.has("Answers") && o.has("Id")) into.put(o.get("Id").getAsString(), o.get("Answers"));
        collectAnswers(o.get("Questions"), into);
    }

    static void applyAnswers(JsonElement e, Map<String, JsonElement> answers) {
        if (e == null || e.isJsonNull()) return;
        if (e.isJsonArray()) e.getAsJsonArray().forEach(v -> applyAnswers(v, answers));
        if (!e.isJsonObject()) return;
        JsonObject o = e.getAsJsonObject();
        if (o.has("QuestionType") && answers.containsKey(o.get("Id").getAsString())) o.add("Answers", answers.get(o.get("Id").getAsString()));
        applyAnswers(o.get("Questions"), answers);
    }

    /** Position of the current page in Pages; NextPage counts pages of the same Id from 1. */
    static int pageIndex(JsonObject q) {
        JsonObject p = q.getAsJsonObject("Progress");
        String lqf = p.get("NextLqfID").isJsonNull() ? null : p.get("NextLqfID").getAsString();
        int n = 0;
        JsonArray pages = q.getAsJsonArray("Pages");
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).getAsJsonObject().get("Id").getAsString().equals(lqf) && ++n == p.get("NextPage").getAsInt()) return i;
        }
        return pages.size();
    }

    /** Moves to page i; past the last page (or after a jump back) it is shown for review until submitted (NextLqfID stays set: blank means complete). */
    static void moveTo(JsonObject q, int i) {
        JsonObject p = q.getAsJsonObject("Progress");
        JsonArray pages = q.getAsJsonArray("Pages");
        p.addProperty("IsJumpedBack", false);
        if (i >= pages.size()) {
            p.add("NextLqfID", q.get("RootLqfID"));
            p.addProperty("NextPage", 0);
            p.addProperty("IsInReviewMode", true);
            return;
        }
        String id = pages.get(i).getAsJsonObject().get("Id").getAsString();
        int n = 0;
        for (int k = 0; k <= i; k++) if (pages.get(k).getAsJsonObject().get("Id").getAsString().equals(id)) n++;
        p.addProperty("NextLqfID", id);
        p.addProperty("NextPage", n);
        p.addProperty("IsInReviewMode", false);
        JsonArray log = p.has("AuditLog") && p.get("AuditLog").isJsonArray() ? p.getAsJsonArray("AuditLog") : new JsonArray();
        JsonObject entry = obj("LqfID", id, "Page", n);
        if (!log.contains(entry)) log.add(entry);
        p.add("AuditLog", log);
    }

    // endregion

    static JsonObject findElement(JsonArray elements, String key) {
        for (JsonElement e : elements) {
            JsonObject o = e.getAsJsonObject();
            if (key.equals(o.get("ElementKey").getAsString()) || key.equals(o.get("ElementId").getAsString())) return o;
            for (String children : new String[]{"Children", "_Children"}) {
                if (o.has(children) && o.get(children).isJsonArray()) {
                    JsonObject c = findElement(o.getAsJsonArray(children), key);
                    if (c != null) return c;
                }
            }
        }
        return null;
    }
}
