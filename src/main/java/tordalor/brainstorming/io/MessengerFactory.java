package tordalor.brainstorming.io;

import java.util.Iterator;
import java.util.ServiceLoader;

import tordalor.brainstorming.conf.IMessengerConfig;
import tordalor.messaging.IMessenger;

/**
 * Erzeugt Messenger basierend auf Services mit dem Namen
 * {@link tordalor.messaging.IMessagingService#SERVICE_NAME} und stellt die dazugehörige
 * Konfigurationsschnittstelle zur Verfügung.
 */
public abstract class MessengerFactory {

    private static MessengerFactory instance;

    /**
     * Lädt die erste über den ServiceLoader registrierte Implementierung.
     */
    static {
        // Uses the first implementation registered for ServiceLoader. Any further ones are
        // ignored.
        final ServiceLoader<MessengerFactory> loader = ServiceLoader.load(MessengerFactory.class);
        final Iterator<MessengerFactory> it = loader.iterator();

        // If no implementation is registered, instance stays null.
        if (it.hasNext()) {
            instance = it.next();
        } 
    }

    /**
     * Liefert die Singletoninstanz.
     * @return Instanz
     */
    public static MessengerFactory getInstance() {
        // May return null when ServiceLoader found no implementation.
        return instance;
    }

    /**
     * Erzeugt einen Messenger.
     * @return Messenger
     */
    public abstract IMessenger createMessenger();

    /**
     * Liefert die Konfiguration für diesen Messenger.
     * @return Konfiguration 
     * @throws UnsupportedOperationException wenn die Operation nicht
     *  unterst&uuml;tzt wird
     */
    public abstract IMessengerConfig getConfig() throws UnsupportedOperationException;
}
