package seeme.system;

import seeme.plugin.PlugInManager;

/**
 * Stand-in for the host's context: holds the one service manager and plug-in manager.
 */
public class SeeMeContext {

    private final ServiceManager itsServiceManager = new ServiceManager();
    private final PlugInManager itsPlugInManager = new PlugInManager(itsServiceManager);

    /**
     * @return Plug-in-Verwaltung
     */
    public PlugInManager getPlugInManager() {
        return itsPlugInManager;
    }

    /**
     * @return Dienstverwaltung
     */
    public ServiceManager getServiceManager() {
        return itsServiceManager;
    }
}
