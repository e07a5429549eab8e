/*
 * Checks the SeeMeMessengerConfig singleton. A getter returns the plug-in's stored value when one
 * exists and otherwise the default given to setDefaults. setRecipient writes to the store, while
 * setResource keeps its value only in memory.
 */
package tordalor.brainstorming.conf.seeme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import plugins.BrainstormingReloadedWebClient;

import seeme.utils.settings.SettingsStore;

import tordalor.brainstorming.TestHost;

public class SeeMeMessengerConfigTest {

    @Test
    public void gettersPreferStoreThenDefaultsAndResourceStaysInMemory() throws Exception {
        final SettingsStore settings = TestHost.start().getPlugInManager()
                .getPlugInHost(BrainstormingReloadedWebClient.class).getPlugInSettings();
        final SeeMeMessengerConfig config = SeeMeMessengerConfig.getInstance();

        config.setDefaults("s@default", "r@default", "pw", "host", "res");
        // sender is in TestHost's settings file, so it overrides the default.
        assertEquals("sender@localhost", config.getSender());
        // The file holds message-recipient but no "recipient" key, so the default is returned.
        assertEquals("r@default", config.getRecipient());

        config.setRecipient("r@stored");
        assertEquals("r@stored", settings.get("recipient", null));
        assertEquals("r@stored", config.getRecipient());

        config.setResource("desk");
        assertEquals("desk", config.getResource());
        // The resource was never written to the store.
        assertNull(settings.get("resource", null));
    }
}
