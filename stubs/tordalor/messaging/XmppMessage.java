package tordalor.messaging;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the messaging service plug-in's message; its properties go out as Jive properties.
 */
class XmppMessage implements IMessage {

    final String itsRecipient;
    final String itsSubject;
    final Map<String, Object> itsProperties = new LinkedHashMap<String, Object>();
    private String itsBody;

    XmppMessage(final String recipient, final String body, final String subject) {
        itsRecipient = recipient;
        itsBody = body;
        itsSubject = subject;
    }

    @Override
    public String getBody() {
        return itsBody;
    }

    @Override
    public void setBody(final String body) {
        itsBody = body;
    }

    @Override
    public Object getProperty(final String name) {
        return itsProperties.get(name);
    }

    @Override
    public void setProperty(final String name, final Object value) {
        if (value == null) {
            itsProperties.remove(name);
        } else {
            itsProperties.put(name, value);
        }
    }

    @Override
    public String encode(final byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
