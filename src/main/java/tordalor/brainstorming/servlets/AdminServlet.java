package tordalor.brainstorming.servlets;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import tordalor.brainstorming.conf.IMessengerConfig;
import tordalor.brainstorming.io.MessengerFactory;

/**
 * Administrationsoberfl&auml;che zur Anmeldung und Bearbeitung der
 * Messenger-Konfiguration.
 * 
 */
public class AdminServlet extends HttpServlet {

    private static final String SESSION_ATT_IS_ADMIN = "session.isadmin";

    private static final String REQUEST_PARAMETER_PASSWORD = "password";
    private static final String REQUEST_PARAMETER_SENDER = "username";
    private static final String REQUEST_PARAMETER_HOSTNAME = "hostname";
    private static final String REQUEST_PARAMETER_RESOURCE = "resource";
    private static final String REQUEST_PARAMETER_RECIPIENT = "recipient";
    private static final String REQUEST_PARAMETER_ACTION = "action";

    /** Passwort für das Benutzerinterface. */
    private String adminPassword = "<ADMIN_PASSWORD>";

    /** Die Konfigurationsschnittstelle. */
    private IMessengerConfig config;

    @Override
    protected void doGet(final HttpServletRequest req, final HttpServletResponse resp)
            throws ServletException, IOException {
        doWork(req, resp);
    }
    
    @Override
    protected void doPost(final HttpServletRequest req, final HttpServletResponse resp) 
    throws ServletException, IOException {
        doWork(req, resp);
    }
    
    /**
     * Führt die Anfrage durch.
     * @param req Request
     * @param resp Response
     * @throws ServletException Fehler
     * @throws IOException Fehler
     */
    private void doWork(final HttpServletRequest req, final HttpServletResponse resp)
        throws ServletException, IOException {
        
        String forward = null;
        
        // Without a configuration interface, login and update handling are skipped entirely.
        if (config == null) {
            forward = "/notsupported.jsp";
        }

        // Each step runs only while no target has been chosen yet: login check, then update, then
        // the admin form.
        if (forward == null) {
            forward = checkLogin(req, resp);
        }

        if (forward == null) {
            forward = checkUpdateAction(req, resp);
        }

        if (forward == null) {
            forward = "/admin.jsp";
        }
        
        // Set on every request, including unsupported ones, where it is null.
        req.getSession().setAttribute("config", config);

        final RequestDispatcher dispatcher = getServletContext().getRequestDispatcher(forward);
        dispatcher.forward(req, resp);
    }

    /**
     * Überprüft, ob ein Update der Konfiguration angefragt wurde.
     * @param req Request
     * @param resp Reponse
     * @return Weiterleitung an das Jsp das entweder das Formular
     * bzw. die Ergebnisseite enthält.
     */
    private String checkUpdateAction(final HttpServletRequest req, final HttpServletResponse resp) {
        
        // GET requests never change settings; they only lead to the form.
        if (!"POST".equalsIgnoreCase(req.getMethod())) {
            return "/admin.jsp";
        }
        
        String action = req.getParameter(REQUEST_PARAMETER_ACTION);
        action = (action != null) ? action.trim() : "";
        
        // Only the action "set" applies changes.
        if (!"set".equals(action)) {
            return "/admin.jsp";
        }

        String password = req.getParameter(REQUEST_PARAMETER_PASSWORD);
        String sender = req.getParameter(REQUEST_PARAMETER_SENDER);
        String recipient = req.getParameter(REQUEST_PARAMETER_RECIPIENT);
        String hostname = req.getParameter(REQUEST_PARAMETER_HOSTNAME);
        String resource = req.getParameter(REQUEST_PARAMETER_RESOURCE);
        
        // Missing parameters become empty strings, so the setters never receive null.
        password = (password != null) ? password.trim() : "";
        sender = (sender != null) ? sender.trim() : "";
        recipient = (recipient != null) ? recipient.trim() : "";
        hostname = (hostname != null) ? hostname.trim() : "";
        resource = (resource != null) ? resource.trim() : "";

        // All values are written before the check below, so incomplete input is still stored and
        // shows up again in the form.
        config.setPassword(password);
        config.setRecipient(recipient);
        config.setSender(sender);
        config.setHostname(hostname);
        config.setResource(resource);

        // Wenn etwas keinen Sinn ergibt, dann soll das Formular falsche Defaultwerte 
        // bereits eingetragen haben, wenn erneut das Formular angefordert wird.
        if ("".equals(recipient) || "".equals(sender) || "".equals(password)) {
            // null makes doWork fall through to /admin.jsp. Hostname and resource may be empty
            // without blocking /ready.jsp.
            return null;
        }
        
        return "/ready.jsp";
    }
    
    /**
     * Prüft zunächst ob es eine gültige Anmeldung gibt. Wenn dies nicht der
     * Fall ist, wird eine Aktion (Überprüfung des Anmeldeversuchs) angefordert.
     * @param req Request
     * @param resp Response
     * @return Weiterleitung an ein Jsp (Anmeldeformular, Konfigurationsformular).
     * @throws ServletException Fehler
     * @throws IOException Fehler
     */
    private String checkLogin(final HttpServletRequest req, final HttpServletResponse resp) 
        throws ServletException, IOException {
        final HttpSession session = req.getSession();
        final Object att = session.getAttribute(SESSION_ATT_IS_ADMIN);
        
        // A missing attribute counts as not logged in. checkLoginAction only ever sets it to TRUE.
        final Boolean isAdmin = (att != null) ? (Boolean) att : Boolean.FALSE;
        
        // Already logged in: go on to the update check.
        if (isAdmin) {
            return null;
        }
        
        return checkLoginAction(req, resp);
    }
    
    /**
     * Überprüft, ob ein Login angefordert wurde. 
     * @param req Request
     * @param resp Response
     * @return Weiterleitung ob Loginformular oder nachfrage, ob man denn nun fortfahren möchte.
     * @throws ServletException Fehler
     * @throws IOException Fehler
     */
    private String checkLoginAction(final HttpServletRequest req, final HttpServletResponse resp) 
        throws ServletException, IOException {
        
        // Logging in requires a POST with action "login". Anything else shows the login form.
        if (!"POST".equalsIgnoreCase(req.getMethod())) {
            return "/login.jsp";
        }
        
        String action = req.getParameter(REQUEST_PARAMETER_ACTION);
        action = (action != null) ? action.trim() : "";
        
        if (!"login".equals(action)) {
            return "/login.jsp";
        }

        String password = req.getParameter(REQUEST_PARAMETER_PASSWORD);
        // Both the submitted password and the init parameter are trimmed, so surrounding
        // whitespace is ignored on both sides.
        password = (password != null) ? password.trim() : "";

        if (adminPassword.equals(password)) {
            // Marks the whole HTTP session as admin. Nothing in this servlet clears the flag
            // again.
            req.getSession().setAttribute(SESSION_ATT_IS_ADMIN, Boolean.TRUE);
            return "/ready.jsp";
        }
        
        return "/login.jsp";
    }

    @Override
    public void init(final ServletConfig config) throws ServletException {
        super.init(config);
        
        try {
            // UnsupportedOperationException is expected from factories without a configuration
            // interface, such as SeeMeMessengerFactory.
            this.config = MessengerFactory.getInstance().getConfig(); 
        } catch (final UnsupportedOperationException ex) {
            // Konfiguration nicht unterstützt: config bleibt null
        }
        
        // This is the ServletConfig parameter, not the field of the same name.
        final String password = config.getInitParameter("admin.password");

        // Without the init parameter, the built-in default password stays in effect.
        if (password == null) {
            return;
        }

        adminPassword = password.trim();
    }
}
