package seeme.gui.prefs;

/**
 * Stand-in for the host's error for input that cannot be saved.
 */
public class InvalidInputException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message Meldung
     */
    public InvalidInputException(final String message) {
        super(message);
    }
}
