/*
 * Posts the text in the message field as a UTF-8 plain-text body to the URL in the JAD property,
 * read through Bowling.instance, so the MIDlet must exist first. Failures come back as a status
 * code rather than an exception.
 */
package unnamed;

import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Sends message to the game's service, whose address the MIDlet property "Service-URL" sets.
 */
public class RequestSender {
    public String message;

    /**
     * Posts message; returns 1 when the service took it and 2 when sending failed.
     */
    public int send() {
        HttpConnection connection = null;
        try {
            connection = (HttpConnection) Connector.open(Bowling.instance.getAppProperty("Service-URL"));
            connection.setRequestMethod(HttpConnection.POST);
            byte[] body = message.getBytes("UTF-8");
            connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
            OutputStream out = connection.openOutputStream();
            out.write(body);
            out.close();
            // Any response other than 200 yields 2, as does any exception while opening, writing
            // or reading the code.
            return connection.getResponseCode() == HttpConnection.HTTP_OK ? 1 : 2;
        } catch (Exception exception) {
            return 2;
        } finally {
            // The connection is closed on every path, and a failure to close leaves the returned
            // code as it is.
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception exception) {
                // 忽略异常
            }
        }
    }
}
