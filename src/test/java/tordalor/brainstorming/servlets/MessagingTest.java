/*
 * Tests the XMPP round trip through the web app's json actions, using the shared program and the
 * logged-in moderator. A message sent from a browser reaches the moderator with its body and Jive
 * properties mapped from the request. Moderator messages of the topic types maintain the topic
 * list. Other moderator messages queue per session for my-news. The @Before step empties the
 * moderator's queue so each test's nextToModerator sees only its own traffic.
 */
package tordalor.brainstorming.servlets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.Before;
import org.junit.Test;

import tordalor.brainstorming.TestHost;

public class MessagingTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own cookies and session.
     */
    private final TestHost.Browser browser = new TestHost.Browser();

    @Before
    public void start() throws Exception {
        TestHost.start();
        TestHost.clearModerator();
    }

    @Test
    public void sendMessageReachesModeratorWithProperties() throws Exception {
        // The mapping is seeme_object to object, name to username and seeme-topic-id to topic-id.
        final String answer = browser.get("json?action=send-message&text=Idee&name=Anna&seeme_object=Ellipse"
                + "&seeme-topic-id=t1").body();
        // The answer is a JSON object holding the generated message id, which must match the
        // property sent.
        final Object id = ((JSONObject) JSONValue.parse(answer)).get("seeme-message-id");
        final Message message = TestHost.nextToModerator();
        assertEquals("Idee", message.getBody());
        final Map<String, Object> properties = JivePropertiesManager.getProperties(message);
        assertEquals("t1", properties.get("topic-id"));
        assertEquals("Ellipse", properties.get("object"));
        assertEquals("Anna", properties.get("username"));
        assertEquals(Boolean.TRUE, properties.get("seeme-plugin-Brainstorming-SmallWebClient"));
        // jsessionid names the browser's session; replies are addressed by it further down.
        assertNotNull(properties.get("jsessionid"));
        assertEquals(id, properties.get("seeme-message-id"));

        // An id supplied by the client is echoed back and forwarded instead of a generated one.
        assertEquals("{\"seeme-message-id\":\"own-1\"}",
                browser.get("json?action=send-message&text=x&seeme-message-id=own-1").body());
        assertEquals("own-1", JivePropertiesManager.getProperty(TestHost.nextToModerator(), "seeme-message-id"));
    }

    @Test
    public void postMessageDeliversFormFieldsAndFileAndRefusesPlainPost() throws Exception {
        // Bytes 0 and 255 check that binary content survives the Base64 transfer.
        final byte[] file = {0, 1, 2, (byte) 255, 'x'};
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        // This is a hand-built multipart body with boundary XYZ and the CRLF line ends the format
        // requires. The text part holds a non-ASCII character encoded as UTF-8.
        body.write(("--XYZ\r\nContent-Disposition: form-data; name=\"text\"\r\n\r\nBild für Bo\r\n"
                + "--XYZ\r\nContent-Disposition: form-data; name=\"name\"\r\n\r\nBo\r\n"
                + "--XYZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"skizze.bin\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(file);
        body.write("\r\n--XYZ--\r\n".getBytes(StandardCharsets.UTF_8));
        // The query says name=Query but the form field says Bo. The expected username is "Bo", so
        // the form field wins.
        final String answer = browser.post("json?action=post-message&name=Query&topic-id=t2",
                "multipart/form-data; boundary=XYZ", body.toByteArray()).body();

        final Message message = TestHost.nextToModerator();
        assertEquals("Bild für Bo", message.getBody());
        final Map<String, Object> properties = JivePropertiesManager.getProperties(message);
        assertArrayEquals(file, Base64.getDecoder().decode((String) properties.get("file")));
        // 5 is the length of the uploaded byte array.
        assertEquals(5, properties.get("file-size"));
        assertEquals("skizze.bin", properties.get("file-name"));
        assertNotNull(properties.get("file-token"));
        assertEquals("t2", properties.get("topic-id"));
        assertEquals("Bo", properties.get("username"));
        assertTrue(answer.contains((String) properties.get("seeme-message-id")));

        // post-message with a plain-text body instead of multipart answers 500.
        assertEquals(500, browser.post("json?action=post-message&text=x", "text/plain", new byte[1]).statusCode());
    }

    @Test
    public void topicMessagesMaintainTopicList() throws Exception {
        // The expected "Frage" shows that surrounding spaces are trimmed from the topic. Both
        // topic-added and topic-update with topic-active true add an entry; an entry without
        // topic-id is not listed.
        TestHost.fromModerator("topic", Map.of("seeme-message-type", "topic-added", "topic-id", "a", "topic", " Frage "));
        TestHost.fromModerator("topic", Map.of("seeme-message-type", "topic-update", "topic-id", "b", "topic", "Zweite",
                "topic-active", true));
        TestHost.fromModerator("topic", Map.of("seeme-message-type", "topic-added", "topic", "Ohne Id"));
        // Moderator messages arrive asynchronously, so the list is polled until the update
        // appears.
        String topics = browser.await("json?action=topics", body -> body.contains("Zweite"));
        assertTrue(topics.startsWith("{\"topics\":["));
        assertTrue(topics.contains("\"id\":\"a\"") && topics.contains("\"topic\":\"Frage\""));
        assertFalse(topics.contains("Ohne Id"));

        // topic-active false removes b, and topic-removed removes a.
        TestHost.fromModerator("topic", Map.of("seeme-message-type", "topic-update", "topic-id", "b", "topic", "Zweite",
                "topic-active", false));
        TestHost.fromModerator("topic", Map.of("seeme-message-type", "topic-removed", "topic-id", "a"));
        // The removal of a is sent after b's deactivation, so the test waits for Frage to vanish
        // and then also expects Zweite gone.
        topics = browser.await("json?action=topics", body -> !body.contains("Frage"));
        assertFalse(topics.contains("Frage") || topics.contains("Zweite"));
    }

    @Test
    public void repliesQueuePerSessionUntilDropped() throws Exception {
        // The second browser has its own cookie jar and so a separate session.
        final TestHost.Browser other = new TestHost.Browser();
        browser.get("json?action=send-message&text=Idee");
        final Object session = JivePropertiesManager.getProperty(TestHost.nextToModerator(), "jsessionid");

        // This is a reply addressed to this browser's session. The expected news below keeps only
        // ticket-success for it, without its body or ticket-error.
        TestHost.fromModerator("ok", Map.of("jsessionid", session, "ticket-success", "s1", "ticket-error", "e1"));
        // A reply to "all" lands in this session's queue. The second browser, which made no
        // request before, still gets an empty list.
        TestHost.fromModerator("Pause", Map.of("jsessionid", "all"));
        final String news = browser.await("json?action=my-news", body -> body.contains("Pause"));
        assertEquals("[{\"ticket-success\":\"s1\"},{\"body\":\"Pause\"}]", news);
        assertEquals("[]", other.get("json?action=my-news").body());

        // The drop parameter returns the queued entries and then empties the queue.
        assertEquals(news, browser.get("json?action=my-news&drop").body());
        assertEquals("[]", browser.get("json?action=my-news").body());
    }
}
