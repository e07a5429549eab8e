package seeme.gui.prefs;

/**
 * Stand-in for the host's panel provider that builds panels of one class; equal for equal classes.
 */
public class PrefPanelFactory implements IPrefPanelProvider {

    private final Class<? extends AbstractPrefPanel> itsPanelClass;

    /**
     * @param panelClass Klasse der Panels, mit öffentlichem Konstruktor ohne Parameter
     */
    public PrefPanelFactory(final Class<? extends AbstractPrefPanel> panelClass) {
        itsPanelClass = panelClass;
    }

    @Override
    public AbstractPrefPanel createPrefPanel() {
        final AbstractPrefPanel panel;
        try {
            panel = itsPanelClass.getDeclaredConstructor().newInstance();
        } catch (final ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        panel.init();
        return panel;
    }

    @Override
    public boolean equals(final Object obj) {
        return obj instanceof PrefPanelFactory && ((PrefPanelFactory) obj).itsPanelClass.equals(itsPanelClass);
    }

    @Override
    public int hashCode() {
        return itsPanelClass.hashCode();
    }
}
