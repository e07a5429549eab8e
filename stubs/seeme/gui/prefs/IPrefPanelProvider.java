package seeme.gui.prefs;

/**
 * Stand-in for the host's provider of a preferences panel.
 */
public interface IPrefPanelProvider {

    /** Name, unter dem Anbieter beim Service-Manager angemeldet werden. */
    String SERVICE_NAME = IPrefPanelProvider.class.getName();

    /**
     * @return ein neuer, fertig aufgebauter Panel
     */
    AbstractPrefPanel createPrefPanel();
}
