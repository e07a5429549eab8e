/*
 * Runs once when the container initializes the servlet. It copies the configured recipient into
 * ChatOrganizer when a MessengerFactory instance and its config are available, then makes sure the
 * messenger connection is up.
 */
package tordalor.brainstorming.servlets;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import tordalor.brainstorming.conf.IMessengerConfig;
import tordalor.brainstorming.io.MessengerFactory;

/**
 * Ich mache irgendwas einmal zu beginn
 */
public class StartupServlet extends HttpServlet {

    /** {@inheritDoc} */
    @Override
    public void init(ServletConfig aConfig) throws ServletException {
        // super.init must run first so that getServletConfig works for this servlet.
        super.init(aConfig);

        final MessengerFactory factory = MessengerFactory.getInstance();
        if (factory != null) {
            try {
                final IMessengerConfig config = factory.getConfig();
                ChatOrganizer.setRecipient(config.getRecipient());
            } catch (UnsupportedOperationException e) {
                // keine Konfiguration verfügbar, Empfänger bleibt unverändert
            }
        }

        // This is reached whether or not a recipient was set, so the connection uses whatever
        // recipient ChatOrganizer already holds.
        ChatOrganizer.ensureMessengerConnection();
    }

}
