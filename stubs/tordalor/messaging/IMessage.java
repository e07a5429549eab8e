package tordalor.messaging;

/**
 * Stand-in for the messaging service plug-in's message: a body with typed properties.
 */
public interface IMessage {

    /** @return Inhalt */
    String getBody();

    /** @param body Inhalt */
    void setBody(String body);

    /**
     * @param name Name
     * @return Wert, oder null
     */
    Object getProperty(String name);

    /**
     * @param name Name
     * @param value Wert; null entfernt die Eigenschaft
     */
    void setProperty(String name, Object value);

    /**
     * @param data Daten
     * @return die Daten als Text für eine Eigenschaft
     */
    String encode(byte[] data);
}
