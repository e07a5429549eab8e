/*
 * Swing preferences panel for the web client. It edits the message recipient kept in this
 * plug-in's settings and, when a messaging service is registered, embeds that service's own
 * preference panel above the recipient field. The constructor resolves the settings store and the
 * first messaging service. init builds the components. saveSettings validates and stores the
 * recipient, updates ChatOrganizer at once, then delegates to the embedded panel. init must run
 * before saveSettings, because jtRecipient is only created in init.
 */
package tordalor.brainstorming.conf.seeme;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

import plugins.BrainstormingReloadedWebClient;

import seeme.gui.prefs.AbstractPrefPanel;
import seeme.gui.prefs.InvalidInputException;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;
import seeme.utils.settings.SettingsStore;

import tordalor.brainstorming.servlets.ChatOrganizer;
import tordalor.messaging.IMessagingService;
import tordalor.messaging.prefs.MessengerPrefPanel;

/**
 * Preference Panel: Messenger Configuration.
 *
 */
public class BrainstormingWebClientPrefPanel extends AbstractPrefPanel {

    private static final long serialVersionUID = 2764689342320209333L;

    private static final String ID = 
        BrainstormingWebClientPrefPanel.class.getName();

    private JTextField jtRecipient;
    private final SettingsStore settings;
    private IMessagingService messagingService;
    private MessengerPrefPanel messengerPrefPanel;
    
    /**
     * Erzeugt einen neuen Panel.
     */
    public BrainstormingWebClientPrefPanel() {
        final SeeMeContext context = SeeMeContextFactory.getContext();
        // Uses the settings of the BrainstormingReloadedWebClient plug-in host, so a recipient
        // saved here is the one that plug-in reads in its init.
        settings = context.getPlugInManager().getPlugInHost(BrainstormingReloadedWebClient.class).getPlugInSettings();
        
        final List<IMessagingService> services = context.getServiceManager().getServices(
                IMessagingService.SERVICE_NAME, IMessagingService.class);
        
        // Only the first registered messaging service is used. With none, messagingService stays
        // null and no embedded panel is created.
        if (services != null && !services.isEmpty()) {
            messagingService = services.get(0);
        }

        title = "Brainstorming WebClient";
    }

    @Override
    protected Exitcode saveSettings() throws InvalidInputException {
        // Null text becomes an empty string. The recipient is required, so an empty one is
        // refused and nothing is stored.
        final String recipient = StringUtils.trimToEmpty(jtRecipient.getText());
        if (recipient.isEmpty()) {
            throw new InvalidInputException("Recipient darf nicht leer sein.");
        }
        settings.put("message-recipient", recipient);
        // Pushing the value into ChatOrganizer makes later messages use it without reinitialising
        // the plug-in.
        ChatOrganizer.setRecipient(recipient);

        if (messengerPrefPanel != null) {
            // The recipient is stored before the embedded panel saves, so a non-OK exit code from
            // it is returned while the recipient change remains.
            final Exitcode messengerExitcode = messengerPrefPanel.saveSettings();
            if (!Exitcode.OK.equals(messengerExitcode)) {
                return messengerExitcode;
            }
        }
        return Exitcode.OK;
    }

    @Override
    public String getID() {
        return ID;
    }

    @Override
    protected void init() {
        setBorder(new TitledBorder("Brainstorming WebClient-Einstellungen:"));
        // Two columns, a label column and a growing field column; the embedded panel spans both.
        setLayout(new MigLayout("", "[][grow]"));

        if (messagingService != null) {
            messengerPrefPanel = messagingService.createPrefPanel(settings);
        }
        
        if (messengerPrefPanel != null) {
            add(messengerPrefPanel, "span 2, growx");
        }

        // Same key and default as the plug-in's init, so an unset recipient shows as "nobody".
        final String recipient = settings.get("message-recipient", "nobody");

        add(new JLabel("Recipient*:"), "newline, align right");
        jtRecipient = new JTextField(recipient);
        add(jtRecipient, "growx");
    }
}
