/*
 * Stand-in for the Garsatia device-fingerprint service (a remote service that cannot be had here):
 * an HTTP server on 127.0.0.1, on a port chosen when it starts, that keeps each fingerprint posted
 * to /fingerprint and refuses a request it cannot read. The string resource
 * garsatia_fingerprint_url points the SDK at it.
 */
package com.garsatia.service;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FingerprintServer {
    private final List<Map<String, String>> fingerprints = new CopyOnWriteArrayList<>();
    private HttpServer server;

    /** Starts the server and returns the URL of its fingerprint endpoint. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/fingerprint";
    }

    public void shutdown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The fingerprints received, oldest first. */
    public List<Map<String, String>> getFingerprints() {
        return fingerprints;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        if (!"POST".equals(exchange.getRequestMethod()) || !"/fingerprint".equals(exchange.getRequestURI().getPath())) {
            status = 404;
        } else {
            Map<String, String> fingerprint;
            try (InputStreamReader body = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                fingerprint = new Gson().fromJson(body, new TypeToken<Map<String, String>>() { }.getType());
            } catch (JsonParseException e) {
                fingerprint = null;
            }
            if (fingerprint == null || fingerprint.get("deviceId") == null || fingerprint.get("key") == null) {
                status = 400;
            } else {
                fingerprints.add(fingerprint);
                status = 201;
            }
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }
}
