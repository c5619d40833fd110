/*
 * Stand-in for the app's backend: no real service stands behind it. A small in-memory server that
 * answers the app's HTTP calls (spec: STANDIN_API.md) from a seed data file, computing each reply
 * from the request and the data it keeps.
 */
package com.tallevia.baiyun.airportpass.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * HTTPS and plain HTTP on 127.0.0.1, routed by URL path only (the host is ignored). Every reply is
 * HTTP 200 with a JSON body; errors are told in the body. The data (a copy of the seed) lives in
 * {@link #data} and is read and changed under one lock.
 */
public class StandInServer {

    /** A REST path: the reply body computed from the request. */
    interface Route { JsonObject handle(Req req); }

    /** One msgname of the envelope protocol (§3): the reply's {@code cont} computed from the request's. */
    interface Msg { JsonElement handle(JsonObject cont, Req req); }

    /** Thrown by a {@link Msg} to answer with {@code result.rspcode != "0"}. */
    static class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String rspcode;
        Refusal(String rspcode, String rspdesc) { super(rspdesc); this.rspcode = rspcode; }
    }

    private static final String KEYSTORE = "stubs/server/standin-server.jks";
    private static final String DATA = "stubs/server/standin-data.json";
    private static final char[] PASSWORD = "standin".toCharArray();
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final JsonObject data;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, Msg> msgs = new LinkedHashMap<>();
    private HttpsServer https;
    private HttpServer http;
    private ExecutorService executor;

    private StandInServer(JsonObject seed) {
        this.data = seed.deepCopy();
        // §3 envelope protocol: three paths, dispatched on msgname
        route("/airport-inf/data", this::envelope);
        route("/byairport-inf/data", this::envelope);
        route("/inf/data", this::envelope);
        msg("JctVersionReq", this::jctVersion);            // C3
        msg("QryImageListReq", this::qryImageList);        // H16, F1
        // §4 /jct-api
        route("/jct-api/api/token/verifyToken", this::verifyToken);                    // E1 (C4)
        // §7 member (C5: UserInfoUtil.updateUserInfo)
        route("/user-service/getWxClientInfoByUnionId", this::wxClientInfoByUnionId);
    }

    private void route(String path, Route r) { routes.put(path, r); }

    private void msg(String msgname, Msg m) { msgs.put(msgname, m); }

    // ---------------------------------------------------------------- §3 envelope protocol

    private JsonObject envelope(Req req) {
        String msgname = str(req.body, "msgname");
        JsonObject reply = new JsonObject();
        reply.addProperty("msgname", msgname == null ? "" : msgname);
        reply.add("transactionid", req.body.has("transactionid") ? req.body.get("transactionid") : new JsonPrimitive(""));
        JsonObject cont = obj(req.body.get("cont"));
        Msg m = msgname == null ? null : msgs.get(msgname);
        JsonElement out;
        String code = "0", desc = "成功";
        if (m == null) {
            System.err.println("StandInServer: unknown msgname " + msgname + " on " + req.path);
            code = "1";
            desc = "unknown msgname";
            out = new JsonObject();
        } else {
            try {
                out = m.handle(cont, req);
            } catch (Refusal r) {
                code = r.rspcode;
                desc = r.getMessage();
                out = new JsonObject();
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("rspcode", code);
        result.addProperty("rspdesc", desc);
        reply.add("result", result);
        reply.add("cont", out);
        return reply;
    }

    /** C3: update = client older than appVersions.latest; upgrade (forced) = older than minSupported, or force. */
    private JsonElement jctVersion(JsonObject cont, Req req) {
        JsonObject v = data.getAsJsonObject("appVersions");
        String client = str(cont, "version");
        boolean update = compareVersions(client, str(v, "latest")) < 0;
        boolean upgrade = update && (compareVersions(client, str(v, "minSupported")) < 0
                || (v.has("force") && v.get("force").getAsBoolean()));
        JsonObject out = new JsonObject();
        out.addProperty("update", update);
        out.addProperty("upgrade", upgrade);
        if (update) {
            out.addProperty("version", str(v, "latest"));
            out.addProperty("downloadUrl", str(v, "downloadUrl"));
            out.addProperty("title", str(v, "title"));
            out.addProperty("message", str(v, "message"));
        }
        return out;
    }

    /** H16: the album entries whose albumKey matches, as [{name, imageUrl}]. */
    private JsonElement qryImageList(JsonObject cont, Req req) {
        String key = str(cont, "albumKey");
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("logoAlbum")) {
            JsonObject img = e.getAsJsonObject();
            if (key == null || !key.equals(str(img, "albumKey"))) continue;
            JsonObject item = new JsonObject();
            item.addProperty("name", str(img, "name"));
            item.addProperty("imageUrl", str(img, "imageUrl"));
            out.add(item);
        }
        return out;
    }

    // ---------------------------------------------------------------- §4 /jct-api

    /** E1: status 200 when the token is a live session of a member that is not deleted. */
    private JsonObject verifyToken(Req req) {
        return memberOfToken(req.p("token")) != null ? ok() : status(401, "token无效");
    }

    // ---------------------------------------------------------------- §7 member

    /** C5: the member with that unionId, without session fields. */
    private JsonObject wxClientInfoByUnionId(Req req) {
        JsonObject m = member("unionId", req.p("unionId"));
        if (m == null) return status(404, "用户不存在");
        JsonObject out = ok();
        out.add("data", publicMember(m));
        return out;
    }

    // ---------------------------------------------------------------- data helpers

    /** The live (not deleted) member whose field {@code key} equals {@code value} as text, or null. */
    JsonObject member(String key, String value) {
        if (value == null) return null;
        for (JsonElement e : data.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject();
            if (value.equals(str(m, key)) && !deleted(m)) return m;
        }
        return null;
    }

    /** The live member of a session token, or null. */
    JsonObject memberOfToken(String token) {
        JsonObject s = token == null ? null : obj(data.getAsJsonObject("sessions").get(token));
        return s == null || s.size() == 0 ? null : member("openId", str(s, "openId"));
    }

    static boolean deleted(JsonObject m) {
        for (String k : new String[]{"deleted", "isDeleted"}) {
            String v = str(m, k);
            if ("1".equals(v) || "true".equals(v)) return true;
        }
        return false;
    }

    /** A copy of the member without the fields that belong to a login session. */
    static JsonObject publicMember(JsonObject m) {
        JsonObject c = m.deepCopy();
        c.remove("token");
        c.remove("deviceId");
        return c;
    }

    /** Dotted numeric compare ("1.10" > "1.9"); missing parts count as 0, non-digits are ignored. */
    static int compareVersions(String a, String b) {
        String[] x = (a == null ? "" : a).split("\\."), y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private static long num(String s) {
        String d = s.replaceAll("\\D", "");
        return d.isEmpty() ? 0 : Long.parseLong(d.length() > 18 ? d.substring(0, 18) : d);
    }

    static JsonObject status(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return o;
    }

    static JsonObject ok() { return status(200, "操作成功"); }

    /** A member's value as text (numbers as written), or null when absent or JSON null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** An object, also from JSON text; anything else gives an empty object. */
    static JsonObject obj(JsonElement e) {
        if (e == null || e.isJsonNull()) return new JsonObject();
        if (e.isJsonObject()) return e.getAsJsonObject();
        if (e.isJsonPrimitive()) {
            try {
                JsonElement p = JsonParser.parseString(e.getAsString());
                if (p.isJsonObject()) return p.getAsJsonObject();
            } catch (RuntimeException ignored) {
            }
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- requests

    /** One request: path, parameters from the query and a JSON body (body values win), the body itself. */
    static class Req {
        final String method, path;
        final Map<String, String> params = new HashMap<>();
        JsonObject body = new JsonObject();

        Req(String method, String path, String rawQuery, String bodyText) {
            this.method = method;
            this.path = path;
            if (rawQuery != null) {
                for (String seg : rawQuery.split("&")) {
                    if (seg.isEmpty()) continue;
                    int eq = seg.indexOf('=');
                    put(decode(eq < 0 ? seg : seg.substring(0, eq)), eq < 0 ? "" : decode(seg.substring(eq + 1)));
                }
            }
            if (bodyText != null && !bodyText.trim().isEmpty()) {
                try {
                    JsonElement b = JsonParser.parseString(bodyText);
                    if (b.isJsonObject()) body = b.getAsJsonObject();
                } catch (RuntimeException e) {
                    System.err.println("StandInServer: body of " + path + " is not JSON: " + bodyText);
                }
            }
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                if (e.getValue().isJsonPrimitive()) put(e.getKey(), e.getValue().getAsString());
            }
        }

        private void put(String k, String v) {
            v = v.trim();
            if (!v.isEmpty()) params.put(k.trim(), v);
        }

        /** The parameter's trimmed value, or null when absent or empty. */
        String p(String name) { return params.get(name); }

        /** Percent-decoding as UTF-8 ('+' stays '+'); a malformed escape is kept as it is. */
        static String decode(String s) {
            if (s.indexOf('%') < 0) return s;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                int hi, lo;
                if (c == '%' && i + 2 < s.length() && (hi = Character.digit(s.charAt(i + 1), 16)) >= 0
                        && (lo = Character.digit(s.charAt(i + 2), 16)) >= 0) {
                    out.write(hi * 16 + lo);
                    i += 2;
                } else {
                    byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                    out.write(b, 0, b.length);
                }
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            // the path as sent (a "//x" start would parse as an authority), doubled slashes collapsed
            String path = ex.getRequestURI().toString().replaceFirst("[?#].*$", "")
                    .replaceFirst("^[a-zA-Z]+://[^/]*", "").replaceAll("/{2,}", "/");
            if (path.isEmpty()) path = "/";
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            String body;
            try (InputStream in = ex.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Req req = new Req(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(), body);
            Route r = routes.get(path);
            JsonObject reply;
            if (r == null) {
                System.err.println("StandInServer: no such path " + ex.getRequestMethod() + " " + path);
                reply = status(404, "no such path");
            } else {
                try {
                    synchronized (data) {
                        reply = r.handle(req);
                    }
                } catch (RuntimeException e) {
                    System.err.println("StandInServer: " + path + " failed: " + e);
                    e.printStackTrace();
                    reply = status(500, "stand-in error: " + e);
                }
            }
            byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- start / stop

    /** The seed data file: system property standin.data, else stubs/server/standin-data.json. */
    public static JsonObject defaultSeed() {
        String file = System.getProperty("standin.data", DATA);
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read stand-in data " + Paths.get(file).toAbsolutePath(), e);
        }
    }

    /** Starts HTTPS and HTTP on 127.0.0.1; port 0 picks a free port. */
    public static StandInServer start(JsonObject seed, int httpsPort, int httpPort) throws IOException {
        StandInServer s = new StandInServer(seed);
        try {
            KeyStore ks = KeyStore.getInstance("JKS");
            try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("standin.keystore", KEYSTORE)))) {
                ks.load(in, PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            s.executor = Executors.newCachedThreadPool();
            s.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
            s.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
            for (HttpServer h : new HttpServer[]{s.https, s.http}) {
                h.createContext("/", s::serve);
                h.setExecutor(s.executor);
                h.start();
            }
            return s;
        } catch (IOException e) {
            s.stop();
            throw e;
        } catch (Exception e) {
            s.stop();
            throw new IOException("cannot start the stand-in: " + e, e);
        }
    }

    public int httpsPort() { return https.getAddress().getPort(); }

    public int httpPort() { return http.getAddress().getPort(); }

    public void stop() {
        if (https != null) https.stop(0);
        if (http != null) http.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    /** Start the stand-in alone: HTTPS 443 and HTTP 80 (or the two ports given) with the default seed. */
    public static void main(String[] args) throws IOException {
        int httpsPort = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        StandInServer s = start(defaultSeed(), httpsPort, httpPort);
        System.out.println("StandInServer listening on https://127.0.0.1:" + s.httpsPort()
                + " and http://127.0.0.1:" + s.httpPort() + " (any host name; routed by path)");
    }
}
