/*
 * Exercises the web client's preferences panel against the running program. The panel first shows
 * the stored recipient and hostname. Saving trims the recipient, stores it under message-recipient
 * and applies it at once. An empty hostname makes the save return ERROR, yet the recipient is
 * still stored and used.
 */
package tordalor.brainstorming.conf.seeme;

import static org.junit.Assert.assertEquals;

import java.awt.Container;

import javax.swing.JTextField;

import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.junit.Test;

import plugins.BrainstormingReloadedWebClient;

import seeme.gui.prefs.AbstractPrefPanel.Exitcode;
import seeme.gui.prefs.PrefPanelFactory;
import seeme.utils.settings.SettingsStore;

import tordalor.brainstorming.TestHost;

public class BrainstormingWebClientPrefPanelTest {

    @Test
    public void saveStoresTrimmedRecipientAppliesItAndReturnsSubPanelCode() throws Exception {
        final SettingsStore settings = TestHost.start().getPlugInManager()
                .getPlugInHost(BrainstormingReloadedWebClient.class).getPlugInSettings();
        final TestHost.Browser browser = new TestHost.Browser();
        final BrainstormingWebClientPrefPanel panel = (BrainstormingWebClientPrefPanel)
                new PrefPanelFactory(BrainstormingWebClientPrefPanel.class).createPrefPanel();
        // These indices follow the panel's layout: child 2 is the recipient field, and child 1 of
        // container 0 is the hostname field. Changing the layout in init breaks these casts.
        final JTextField recipient = (JTextField) panel.getComponent(2);
        final JTextField hostname = (JTextField) ((Container) panel.getComponent(0)).getComponent(1);
        assertEquals(TestHost.MODERATOR, recipient.getText());
        assertEquals("127.0.0.1", hostname.getText());

        recipient.setText(" nobody ");
        assertEquals(Exitcode.OK, panel.saveSettings());
        assertEquals("nobody", settings.get("message-recipient", null));
        // With recipient "nobody", sending answers 500, which shows the new value took effect
        // without a restart.
        assertEquals(500, browser.get("json?action=send-message&text=verloren").statusCode());

        // Emptied so that nextToModerator returns the message sent below and no earlier one.
        TestHost.clearModerator();
        recipient.setText(" " + TestHost.MODERATOR + " ");
        hostname.setText("");
        // The save reports ERROR for the empty hostname, but the recipient is still stored and the
        // next message reaches the moderator. This shows the recipient is saved independently of
        // the hostname check.
        assertEquals(Exitcode.ERROR, panel.saveSettings());
        assertEquals(TestHost.MODERATOR, settings.get("message-recipient", null));
        browser.get("json?action=send-message&text=angekommen&seeme-message-id=p1");
        assertEquals("p1", JivePropertiesManager.getProperty(TestHost.nextToModerator(), "seeme-message-id"));

        // Restores the hostname so the shared settings stay valid for other tests.
        hostname.setText("127.0.0.1");
        assertEquals(Exitcode.OK, panel.saveSettings());
    }
}
