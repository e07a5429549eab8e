/*
 * Plug-in that, on init, registers the brainstorming web application and its preferences panel
 * with the service manager, then pushes the stored message recipient into ChatOrganizer. Shutdown
 * withdraws both services again. It passes newly built descriptor and factory objects, not the
 * ones handed to registerService in init. The web app's resources come from this plug-in's class
 * loader under the "web/" prefix, at the context path held in a field.
 */
package plugins;

import org.apache.log4j.Logger;

import seeme.gui.prefs.IPrefPanelProvider;
import seeme.gui.prefs.PrefPanelFactory;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;
import seeme.utils.settings.SettingsStore;

import tordalor.brainstorming.conf.seeme.BrainstormingWebClientPrefPanel;
import tordalor.brainstorming.servlets.ChatOrganizer;
import tordalor.httpservice.DefaultWebAppDescriptor;
import tordalor.httpservice.IWebAppDescriptor;

/**
 * A simple web client for brainstorming
 * 
 */
@PlugInDetail(
        requiredPlugIns = { "plugins.HttpService",
                "plugins.MessagingService", "plugins.YUI3" },
        plugInId = "plugins.BrainstormingReloadedWebClient",
        description = "Bindet die Mini-Web-Applikation zur formularbasierten Eingabe an.",
        provider = "XA, XB, XC, XD",
        icon = "plugins/brain.gif")
public class BrainstormingReloadedWebClient extends SimplePlugInImpl {

    private static final Logger LOGGER = Logger.getLogger(BrainstormingReloadedWebClient.class);
    
    // Context path given to every descriptor built by createWebAppDescriptor, so init and shutdown
    // always use the same value.
    private final String itsContextPath = "/BrainstormingWebClient";
    
    @Override
    public void init() throws PlugInException {
        LOGGER.info("Starting: Brainstorming WebClient");
        // register WebApp
        itsServiceManager.registerService(IWebAppDescriptor.SERVICE_NAME,
                createWebAppDescriptor(), 
                ranking(20));
        
        // register Preferences Panel
        itsServiceManager.registerService(IPrefPanelProvider.SERVICE_NAME,
                new PrefPanelFactory(BrainstormingWebClientPrefPanel.class),
                ranking(300));
        
        // Missing settings fall back to "nobody". The preference panel reads and writes the same
        // "message-recipient" key with the same default, and its saves also update ChatOrganizer
        // directly.
        final SettingsStore settings = itsPlugInHost.getPlugInSettings();
        ChatOrganizer.setRecipient(settings.get(
                "message-recipient", 
                "nobody"));
    }

    @Override
    public void shutdown() throws PlugInException {
        // The recipient already set in ChatOrganizer is left in place when the plug-in stops.
        LOGGER.info("Stoping: Brainstorming WebClient");
        // unregister WebApp
        itsServiceManager.unregisterService(IWebAppDescriptor.SERVICE_NAME,
                createWebAppDescriptor());
        
        // unregister Preferences Panel
        itsServiceManager.unregisterService(IPrefPanelProvider.SERVICE_NAME,
                new PrefPanelFactory(BrainstormingWebClientPrefPanel.class));

    }
    
    // Builds a fresh descriptor on each call, so init and shutdown each get their own instance.
    private IWebAppDescriptor createWebAppDescriptor() {
        return new DefaultWebAppDescriptor(BrainstormingReloadedWebClient.class.getClassLoader(), 
                                           "web/",
                                           itsContextPath,
                                           "Brainstorming: Web Interface");
    }
}
