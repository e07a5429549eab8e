package tordalor.messaging;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.NotFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.MessageBuilder;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.jivesoftware.smackx.jiveproperties.packet.JivePropertiesExtension;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;

import seeme.utils.settings.SettingsStore;

/**
 * Stand-in for the messaging service plug-in's messenger, on Smack: on connect it reads
 * {@code hostname}, {@code sender} (a JID), {@code password} and {@code resource} from its settings.
 */
public class XmppMessenger implements IMessenger {

    private final SettingsStore itsSettings;
    private final Set<IMessageListener> itsListeners = new CopyOnWriteArraySet<IMessageListener>();
    private XMPPTCPConnection itsConnection;

    /**
     * @param settings Einstellungen mit den Zugangsdaten
     */
    public XmppMessenger(final SettingsStore settings) {
        itsSettings = settings;
    }

    @Override
    public IMessage prepareMessage(final String recipient, final String body, final String subject) {
        return new XmppMessage(recipient, body, subject);
    }

    @Override
    public void sendMessage(final IMessage message) throws MessengerException {
        final XmppMessage msg = (XmppMessage) message;
        try {
            final MessageBuilder builder = itsConnection.getStanzaFactory().buildMessageStanza()
                    .to(JidCreate.entityBareFrom(msg.itsRecipient))
                    .addExtension(new JivePropertiesExtension(msg.itsProperties));
            if (msg.getBody() != null) {
                builder.setBody(msg.getBody());
            }
            if (msg.itsSubject != null) {
                builder.setSubject(msg.itsSubject);
            }
            itsConnection.sendStanza(builder.build());
        } catch (final Exception e) {
            throw new MessengerException(e);
        }
    }

    @Override
    public void addMessageListener(final IMessageListener listener) {
        itsListeners.add(listener);
    }

    @Override
    public synchronized boolean isConnected() {
        return itsConnection != null && itsConnection.isAuthenticated();
    }

    @Override
    public synchronized void connect() throws MessengerException {
        if (itsConnection != null) {
            itsConnection.disconnect();
        }
        try {
            final EntityBareJid sender = JidCreate.entityBareFrom(itsSettings.get("sender", null));
            final XMPPTCPConnectionConfiguration.Builder config = XMPPTCPConnectionConfiguration.builder()
                    .setUsernameAndPassword(sender.getLocalpart(), itsSettings.get("password", null))
                    .setXmppDomain(sender.asDomainBareJid())
                    .setHost(itsSettings.get("hostname", null))
                    .setSecurityMode(SecurityMode.disabled);
            final String resource = itsSettings.get("resource", null);
            if (resource != null) {
                config.setResource(resource);
            }
            itsConnection = new XMPPTCPConnection(config.build());
            itsConnection.addSyncStanzaListener(stanza -> receive((Message) stanza),
                    new AndFilter(StanzaTypeFilter.MESSAGE, new NotFilter(MessageTypeFilter.ERROR)));
            itsConnection.connect().login();
        } catch (final Exception e) {
            throw new MessengerException(e);
        }
    }

    private void receive(final Message stanza) {
        final XmppMessage msg = new XmppMessage(null, stanza.getBody(), stanza.getSubject());
        msg.itsProperties.putAll(JivePropertiesManager.getProperties(stanza));
        for (final IMessageListener listener : itsListeners) {
            listener.onMessage(msg);
        }
    }
}
