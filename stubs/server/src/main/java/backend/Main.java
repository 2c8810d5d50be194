// Stand-in back end for the app's hosts: http on 80, https on 443, GraphQL and REST from one store.
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.*;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;

public final class Main {
    private final Store s;
    private final Gql gql;
    private final Rest rest;

    Main(Store store) throws Exception {
        s = store;
        gql = new Gql(store);
        rest = new Rest(store);
    }

    /** Args/env: bind address (BACKEND_ADDR, default 127.0.0.1), seed (BACKEND_SEED), key store (BACKEND_KEYSTORE). */
    public static void main(String[] args) throws Exception {
        String addr = args.length > 0 ? args[0] : env("BACKEND_ADDR", "127.0.0.1");
        String seed = args.length > 1 ? args[1] : env("BACKEND_SEED", "seed.json");
        String keystore = args.length > 2 ? args[2] : env("BACKEND_KEYSTORE", "/tmp/fleet-backend/server.jks");
        String pass = env("BACKEND_STOREPASS", "changeit");
        int httpPort = Integer.parseInt(env("BACKEND_HTTP_PORT", "80"));
        int httpsPort = Integer.parseInt(env("BACKEND_HTTPS_PORT", "443"));

        Main m = new Main(new Store(new File(seed)));

        HttpServer http = HttpServer.create(new InetSocketAddress(addr, httpPort), 50);
        http.createContext("/", m::handle);
        http.setExecutor(Executors.newFixedThreadPool(8));

        KeyStore ks = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(keystore)) {
            ks.load(in, pass.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(addr, httpsPort), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", m::handle);
        https.setExecutor(Executors.newFixedThreadPool(8));

        http.start();
        https.start();
        System.out.println("backend listening on " + addr + ":" + httpPort + " (http) and :" + httpsPort + " (https)");
    }

    static String env(String k, String def) {
        String v = System.getenv(k);
        return v == null || v.isEmpty() ? def : v;
    }

    /** A reply: status, content type and body. */
    record Reply(int status, String type, String body) {
        static Reply json(int status, Object value) {
            try {
                return new Reply(status, "application/json; charset=utf-8", Store.M.writeValueAsString(value));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        static Reply text(int status, String body) { return new Reply(status, "text/plain; charset=utf-8", body); }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            JsonNode body = raw.isBlank() ? Store.M.createObjectNode() : Store.M.readTree(raw);
            if (path.equals("/graphql") || path.equals("/graphql/")) {
                r = method.equals("POST") ? Reply.json(200, gql.execute(body)) : Reply.json(405, Map.of("message", "POST only"));
            } else if (path.equals("/__store") && method.equals("GET")) {
                synchronized (s) {
                    r = Reply.json(200, s.root);
                }
            } else {
                synchronized (s) {
                    r = rest.handle(method, path, query, body);
                }
            }
        } catch (IllegalArgumentException | IOException e) {
            r = Reply.json(400, Map.of("response", "failed", "message", String.valueOf(e.getMessage())));
        } catch (RuntimeException e) {
            e.printStackTrace();
            r = Reply.json(500, Map.of("response", "failed", "message", String.valueOf(e)));
        }
        System.out.println(method + " " + ex.getRequestHeaders().getFirst("Host") + path + " -> " + r.status());
        byte[] out = r.body().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", r.type());
        ex.sendResponseHeaders(r.status(), out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            int i = part.indexOf('=');
            if (i < 0) q.put(URLDecoder.decode(part, StandardCharsets.UTF_8), "");
            else q.put(URLDecoder.decode(part.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(part.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }
}
