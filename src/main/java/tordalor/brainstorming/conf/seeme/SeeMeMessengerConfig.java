/*
 * Singleton messenger configuration backed by this plug-in's settings store. Sender, recipient,
 * password and hostname are read and written under fixed keys. Their in-memory fields are only the
 * fallback returned when a key is absent, and only setDefaults changes them. The resource
 * identifier lives only in memory and is not stored. The instance is built during class
 * initialisation, so the SeeMe context and plug-in host must already be available when the class
 * is first used.
 */
package tordalor.brainstorming.conf.seeme;

import plugins.BrainstormingReloadedWebClient;

import seeme.system.SeeMeContextFactory;
import seeme.utils.settings.SettingsStore;

import tordalor.brainstorming.conf.IMessengerConfig;

/**
 * Singleton, das die Messengerkonfiguration für SeeMe enthält.
 */
public class SeeMeMessengerConfig implements IMessengerConfig {

    private static final String SETTINGS_KEY_SENDER = "sender";
    private static final String SETTINGS_KEY_RECIPIENT = "recipient";
    private static final String SETTINGS_KEY_PASSWORD = "password";
    private static final String SETTINGS_KEY_HOSTNAME = "hostname";

    /**
     * Created eagerly with every fallback value null.
     */
    private static SeeMeMessengerConfig instance = new SeeMeMessengerConfig();

    private String sender;
    private String recipient;
    private String password;
    private String hostname;

    private final SettingsStore settingsStore;
    
    private String resource;


    /**
     * Liefert die Singletoninstanz.
     * @return Instanz.
     */
    public static SeeMeMessengerConfig getInstance() {
        return instance;
    }
    
    /**
     * Konstruktor.
     * @param sender Absender
     * @param recipient Empfänger
     * @param password Passwort
     * @param hostname IP-Adresse des XMPP-Servers
     */
    private SeeMeMessengerConfig(String sender, String recipient, String password, String hostname) {
        this.sender = sender;
        this.recipient = recipient;
        this.password = password;
        this.hostname = hostname;
        settingsStore = SeeMeContextFactory.getContext().getPlugInManager().getPlugInHost(
                BrainstormingReloadedWebClient.class).getPlugInSettings();
    }

    /**
     * Konstruktor.
     */
    SeeMeMessengerConfig() {
        this(null, null, null, null);
    }

    @Override
    public String getSender() {
        // Example: with no "sender" entry stored and setDefaults given "x", this returns "x";
        // after setSender("y") the stored "y" is returned instead.
        return settingsStore.get(SETTINGS_KEY_SENDER, sender);
    }

    @Override
    public void setSender(final String sender) {
        // Writes only to the store; the fallback field set by setDefaults stays as it was.
        settingsStore.put(SETTINGS_KEY_SENDER, sender);
    }

    @Override
    public String getRecipient() {
        return settingsStore.get(SETTINGS_KEY_RECIPIENT, recipient);
    }

    @Override
    public void setRecipient(final String recipient) {
        settingsStore.put(SETTINGS_KEY_RECIPIENT, recipient);
    }

    @Override
    public String getPassword() {
        return settingsStore.get(SETTINGS_KEY_PASSWORD, password);
    }

    @Override
    public void setPassword(final String password) {
        settingsStore.put(SETTINGS_KEY_PASSWORD, password);
    }

    @Override
    public String getHostname() {
        return settingsStore.get(SETTINGS_KEY_HOSTNAME, hostname);
    }

    @Override
    public void setHostname(final String hostname) {
        settingsStore.put(SETTINGS_KEY_HOSTNAME, hostname);
    }

    @Override
    public IMessengerConfig copy() {
        // Hands back this singleton itself, so setters called on the result write to the same
        // settings store.
        return this;

    }
    
    /**
     * Setzt die initialen Defaulteinstellungen.
     * @param sender Absender
     * @param recipient Empfänger
     * @param password Passwort
     * @param hostname IP-Adresse des XMPP-Servers
     * @param resource XMPP-Ressource
     */
    void setDefaults(String sender, String recipient, String password, String hostname, String resource) {
        // Replaces only the fallbacks; values already stored under the keys still win in the
        // getters. The resource has no stored key, so assigning it here sets its current value
        // directly.
        this.sender = sender;
        this.recipient = recipient;
        this.password = password;
        this.hostname = hostname;
        this.resource  = resource;
    }

    @Override
    public String getResource() {
        // Held in memory only, unlike the other values.
        return resource;
    }

    @Override
    public void setResource(final String resource) {
        this.resource = resource;
    }
}
