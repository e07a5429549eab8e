package seeme.system;

/**
 * Stand-in for the host's context factory: one context per program.
 */
public final class SeeMeContextFactory {

    private static final SeeMeContext CONTEXT = new SeeMeContext();

    private SeeMeContextFactory() {
    }

    /**
     * @return der Kontext des Programms
     */
    public static SeeMeContext getContext() {
        return CONTEXT;
    }
}
