package seeme.plugin;

import seeme.system.ServiceManager;

/**
 * Stand-in for the host's plug-in base class; the plug-in manager sets the fields before init.
 */
public abstract class SimplePlugInImpl {

    /** Dienstverwaltung des Programms. */
    protected ServiceManager itsServiceManager;

    /** Wirt dieses Plug-ins. */
    protected PlugInHost itsPlugInHost;

    /**
     * Startet das Plug-in.
     * @throws PlugInException Fehler
     */
    public abstract void init() throws PlugInException;

    /**
     * Beendet das Plug-in.
     * @throws PlugInException Fehler
     */
    public abstract void shutdown() throws PlugInException;

    /**
     * @param value Rang eines Dienstes
     * @return der Rang für registerService
     */
    protected static int ranking(final int value) {
        return value;
    }
}
