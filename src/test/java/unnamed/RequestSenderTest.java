/*
 * Checks RequestSender.send's result against a Receiver: a 200 reply gives 1, a 402 reply gives 2,
 * and with nothing listening send also gives 2. The helper starts the receiver, sends one fixed
 * message, checks it arrived unchanged and stops the receiver even when an assertion fails.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** RequestSender posts its message to the JAD's Service-URL: 1 when the service takes it, 2 otherwise. */
public class RequestSenderTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @Test
    public void theServiceTakesTheMessage() throws Exception {
        assertEquals(1, send(200));
    }

    @Test
    public void aRefusalOrNoServiceIsAFailure() throws Exception {
        assertEquals(2, send(402));
        // The helper has stopped its receiver by now, so nothing listens on 8544 and this send
        // cannot get through.
        RequestSender sender = new RequestSender();
        sender.message = "544,bowling,1,0003,,g";
        assertEquals(2, sender.send());
    }

    private static int send(int status) throws Exception {
        Receiver service = Receiver.start(status);
        try {
            RequestSender sender = new RequestSender();
            sender.message = "544,bowling,1,0003,,ego";
            int result = sender.send();
            assertEquals("[544,bowling,1,0003,,ego]", service.messages.toString());
            return result;
        } finally {
            service.stop();
        }
    }
}
