package seeme.plugin;

import java.io.File;

import seeme.utils.settings.SettingsStore;

/**
 * Stand-in for the host's plug-in host: gives a plug-in its settings, kept in
 * {@code <seeme.settings.dir>/<plugInId>.properties} (default folder {@code ~/.seeme}).
 */
public class PlugInHost {

    private final SettingsStore itsSettings;

    /**
     * @param plugInId Kennung des Plug-ins
     */
    public PlugInHost(final String plugInId) {
        final String dir = System.getProperty("seeme.settings.dir",
                new File(System.getProperty("user.home"), ".seeme").getPath());
        itsSettings = new SettingsStore(new File(dir, plugInId + ".properties"));
    }

    /**
     * @return Einstellungen des Plug-ins
     */
    public SettingsStore getPlugInSettings() {
        return itsSettings;
    }
}
