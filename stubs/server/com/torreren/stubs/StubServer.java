// Stand-ins for the servers that can't be had here, on this machine's loopback:
// - the feed server: serves the files of a folder, with ETag and Last-Modified, and answers 304
//   when If-None-Match (or, without it, If-Modified-Since) matches;
// - SNS: answers the actions that PushManager calls, in SNS's XML, with ARNs made from the request.
// Run: java stubs/server/com/torreren/stubs/StubServer.java stubs/feed
package com.torreren.stubs;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {
    /** The ports that the app's settings name. */
    public static final int FEED_PORT = 18090;
    public static final int SNS_PORT = 18091;

    /** The SNS requests received, each as its form fields. */
    public static final List<Map<String, String>> snsRequests = new CopyOnWriteArrayList<>();

    public static HttpServer feed(Path folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), FEED_PORT), 0);
        server.createContext("/", exchange -> {
            Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (!file.startsWith(folder) || !Files.isRegularFile(file)) {
                send(exchange, 404, new byte[0]);
                return;
            }
            byte[] body = Files.readAllBytes(file);
            String eTag = "\"" + Integer.toHexString(Arrays.hashCode(body)) + "\"";
            String lastModified = DateTimeFormatter.RFC_1123_DATE_TIME.format(
                    Files.getLastModifiedTime(file).toInstant().atZone(ZoneOffset.UTC).withNano(0));
            exchange.getResponseHeaders().set("ETag", eTag);
            exchange.getResponseHeaders().set("Last-Modified", lastModified);
            Headers request = exchange.getRequestHeaders();
            boolean notModified = request.containsKey("If-None-Match")
                    ? eTag.equals(request.getFirst("If-None-Match"))
                    : lastModified.equals(request.getFirst("If-Modified-Since"));
            send(exchange, notModified ? 304 : 200, notModified ? new byte[0] : body);
        });
        return server;
    }

    /**
     * Accepts requests without checking the signature that SNS requires, and answers only
     * CreatePlatformEndpoint and Subscribe, while SNS has many more actions.
     */
    public static HttpServer sns() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), SNS_PORT), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] field = pair.split("=", 2);
                form.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8),
                        field.length > 1 ? URLDecoder.decode(field[1], StandardCharsets.UTF_8) : "");
            }
            snsRequests.add(form);
            String action = form.get("Action");
            String result;
            if ("CreatePlatformEndpoint".equals(action)) {
                result = "<EndpointArn>" + form.get("PlatformApplicationArn").replace(":app/", ":endpoint/") + "/"
                        + UUID.nameUUIDFromBytes(form.get("Token").getBytes(StandardCharsets.UTF_8)) + "</EndpointArn>";
            } else if ("Subscribe".equals(action)) {
                result = "<SubscriptionArn>" + form.get("TopicArn") + ":"
                        + UUID.nameUUIDFromBytes(form.get("Endpoint").getBytes(StandardCharsets.UTF_8)) + "</SubscriptionArn>";
            } else {
                send(exchange, 400, ("<ErrorResponse><Error><Type>Sender</Type><Code>InvalidAction</Code><Message>"
                        + action + "</Message></Error></ErrorResponse>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            String xml = "<" + action + "Response xmlns=\"http://sns.amazonaws.com/doc/2010-03-31/\"><" + action + "Result>"
                    + result + "</" + action + "Result><ResponseMetadata><RequestId>" + UUID.randomUUID()
                    + "</RequestId></ResponseMetadata></" + action + "Response>";
            send(exchange, 200, xml.getBytes(StandardCharsets.UTF_8));
        });
        return server;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        feed(Paths.get(args[0]).toAbsolutePath().normalize()).start();
        sns().start();
        System.out.println("Feed server on " + FEED_PORT + ", SNS on " + SNS_PORT);
    }
}
