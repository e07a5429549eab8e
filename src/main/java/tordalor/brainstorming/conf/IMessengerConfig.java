package tordalor.brainstorming.conf;

/**
 * Kapselt die Messenger Konfiguration.
 * 
 */
public interface IMessengerConfig {

    /**
     * Liefert den Absender.
     * @return Absender
     */
    String getSender();

    /**
     * Setzt den Absender.
     * @param sender Absender
     */
    void setSender(String sender);
    
    /**
     * Liefert den Empfänger.
     * @return Empänger
     */
    String getRecipient();

    /**
     * Setzt den Empfänger.
     * @param recipient Empfänger
     */
    void setRecipient(String recipient);

    /**
     * Liefert das Passwort.
     * @return Passwort
     */
    String getPassword();

    /**
     * Setzt des Passwort.
     * @param password Secret
     */
    void setPassword(String password);

    /**
     * Liefert den Hostnamen der Messaging-Infrastruktur.
     * @return Hostname
     */
    String getHostname();

    /**
     * Setzt den Hostnamen der Messaging-Infrastruktur.
     * @param hostname Hostname
     */
    void setHostname(String hostname);

    /**
     * Liefert den Ressource Bezeichner.
     * @return Ressource
     */
    String getResource();

    /**
     * Setzt den Ressource Bezeichner.
     * @param ressource Ressource 
     */
    void setResource(String ressource);

    /**
     * Liefert eine Kopie dieser Konfiguration.
     * @return Kopie 
     */
    IMessengerConfig copy();
}
