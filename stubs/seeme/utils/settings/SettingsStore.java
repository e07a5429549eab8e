package seeme.utils.settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Stand-in for the host's settings store: the settings of one plug-in, kept in a properties file
 * that is written on every change.
 */
public class SettingsStore {

    private static final Logger LOGGER = Logger.getLogger(SettingsStore.class);

    private final Properties itsProperties = new Properties();
    private final File itsFile;

    /**
     * Liest die Einstellungen aus der Datei, sofern sie existiert.
     * @param file Properties-Datei
     */
    public SettingsStore(final File file) {
        itsFile = file;
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                itsProperties.load(in);
            } catch (final IOException e) {
                LOGGER.warn("Einstellungen nicht lesbar: " + file, e);
            }
        }
    }

    /**
     * Liefert einen Wert.
     * @param key Schlüssel
     * @param defaultValue Wert, falls keiner gespeichert ist
     * @return Wert
     */
    public String get(final String key, final String defaultValue) {
        return itsProperties.getProperty(key, defaultValue);
    }

    /**
     * Speichert einen Wert.
     * @param key Schlüssel
     * @param value Wert
     */
    public synchronized void put(final String key, final String value) {
        itsProperties.setProperty(key, value);
        itsFile.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(itsFile)) {
            itsProperties.store(out, null);
        } catch (final IOException e) {
            LOGGER.warn("Einstellungen nicht speicherbar: " + itsFile, e);
        }
    }
}
