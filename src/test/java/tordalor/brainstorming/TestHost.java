package tordalor.brainstorming;

import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.jiveproperties.packet.JivePropertiesExtension;
import org.jxmpp.jid.impl.JidCreate;

import seeme.system.Launcher;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;

import tordalor.httpservice.HttpService;

/**
 * Starts the program once per test JVM through the launcher (settings in a temp folder, a free
 * port), against prosody started by stubs/prosody.sh, and logs the moderator in.
 */
public final class TestHost {

    /** The moderator's JID, the recipient in the settings. */
    public static final String MODERATOR = "moderator@localhost";

    private static HttpService httpService;
    private static XMPPTCPConnection moderator;
    private static final BlockingQueue<Message> TO_MODERATOR = new LinkedBlockingQueue<Message>();

    private TestHost() {
    }

    /**
     * @return the running program's context
     * @throws Exception start failed
     */
    public static synchronized SeeMeContext start() throws Exception {
        final SeeMeContext context = SeeMeContextFactory.getContext();
        if (httpService != null) {
            return context;
        }
        final File dir = Files.createTempDirectory("seeme").toFile();
        final Properties settings = new Properties();
        settings.putAll(Map.of("hostname", "127.0.0.1", "sender", "sender@localhost", "password", "sender",
                "message-recipient", MODERATOR));
        try (Writer out = new FileWriter(new File(dir, "plugins.BrainstormingReloadedWebClient.properties"))) {
            settings.store(out, null);
        }
        System.setProperty("seeme.settings.dir", dir.getPath());
        System.setProperty("httpservice.port", "0");

        moderator = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword("moderator", "moderator").setXmppDomain("localhost")
                .setHost("127.0.0.1").setSecurityMode(SecurityMode.disabled).build());
        moderator.addSyncStanzaListener(stanza -> TO_MODERATOR.add((Message) stanza), StanzaTypeFilter.MESSAGE);
        moderator.connect().login();

        httpService = Launcher.start(context);
        return context;
    }

    /**
     * Forgets what the moderator has received so far.
     */
    public static void clearModerator() {
        TO_MODERATOR.clear();
    }

    /**
     * @return the next message the moderator receives
     * @throws InterruptedException interrupted
     */
    public static Message nextToModerator() throws InterruptedException {
        final Message message = TO_MODERATOR.poll(10, TimeUnit.SECONDS);
        assertNotNull("moderator received nothing", message);
        return message;
    }

    /**
     * Sends a message with Jive properties from the moderator to the web client.
     * @param body body
     * @param properties properties
     * @throws Exception sending failed
     */
    public static void fromModerator(final String body, final Map<String, Object> properties) throws Exception {
        moderator.sendStanza(moderator.getStanzaFactory().buildMessageStanza()
                .to(JidCreate.entityBareFrom("sender@localhost")).setBody(body)
                .addExtension(new JivePropertiesExtension(properties)).build());
    }

    /**
     * A browser with its own cookies (and so its own session).
     */
    public static final class Browser {

        private final HttpClient itsClient = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

        /**
         * @param path path below the web app
         * @return the response
         * @throws Exception request failed
         */
        public HttpResponse<String> get(final String path) throws Exception {
            return send(request(path).GET().build());
        }

        /**
         * @param path path below the web app
         * @param contentType content type of the body
         * @param body body
         * @return the response
         * @throws Exception request failed
         */
        public HttpResponse<String> post(final String path, final String contentType, final byte[] body)
                throws Exception {
            return send(request(path).header("Content-Type", contentType)
                    .POST(HttpRequest.BodyPublishers.ofByteArray(body)).build());
        }

        /**
         * Repeats a GET until its body satisfies the condition, for up to ten seconds.
         * @param path path below the web app
         * @param condition condition on the body
         * @return the last body
         * @throws Exception request failed
         */
        public String await(final String path, final Predicate<String> condition) throws Exception {
            String body = get(path).body();
            for (int i = 0; i < 100 && !condition.test(body); i++) {
                Thread.sleep(100);
                body = get(path).body();
            }
            return body;
        }

        private HttpRequest.Builder request(final String path) {
            return HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + httpService.getPort()
                    + "/BrainstormingWebClient/" + path));
        }

        private HttpResponse<String> send(final HttpRequest request) throws Exception {
            return itsClient.send(request, HttpResponse.BodyHandlers.ofString());
        }
    }
}
