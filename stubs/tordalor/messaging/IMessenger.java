package tordalor.messaging;

/**
 * Stand-in for the messaging service plug-in's messenger.
 */
public interface IMessenger {

    /**
     * Erzeugt eine Nachricht, die noch nicht versendet ist.
     * @param recipient Empfänger
     * @param body Inhalt
     * @param subject Betreff, oder null
     * @return Nachricht
     */
    IMessage prepareMessage(String recipient, String body, String subject);

    /**
     * Versendet eine mit {@link #prepareMessage} erzeugte Nachricht.
     * @param message Nachricht
     * @throws MessengerException Versand nicht möglich
     */
    void sendMessage(IMessage message) throws MessengerException;

    /**
     * Meldet einen Listener für empfangene Nachrichten an; derselbe Listener wird nur einmal
     * gehalten.
     * @param listener Listener
     */
    void addMessageListener(IMessageListener listener);

    /**
     * @return true, wenn verbunden und angemeldet
     */
    boolean isConnected();

    /**
     * Verbindet und meldet an.
     * @throws MessengerException Verbindung nicht möglich
     */
    void connect() throws MessengerException;
}
