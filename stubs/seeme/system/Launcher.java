package seeme.system;

import java.awt.GraphicsEnvironment;

import javax.swing.SwingUtilities;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

import plugins.BrainstormingReloadedWebClient;

import seeme.gui.prefs.PreferencesWindow;

import tordalor.httpservice.HttpService;
import tordalor.messaging.IMessagingService;
import tordalor.messaging.XmppMessagingService;

/**
 * Stand-in for the host program's start: starts the HTTP service, registers the messaging service,
 * starts the plug-in, opens the preferences window when a display is present and stops the plug-in
 * on exit.
 */
public final class Launcher {

    private static final Logger LOGGER = Logger.getLogger(Launcher.class);

    private Launcher() {
    }

    /**
     * @param args keine
     * @throws Exception Fehler beim Start
     */
    public static void main(final String[] args) throws Exception {
        BasicConfigurator.configure();
        final SeeMeContext context = SeeMeContextFactory.getContext();
        final HttpService httpService = start(context);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                context.getPlugInManager().stopPlugIn(BrainstormingReloadedWebClient.class);
                httpService.stop();
            } catch (final Exception e) {
                LOGGER.warn("Fehler beim Beenden", e);
            }
        }));
        if (!GraphicsEnvironment.isHeadless()) {
            SwingUtilities.invokeLater(() -> new PreferencesWindow(context.getServiceManager()).setVisible(true));
        }
    }

    /**
     * Startet den HTTP-Service, meldet den Messaging-Dienst an und startet das Plug-in.
     * @param context Kontext des Programms
     * @return der laufende HTTP-Service
     * @throws Exception Fehler beim Start
     */
    public static HttpService start(final SeeMeContext context) throws Exception {
        final HttpService httpService = new HttpService(context.getServiceManager());
        httpService.start();
        context.getServiceManager().registerService(IMessagingService.SERVICE_NAME, new XmppMessagingService(), 0);
        context.getPlugInManager().startPlugIn(BrainstormingReloadedWebClient.class);
        return httpService;
    }
}
