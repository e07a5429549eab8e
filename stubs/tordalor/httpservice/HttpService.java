package tordalor.httpservice;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.listener.ContainerInitializer;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.webapp.WebAppClassLoader;
import org.eclipse.jetty.webapp.WebAppContext;

import seeme.system.ServiceManager;

/**
 * Stand-in for the host's HTTP service plug-in: serves every web application registered under
 * {@link IWebAppDescriptor#SERVICE_NAME} with embedded Jetty (web.xml, JSP) and takes it down when
 * it is unregistered. The port is the system property {@code httpservice.port} (default 8080, 0
 * for a free one).
 */
public class HttpService {

    private static final Logger LOGGER = Logger.getLogger(HttpService.class);

    private final Server itsServer = new Server();
    private final ServerConnector itsConnector = new ServerConnector(itsServer);
    private final ContextHandlerCollection itsContexts = new ContextHandlerCollection();
    private final Map<IWebAppDescriptor, WebAppContext> itsWebApps = new HashMap<IWebAppDescriptor, WebAppContext>();

    /**
     * @param serviceManager hier angemeldete Web-Applikationen werden bereitgestellt
     */
    public HttpService(final ServiceManager serviceManager) {
        itsConnector.setPort(Integer.getInteger("httpservice.port", 8080));
        itsServer.addConnector(itsConnector);
        itsServer.setHandler(itsContexts);
        serviceManager.addServiceListener(IWebAppDescriptor.SERVICE_NAME, (service, registered) -> {
            if (registered) {
                deploy((IWebAppDescriptor) service);
            } else {
                undeploy((IWebAppDescriptor) service);
            }
        });
    }

    /**
     * Startet den Server.
     * @throws Exception Fehler beim Start
     */
    public void start() throws Exception {
        itsServer.start();
        LOGGER.info("HTTP-Service auf Port " + getPort());
    }

    /**
     * Beendet den Server.
     * @throws Exception Fehler beim Beenden
     */
    public void stop() throws Exception {
        itsServer.stop();
    }

    /**
     * @return der Port, an dem der Server lauscht
     */
    public int getPort() {
        return itsConnector.getLocalPort();
    }

    private synchronized void deploy(final IWebAppDescriptor descriptor) {
        final WebAppContext webApp = new WebAppContext();
        webApp.setContextPath(descriptor.getContextPath());
        webApp.setDisplayName(descriptor.getDescription());
        webApp.setBaseResource(Resource.newResource(
                descriptor.getClassLoader().getResource(descriptor.getResourceFolder())));
        webApp.addEventListener(ContainerInitializer.asContextListener(new JettyJasperInitializer()));
        // Classes come from the descriptor's loader, so the web app shares the plug-in's state.
        webApp.setParentLoaderPriority(true);
        try {
            webApp.setClassLoader(new WebAppClassLoader(descriptor.getClassLoader(), webApp));
            itsContexts.addHandler(webApp);
            webApp.start();
            itsWebApps.put(descriptor, webApp);
            LOGGER.info("Web-Applikation bereitgestellt: " + descriptor.getContextPath());
        } catch (final Exception e) {
            itsContexts.removeHandler(webApp);
            LOGGER.error("Web-Applikation nicht startbar: " + descriptor.getContextPath(), e);
        }
    }

    private synchronized void undeploy(final IWebAppDescriptor descriptor) {
        final WebAppContext webApp = itsWebApps.remove(descriptor);
        if (webApp == null) {
            return;
        }
        try {
            webApp.stop();
        } catch (final Exception e) {
            LOGGER.warn("Web-Applikation nicht sauber beendet: " + descriptor.getContextPath(), e);
        }
        itsContexts.removeHandler(webApp);
    }
}
