package seeme.plugin;

/**
 * Stand-in for the host's plug-in error.
 */
public class PlugInException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message Meldung
     * @param cause Ursache
     */
    public PlugInException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
