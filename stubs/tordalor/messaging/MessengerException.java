package tordalor.messaging;

/**
 * Stand-in for the messaging service plug-in's error.
 */
public class MessengerException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param cause Ursache
     */
    public MessengerException(final Throwable cause) {
        super(cause);
    }
}
