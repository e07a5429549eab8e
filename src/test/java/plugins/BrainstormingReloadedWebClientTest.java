/*
 * Tests the plug-in's start and stop against the shared program from TestHost. Stopping it must
 * remove its web-app descriptor and preferences-panel provider from the service manager, and the
 * json path must then answer 404. Starting it again registers both, json answers 400 without an
 * action, and the recipient is set from the saved settings. A second test starts the plug-in on an
 * empty settings folder and expects the recipient "nobody". Both tests read the recipient
 * reflectively.
 */
package plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;

import seeme.gui.prefs.IPrefPanelProvider;
import seeme.gui.prefs.PrefPanelFactory;
import seeme.plugin.PlugInManager;
import seeme.system.SeeMeContext;
import seeme.system.ServiceManager;

import tordalor.brainstorming.TestHost;
import tordalor.brainstorming.conf.seeme.BrainstormingWebClientPrefPanel;
import tordalor.brainstorming.servlets.ChatOrganizer;
import tordalor.httpservice.DefaultWebAppDescriptor;
import tordalor.httpservice.IWebAppDescriptor;

public class BrainstormingReloadedWebClientTest {

    /**
     * The registrations are found with contains, so these expected objects must compare equal to
     * what the plug-in registers; for the PrefPanelFactory stub, equality means the same panel
     * class.
     */
    private static final Object DESCRIPTOR = new DefaultWebAppDescriptor(
            BrainstormingReloadedWebClient.class.getClassLoader(), "web/", "/BrainstormingWebClient", "other");
    private static final Object PREFS = new PrefPanelFactory(BrainstormingWebClientPrefPanel.class);

    @Test
    public void startRegistersAndShutdownUnregistersWebAppAndPanel() throws Exception {
        final SeeMeContext context = TestHost.start();
        final ServiceManager services = context.getServiceManager();
        final TestHost.Browser browser = new TestHost.Browser();

        // TestHost.start has already started the plug-in through Launcher.start, so it is stopped
        // first to observe the unregistered state.
        context.getPlugInManager().stopPlugIn(BrainstormingReloadedWebClient.class);
        assertFalse(services.getServices(IWebAppDescriptor.SERVICE_NAME, Object.class).contains(DESCRIPTOR));
        assertFalse(services.getServices(IPrefPanelProvider.SERVICE_NAME, Object.class).contains(PREFS));
        assertEquals(404, browser.get("json").statusCode());

        // Clearing the recipient proves that the following start sets it again, from the
        // message-recipient value TestHost wrote into the settings file.
        ChatOrganizer.setRecipient(null);
        context.getPlugInManager().startPlugIn(BrainstormingReloadedWebClient.class);
        assertTrue(services.getServices(IWebAppDescriptor.SERVICE_NAME, Object.class).contains(DESCRIPTOR));
        assertTrue(services.getServices(IPrefPanelProvider.SERVICE_NAME, Object.class).contains(PREFS));
        // 400 is the usage answer for json without an action, so the web app is served again.
        assertEquals(400, browser.get("json").statusCode());
        assertEquals(TestHost.MODERATOR, recipient());
    }

    @Test
    public void recipientIsNobodyWithoutSavedValue() throws Exception {
        TestHost.start();
        // The PlugInHost stub reads seeme.settings.dir only when it is built. The value is
        // non-null here because TestHost.start set it.
        final String dir = System.getProperty("seeme.settings.dir");
        System.setProperty("seeme.settings.dir", Files.createTempDirectory("empty").toString());
        try {
            // A fresh PlugInManager builds a new PlugInHost for the empty folder. The shared
            // manager reuses its existing host, whose settings outlive a restart.
            new PlugInManager(new ServiceManager()).startPlugIn(BrainstormingReloadedWebClient.class);
            assertEquals("nobody", recipient());
        } finally {
            // Restores the folder and the shared recipient so later tests in this JVM still
            // deliver messages to the moderator.
            System.setProperty("seeme.settings.dir", dir);
            ChatOrganizer.setRecipient(TestHost.MODERATOR);
        }
    }

    /**
     * get(null) works only because the field is static.
     */
    private static Object recipient() throws Exception {
        final Field field = ChatOrganizer.class.getDeclaredField("recipient");
        field.setAccessible(true);
        return field.get(null);
    }
}
