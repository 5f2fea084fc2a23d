/*
 * Runs a one-context HTTP server on localhost port 8544 that records every request body posted
 * under /sms and answers each with one fixed status, so tests can check what RequestSender sent
 * and how it takes the reply. A test gets one from start(status) and must call stop, which the
 * tests do in a finally block: the port stays bound otherwise and the next start would fail to
 * bind it.
 */
package unnamed;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The game's service as tests see it: on this machine at the address of the JAD's Service-URL,
 * it keeps each message it is sent and answers with the status the test gives.
 */
final class Receiver {
    /**
     * Filled from the server's handler thread, hence the synchronized add.
     */
    final List<String> messages = new ArrayList<String>();
    private HttpServer server;

    static Receiver start(final int status) throws Exception {
        final Receiver receiver = new Receiver();
        receiver.server = HttpServer.create(new InetSocketAddress("localhost", 8544), 0);
        receiver.server.createContext("/sms", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Reads to the end of the stream before decoding, so a UTF-8 character is never split
            // between reads.
            for (int b; (b = in.read()) >= 0; ) {
                body.write(b);
            }
            synchronized (receiver.messages) {
                receiver.messages.add(body.toString("UTF-8"));
            }
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        receiver.server.start();
        return receiver;
    }

    void stop() {
        server.stop(0);
    }
}
