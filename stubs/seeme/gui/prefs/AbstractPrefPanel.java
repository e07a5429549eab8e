package seeme.gui.prefs;

import javax.swing.JPanel;

/**
 * Stand-in for the host's preferences panel: built by {@link #init()} after construction, saved by
 * the preferences window through {@link #saveSettings()}.
 */
public abstract class AbstractPrefPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Ergebnis des Speicherns.
     */
    public enum Exitcode {
        /** gespeichert */
        OK,
        /** nicht oder nicht ganz gespeichert */
        ERROR
    }

    /** Titel des Panels im Einstellungsfenster. */
    protected String title;

    /**
     * Speichert die Eingaben.
     * @return Ergebnis
     * @throws InvalidInputException ungültige Eingabe
     */
    protected abstract Exitcode saveSettings() throws InvalidInputException;

    /**
     * @return eindeutige Kennung des Panels
     */
    public abstract String getID();

    /**
     * Baut den Panel auf.
     */
    protected abstract void init();
}
