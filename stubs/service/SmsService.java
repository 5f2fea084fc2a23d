/*
 * Stand-in for the game's SMS service, a server that cannot be had here. It takes the messages
 * that RequestSender posts ("544,<ApplicationID>,1,<fee code>,,<data>"), logs each one and
 * answers: a points upload (fee code 0003) is taken with 200; a purchase (any other fee code)
 * is billing, which this stand-in never grants, so it answers 402 unpaid; anything else gets 400.
 * Start: java -cp target/classes service.SmsService [port], port 8544 by default.
 */
package service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class SmsService {

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8544);
    }

    /**
     * Listens on port of this machine's loopback address until the returned server is stopped.
     */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", SmsService::handle);
        server.start();
        System.out.println("sms service listening on port " + server.getAddress().getPort());
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        String message = new String(body.toByteArray(), "UTF-8");
        String[] fields = message.split(",", -1);
        int status;
        if (fields.length != 6 || !fields[0].equals("544") || fields[1].isEmpty()) {
            status = 400;
        } else if (fields[3].equals("0003")) {
            status = fields[5].matches("[a-z]+") ? 200 : 400;
        } else {
            status = 402;
        }
        System.out.println("sms service: " + message + " -> " + status);
        byte[] answer = (status == 200 ? "OK" : "NO").getBytes("UTF-8");
        exchange.sendResponseHeaders(status, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }
}
