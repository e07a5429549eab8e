package tordalor.messaging;

import seeme.utils.settings.SettingsStore;

import tordalor.messaging.prefs.MessengerPrefPanel;

/**
 * Stand-in for the host's messaging service plug-in: gives messengers and their preferences panel.
 */
public interface IMessagingService {

    /** Name, unter dem Messaging-Dienste beim Service-Manager angemeldet werden. */
    String SERVICE_NAME = IMessagingService.class.getName();

    /**
     * @param settings Einstellungen, aus denen der Messenger beim Verbinden liest
     * @return ein neuer Messenger
     */
    IMessenger getMessenger(SettingsStore settings);

    /**
     * @param settings Einstellungen, die der Panel anzeigt und speichert
     * @return ein fertig aufgebauter Panel
     */
    MessengerPrefPanel createPrefPanel(SettingsStore settings);
}
