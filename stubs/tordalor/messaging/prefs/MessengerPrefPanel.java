package tordalor.messaging.prefs;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import seeme.gui.prefs.AbstractPrefPanel;
import seeme.utils.settings.SettingsStore;

/**
 * Stand-in for the messaging service plug-in's preferences panel: host name, sender JID and
 * password of the XMPP account, saved to the given settings.
 */
public class MessengerPrefPanel extends AbstractPrefPanel {

    private static final long serialVersionUID = 1L;

    private final SettingsStore itsSettings;
    private JTextField itsHostname;
    private JTextField itsSender;
    private JPasswordField itsPassword;

    /**
     * @param settings Einstellungen, die angezeigt und gespeichert werden
     */
    public MessengerPrefPanel(final SettingsStore settings) {
        itsSettings = settings;
        title = "Messenger";
        init();
    }

    @Override
    protected void init() {
        setLayout(new MigLayout("", "[][grow]"));
        itsHostname = new JTextField(itsSettings.get("hostname", ""), 20);
        itsSender = new JTextField(itsSettings.get("sender", ""), 20);
        itsPassword = new JPasswordField(itsSettings.get("password", ""), 20);
        add(new JLabel("Hostname*:"), "align right");
        add(itsHostname, "growx");
        add(new JLabel("Sender (JID)*:"), "newline, align right");
        add(itsSender, "growx");
        add(new JLabel("Password*:"), "newline, align right");
        add(itsPassword, "growx");
    }

    /**
     * Speichert die Felder; ohne Hostname lautet das Ergebnis {@link Exitcode#ERROR}.
     * @return Ergebnis
     */
    @Override
    public Exitcode saveSettings() {
        final String hostname = itsHostname.getText().trim();
        itsSettings.put("hostname", hostname);
        itsSettings.put("sender", itsSender.getText().trim());
        itsSettings.put("password", new String(itsPassword.getPassword()));
        return hostname.isEmpty() ? Exitcode.ERROR : Exitcode.OK;
    }

    @Override
    public String getID() {
        return MessengerPrefPanel.class.getName();
    }
}
