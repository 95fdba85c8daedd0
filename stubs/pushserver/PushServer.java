/*
 * Stand-in for the FCM push server (its legacy HTTP send endpoint), which can't be had here. It
 * listens on localhost, takes the JSON body that BaseClasses.NotificationSender posts
 * to /fcm/send, records it in `received`, prints it on one line and answers with a success count.
 * Point the app at it with the system property lecturecloud.push.url = url(). It delivers nothing
 * to a device.
 */
package pushserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class PushServer {
    /** Each message body received, in order of arrival. */
    public final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private final HttpServer server;

    /** Starts the server on the given port (0 picks a free one). */
    public PushServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/fcm/send", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) body.write(buffer, 0, n);
            String message = new String(body.toByteArray(), StandardCharsets.UTF_8);
            boolean sent = "POST".equals(exchange.getRequestMethod()) && message.contains("\"to\"");
            if (sent) {
                received.add(message);
                System.out.println(message);
            }
            byte[] answer = ("{\"success\":" + (sent ? 1 : 0) + ",\"failure\":" + (sent ? 0 : 1) + "}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(sent ? 200 : 400, answer.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(answer); }
        });
        server.start();
    }

    /** The send endpoint's address. */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/fcm/send";
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the server alone: java pushserver.PushServer [port] */
    public static void main(String[] args) throws IOException {
        PushServer pushServer = new PushServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("push server at " + pushServer.url());
    }
}
