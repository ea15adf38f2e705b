/*
 * A plain stand-in of the image content server for this project, not the real one. It serves, over
 * HTTP on the loopback address, the files of one folder: index.txt (the image index, one line per
 * image: name, server version, tags, version, separated by tabs) and the images it names
 * (name + ".png"). Every file is sent with an ETag made from its bytes, and a request whose
 * If-None-Match equals it is answered 304 without a body. It counts the requests it gets.
 */
package com.prirevik.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Serves the files of a folder at http://127.0.0.1:port/. */
public class ContentServer {
    private final HttpServer server;
    private final File folder;
    private final List<String> requests = new CopyOnWriteArrayList<String>();

    private ContentServer(int port, File folder) throws IOException {
        this.folder = folder;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    /** Serves folder on 127.0.0.1:port (0 picks a free port). */
    public static ContentServer start(int port, File folder) throws IOException {
        ContentServer content = new ContentServer(port, folder);
        content.server.start();
        return content;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String ifNoneMatch = exchange.getRequestHeaders().getFirst("If-None-Match");
        requests.add(path + (ifNoneMatch != null ? " If-None-Match: " + ifNoneMatch : ""));
        try {
            String name = path.startsWith("/") ? path.substring(1) : path;
            File file = new File(folder, name);
            // only plain files directly in the folder
            if (name.isEmpty() || name.contains("/") || name.contains("\\") || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            String etag = etagOf(body);
            exchange.getResponseHeaders().set("ETag", etag);
            if (etag.equals(ifNoneMatch)) {
                exchange.sendResponseHeaders(304, -1);
                return;
            }
            if (name.endsWith(".png")) {
                exchange.getResponseHeaders().set("Content-Type", "image/png");
            } else if (name.endsWith(".txt")) {
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            }
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } finally {
            exchange.close();
        }
    }

    /** A quoted hex SHA-1 of the bytes. */
    static String etagOf(byte[] body) {
        try {
            StringBuilder etag = new StringBuilder("\"");
            for (byte b : MessageDigest.getInstance("SHA-1").digest(body)) {
                etag.append(String.format("%02x", b & 0xff));
            }
            return etag.append('"').toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL to give the client as pm.content. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** Every request so far as "path" or "path If-None-Match: etag", in order. */
    public List<String> requests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    /** java com.prirevik.standin.ContentServer PORT FOLDER */
    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: ContentServer PORT FOLDER");
            System.exit(2);
        }
        ContentServer content = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("ContentServer serving " + args[1] + " at " + content.getUrl());
    }
}
