package com.quavoto.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ad server, on 127.0.0.1: a POST to /ad/config answers with the text of a JSON
 * file; a POST to /ad/log is printed. Each request is kept as "path body".
 */
public class AdServerStub {

    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer mServer;

    public AdServerStub(int port, Path configFile) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/ad/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(path + " " + body);
            byte[] reply = new byte[0];
            if (path.equals("/ad/config")) {
                reply = Files.readAllBytes(configFile);
            } else {
                System.out.println("ad log: " + body);
            }
            exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(reply);
            }
        });
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }
}
