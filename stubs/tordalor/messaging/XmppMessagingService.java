package tordalor.messaging;

import seeme.utils.settings.SettingsStore;

import tordalor.messaging.prefs.MessengerPrefPanel;

/**
 * Stand-in for the host's messaging service plug-in, over XMPP.
 */
public class XmppMessagingService implements IMessagingService {

    @Override
    public IMessenger getMessenger(final SettingsStore settings) {
        return new XmppMessenger(settings);
    }

    @Override
    public MessengerPrefPanel createPrefPanel(final SettingsStore settings) {
        return new MessengerPrefPanel(settings);
    }
}
