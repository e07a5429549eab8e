package seeme.gui.prefs;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import seeme.system.ServiceManager;

/**
 * Stand-in for the host's preferences window: one tab per registered panel provider; Save calls
 * every panel's saveSettings.
 */
public class PreferencesWindow extends JFrame {

    private static final long serialVersionUID = 1L;

    private final List<AbstractPrefPanel> itsPanels = new ArrayList<AbstractPrefPanel>();

    /**
     * @param serviceManager liefert die angemeldeten Panel-Anbieter
     */
    public PreferencesWindow(final ServiceManager serviceManager) {
        super("Einstellungen");
        final JTabbedPane tabs = new JTabbedPane();
        for (final IPrefPanelProvider provider : serviceManager.getServices(
                IPrefPanelProvider.SERVICE_NAME, IPrefPanelProvider.class)) {
            final AbstractPrefPanel panel = provider.createPrefPanel();
            itsPanels.add(panel);
            tabs.addTab(panel.title, panel);
        }
        final JButton save = new JButton("Speichern");
        save.addActionListener(e -> save());
        add(tabs, BorderLayout.CENTER);
        add(save, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
    }

    private void save() {
        for (final AbstractPrefPanel panel : itsPanels) {
            String problem = null;
            try {
                if (panel.saveSettings() != AbstractPrefPanel.Exitcode.OK) {
                    problem = "Nicht alle Einstellungen wurden gespeichert.";
                }
            } catch (final InvalidInputException e) {
                problem = e.getMessage();
            }
            if (problem != null) {
                JOptionPane.showMessageDialog(this, panel.title + ": " + problem);
                return;
            }
        }
        JOptionPane.showMessageDialog(this, "Gespeichert.");
    }
}
