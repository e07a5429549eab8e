/*
 * Checks the web app's simple endpoints on the shared program. json with a missing or unknown
 * action answers 400 with the usage text, and yui serves a JavaScript resolver. The admin page
 * says messenger configuration is not available. The xmpp servlet forwards posted text to the
 * moderator and answers with an HTML-escaped history, newest entry first.
 */
package tordalor.brainstorming.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

import tordalor.brainstorming.TestHost;

public class WebAppTest {

    /**
     * A new browser per test method, so each test starts in a fresh session.
     */
    private final TestHost.Browser browser = new TestHost.Browser();

    @BeforeClass
    public static void start() throws Exception {
        TestHost.start();
    }

    @Test
    public void jsonWithoutKnownActionAnswersUsage() throws Exception {
        // The missing-action case and the unknown-action case must both give the same usage
        // answer.
        for (final String path : new String[] {"json", "json?action=nothing"}) {
            final HttpResponse<String> response = browser.get(path);
            assertEquals(400, response.statusCode());
            assertTrue(response.body().contains("?action={my-news|topics|send-message|post-message}"));
        }
    }

    @Test
    public void yuiResolverAnswersScript() throws Exception {
        final HttpResponse<String> response = browser.get("yui");
        assertTrue(response.headers().firstValue("Content-Type").get().startsWith("text/javascript"));
        assertTrue(response.body().startsWith("var _Y = new YUI({"));
    }

    @Test
    public void adminRendersNotSupportedPage() throws Exception {
        final HttpResponse<String> response = browser.get("admin");
        assertEquals(200, response.statusCode());
        assertTrue(response.body().contains("Messenger-Konfiguration ist hier nicht verfügbar"));
    }

    @Test
    public void xmppServletKeepsEscapedHistoryNewestFirst() throws Exception {
        final String form = "application/x-www-form-urlencoded";
        TestHost.clearModerator();
        // The form value decodes to "<b>eins", and in the next post %26 decodes to "&".
        browser.post("xmpp", form, "text=%3Cb%3Eeins".getBytes(StandardCharsets.UTF_8));
        final HttpResponse<String> response = browser.post("xmpp", form, "text=zwei%26".getBytes(StandardCharsets.UTF_8));
        // Both posts use the same browser. The answer lists only these two entries, escaped,
        // newest first and separated by <br><br>.
        assertEquals("Ihre Historie: <br><br>zwei&amp;<br><br>&lt;b&gt;eins", response.body());
        // The moderator gets the unescaped text; the queue was cleared above, so this is the first
        // post.
        assertEquals("<b>eins", TestHost.nextToModerator().getBody());
    }
}
