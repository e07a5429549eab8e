package seeme.plugin;

import java.util.HashMap;
import java.util.Map;

import seeme.system.ServiceManager;

/**
 * Stand-in for the host's plug-in manager: starts and stops plug-ins the way the host does. A
 * plug-in's host stays after it stops, so its settings outlive a restart.
 */
public class PlugInManager {

    private final ServiceManager itsServiceManager;
    private final Map<Class<?>, PlugInHost> itsHosts = new HashMap<Class<?>, PlugInHost>();
    private final Map<Class<?>, SimplePlugInImpl> itsPlugIns = new HashMap<Class<?>, SimplePlugInImpl>();

    /**
     * @param serviceManager Dienstverwaltung, die jedes Plug-in erhält
     */
    public PlugInManager(final ServiceManager serviceManager) {
        itsServiceManager = serviceManager;
    }

    /**
     * Erzeugt und startet ein Plug-in.
     * @param type Klasse des Plug-ins
     * @throws PlugInException Fehler beim Erzeugen oder in init
     */
    public synchronized void startPlugIn(final Class<? extends SimplePlugInImpl> type) throws PlugInException {
        final SimplePlugInImpl plugIn;
        try {
            plugIn = type.getDeclaredConstructor().newInstance();
        } catch (final ReflectiveOperationException e) {
            throw new PlugInException("Plug-in nicht erzeugbar: " + type.getName(), e);
        }
        final String id = type.getAnnotation(PlugInDetail.class).plugInId();
        plugIn.itsServiceManager = itsServiceManager;
        plugIn.itsPlugInHost = itsHosts.computeIfAbsent(type, t -> new PlugInHost(id));
        plugIn.init();
        itsPlugIns.put(type, plugIn);
    }

    /**
     * Beendet ein laufendes Plug-in.
     * @param type Klasse des Plug-ins
     * @throws PlugInException Fehler in shutdown
     */
    public synchronized void stopPlugIn(final Class<? extends SimplePlugInImpl> type) throws PlugInException {
        final SimplePlugInImpl plugIn = itsPlugIns.remove(type);
        if (plugIn != null) {
            plugIn.shutdown();
        }
    }

    /**
     * @param type Klasse des Plug-ins
     * @return sein Wirt, oder null, solange es nie gestartet wurde
     */
    public synchronized PlugInHost getPlugInHost(final Class<?> type) {
        return itsHosts.get(type);
    }
}
