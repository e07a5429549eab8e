package tordalor.brainstorming.servlets;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.json.simple.JSONObject;

import tordalor.brainstorming.io.MessengerFactory;
import tordalor.messaging.IMessage;
import tordalor.messaging.IMessageListener;
import tordalor.messaging.IMessenger;
import tordalor.messaging.MessengerException;

/**
 * Der Organizer liest Nachrichten aus, die einem
 * bestimmten Topic zugeordnet sind.
 */
public final class ChatOrganizer {

    // enthält die Liste aller aktuellen (aktiven) Topics
    protected static Map<String, String> itsTopics = new ConcurrentHashMap<String, String>();

    // enthält die Liste von Nachrichten, die noch nicht im WebClient angezeigt worden sind
    // (the map and its lists are only used while holding the map's lock)
    protected static Map<String, List<JSONObject>> itsMessages = new TreeMap<String, List<JSONObject>>();

    /**
     * Verarbeitet empfangene Nachrichten.
     */
    private static final IMessageListener listener = new IMessageListener() {

        // Messages whose "seeme-message-type" starts with "topic-" update itsTopics. All other
        // messages are queued per session in itsMessages as JSON objects.
        @Override
        public void onMessage(final IMessage msg) {
            final String jsessionid = (String) msg.getProperty("jsessionid");
            final String messageType = (String) msg.getProperty("seeme-message-type");

            if ((messageType != null) && messageType.startsWith("topic-")) {

                // Topic-Nachrichten aktualisieren die Topic-Map. Zu beachten ist,
                // dass aktive Topics behalten / inaktive Topics entfernt werden.

                String prompt = (String) msg.getProperty("topic");
                String id = (String) msg.getProperty("topic-id");
                Boolean active = (Boolean) msg.getProperty("topic-active");

                prompt = (prompt != null) ? prompt.trim() : "";
                id = (id != null) ? id.trim() : "";
                // A missing "topic-active" flag counts as inactive, so a "topic-update" without it
                // removes the topic.
                active = (active != null ? active : Boolean.FALSE);

                // Topic messages without an id are ignored, whatever their type. Other "topic-"
                // types than the three below change nothing.
                if (("".equals(id))) {
                    LOGGER.warn("[id] ist nicht gesetzt -> kein Topic Update!");
                    return;
                }

                if ("topic-update".equals(messageType)) {

                    // An active topic with an empty prompt is still stored, with an empty string
                    // as its text.
                    if (active) {
                        if (("".equals(prompt)))
                            LOGGER.warn("[prompt] ist nicht gesetzt!");
                        itsTopics.put(id, prompt);
                    } else {
                        itsTopics.remove(id);
                    }

                } // if ("topic-update"

                if ("topic-removed".equals(messageType)) {
                    itsTopics.remove(id);
                } // if ("topic-removed"

                if ("topic-added".equals(messageType)) {
                    itsTopics.put(id, prompt);
                } // if ("topic-added"

            } else synchronized (itsMessages) {

                // "all" copies the body to every session that already has a queue. Sessions
                // without a queue get nothing, and these entries carry only "body".
                if ("all".equals(jsessionid)) {
                    final Set<String> keySet = itsMessages.keySet();
                    for (final String key : keySet) {
                        final JSONObject message = new JSONObject();
                        message.put("body", msg.getBody());
                        itsMessages.get(key).add(message);
                    }
                } else if (jsessionid != null) {

                    // The queue is created on the first direct message for a session.
                    if (itsMessages.get(jsessionid) == null) {
                        itsMessages.put(jsessionid, new ArrayList<JSONObject>());
                    }

                    final JSONObject message = new JSONObject();
                        
                    // Only the first present key among ticket-success, ticket-accepted and
                    // ticket-error is copied, in that order. The body is not included, so a
                    // message without any of them is queued as an empty object.
                    if (msg.getProperty("ticket-success") != null) {
                        message.put("ticket-success", msg.getProperty("ticket-success"));
                    } else if (msg.getProperty("ticket-accepted") != null) {
                        message.put("ticket-accepted", msg.getProperty("ticket-accepted"));
                    } else if (msg.getProperty("ticket-error") != null) {
                        message.put("ticket-error", msg.getProperty("ticket-error"));
                    }

                    itsMessages.get(jsessionid).add(message);
                }
            }
        }
    };

    /**
     * Created lazily by ensureMessengerConnection and kept from then on. It stays null while no
     * messaging service is available.
     */
    private static IMessenger messenger = null;

    /** Benutzerkennung / Empfänger der auszutauschenden Nachrichten. */
    private static String recipient;

    private static final Logger LOGGER = Logger.getLogger(ChatOrganizer.class);
    private static final String MESSAGE_PROPERTY_SEEME_MESSAGE_ID = "seeme-message-id";
    private static final String MESSAGE_PROPERTY_JSESSIONID = "jsessionid";

    /**
     * Propertykey für den Benutzernamen.
     */
    public static final String MESSAGE_PROPERTY_USERNAME = "username";

    /**
     * Propertykey für das Objekt.
     */
    public static final String MESSAGE_PROPERTY_OBJECT = "object";

    /**
     * Property Key für den Kanal.
     */
    public static final String MESSAGE_PROPERTY_TOPIC = "topic-id";

    /**
     * Erzeugt eine Instanz der Klasse nicht erlaubt.
     */
    private ChatOrganizer() {
    }

    /**
     * Versendet eine Nachricht.
     * @param aRequest Referenz auf die aktuelle Anforderung 
     * @param topic Topic
     * @param aMessage Nachricht
     * @param aName Autor der Nachricht
     * @param aType Type
     * @param fileData geteilte Daten
     * @param aFileName optionaler Dateiname
     * @return eindeutige Nachrichtennummer
     * @throws IOException allg. IO-Fehler
     */
    public static String sendMessage(final HttpServletRequest aRequest, final String topic,
            final String aMessage, final String aName, final String aType, final byte[] fileData,
            final String aFileName) throws IOException {
        // Tries to create or reconnect the messenger before every send.
        ensureMessengerConnection();

        // Without a messenger, nothing is sent and null is returned instead of an id.
        if (messenger == null) {
            return null;
        }

        // Uses the recipient set through setRecipient, which is null until it is first called.
        final IMessage newMessage = messenger.prepareMessage(recipient, aMessage, null);

        newMessage.setBody(aMessage);

        newMessage.setProperty("seeme-plugin-Brainstorming-SmallWebClient", Boolean.TRUE);

        newMessage.setProperty(MESSAGE_PROPERTY_TOPIC, topic);
        newMessage.setProperty(MESSAGE_PROPERTY_OBJECT, aType);
        newMessage.setProperty(MESSAGE_PROPERTY_USERNAME, aName);
        // Sessionid setzen
        newMessage.setProperty(MESSAGE_PROPERTY_JSESSIONID, aRequest.getSession().getId());

        if (fileData != null) {

            // The message encodes the file content itself. "file-token" is a fresh random UUID on
            // every send.
            newMessage.setProperty("file", newMessage.encode(fileData));
            newMessage.setProperty("file-size", fileData.length);
            newMessage.setProperty("file-name", aFileName);
            newMessage.setProperty("file-token", UUID.randomUUID().toString());

        }

        // If the request carries "seeme-message-id", that id is sent and returned unchanged.
        // Otherwise a random UUID is generated.
        String id = aRequest.getParameter(MESSAGE_PROPERTY_SEEME_MESSAGE_ID);
        if (id == null) {
            id = UUID.randomUUID().toString();
        }
        newMessage.setProperty(MESSAGE_PROPERTY_SEEME_MESSAGE_ID, id);

        try {
            messenger.sendMessage(newMessage);
            return id;
        } catch (final MessengerException e) {
            // Messenger failures surface as IOException with the original exception as the cause.
            throw new IOException(e);
        }
    }


    /**
     * Liefert die Nachrichten einer bestimmten Sitzung.
     * 
     * @param id Sitzungskennung
     * @return Weitere Nachrichten
     */
    public static List<JSONObject> getNews(final String id) {

        // Returns a copy, so later messages do not show up in it and callers cannot change the
        // queue through it. An unknown id gives an empty list.
        synchronized (itsMessages) {
            List<JSONObject> orig = itsMessages.get(id);
            if (orig == null) {
                orig = new ArrayList<JSONObject>();
            }
            return new ArrayList<JSONObject>(orig);
        }
    }

    /**
     * Löscht alle Nachrichten einer Sitzung.
     * @param id Sitzungskennung
     */
    public static void dropNews(final String id) {
        // Empties the queue but keeps the key, so the session still receives "all" broadcasts.
        // drop removes the key entirely.
        synchronized (itsMessages) {
            final List<JSONObject> orig = itsMessages.get(id);

            if (orig != null) {
                orig.clear();
            }
        }
    }

    /**
     * Entfernt die Nachrichtenliste einer Sitzung.
     * @param id Sitzungskennung
     */
    public static void drop(final String id) {
        // After this, broadcasts skip the session until a direct message creates a new queue.
        synchronized (itsMessages) {
            itsMessages.remove(id);
        }
    }

    /**
     * Liefert alle aktiven Topics mit Id und Text.
     * 
     * @return Liste der Topics
     */
    public static List<JSONObject> getTopics() {

        // itsTopics is protected and not final, so it may be null.
        if ((itsTopics == null) || itsTopics.isEmpty()) {
            return Collections.emptyList();
        }

        final ArrayList<JSONObject> list = new ArrayList<JSONObject>();

        // Entries come from a hash map, so topics are returned in no fixed order.
        for (final Map.Entry<String, String> topicEntry : itsTopics.entrySet()) {
            final JSONObject object = new JSONObject();
            object.put("id", topicEntry.getKey());
            object.put("topic", topicEntry.getValue());
            list.add(object);
        }
        return list;
    }

    /**
     * Versicherung der Servererbindung.
     * 
     * Versucht bei einer nicht vorhandenen Verbindung zum Chatserver eine
     * Verbindung aufzubauen.
     * 
     */
    protected static synchronized void ensureMessengerConnection() {

        // createMessenger may return null. In that case the next call tries again.
        if (messenger == null) {
            messenger = MessengerFactory.getInstance().createMessenger();
        }

        if (messenger != null)
            messenger.addMessageListener(listener);

        if ((messenger != null) && !messenger.isConnected()) {

            try {
                // A failed connect is logged at debug level only and not passed on. The next call
                // tries again.
                messenger.connect();
            } catch (final MessengerException e) {
                LOGGER.debug("Fehler beim Verbinden", e);
            }

        }
    }

    /**
     * @param newRecipient Empfänger der zu versendenen Nachrichten.
     */
    public static void setRecipient(final String newRecipient) {
        // Takes effect for every message sent after this call.
        recipient = newRecipient;
    }

}
