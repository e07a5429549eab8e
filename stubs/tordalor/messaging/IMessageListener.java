package tordalor.messaging;

/**
 * Stand-in for the messaging service plug-in's listener for received messages.
 */
public interface IMessageListener {

    /**
     * @param msg empfangene Nachricht
     */
    void onMessage(IMessage msg);
}
