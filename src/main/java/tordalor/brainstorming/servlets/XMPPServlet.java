/*
 * Takes a message from request parameters for any HTTP method, passes it to
 * ChatOrganizer.sendMessage without a file, and answers with an HTML page of the session's message
 * history. Each call HTML-escapes the new text and puts it in front of the session attribute
 * messages, separated by two line breaks, so the newest entry comes first.
 */
package tordalor.brainstorming.servlets;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Test-Servlet.
 */
public class XMPPServlet extends HttpServlet
{
	private static final Logger LOGGER = Logger.getLogger(XMPPServlet.class);

    /** Parameter-Name für den Inhalt. */
	public static final String PARAMETER_TEXT = "text";

    /** Parameter-Name für den Absendernamen. */
    public static final String PARAMETER_NAME = "name";

    /** Parameter-Name für den Nachrichtentyp. */
    public static final String PARAMETER_SEEME_OBJECT = "seeme_object";

    /** Parameter-Name für die Themen-ID. */
    public static final String PARAMETER_SEEME_TOPIC_ID = "seeme-topic-id";

	/** {@inheritDoc} */
    @Override
	protected void service(
		final HttpServletRequest request,
		final HttpServletResponse response)
	throws
		ServletException,
		IOException
	{

		// These are the same parameter names that actionSendMessage in JSONServlet reads.
		final String text = request.getParameter(PARAMETER_TEXT);
		final String name = request.getParameter(PARAMETER_NAME);
		final String type = request.getParameter(PARAMETER_SEEME_OBJECT);
		final String topic = request.getParameter(PARAMETER_SEEME_TOPIC_ID);


        try {
		    ChatOrganizer.sendMessage(request, topic, text, name, type, null, null);
		} catch (IOException e) {
		    LOGGER.warn(e,e);
		    response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}

		// ***************** Kleiner Test

		final String safeText = escapeHtml(text);
		// The history lives only in the session and ends with it; the attribute holds text that is
		// already escaped.
		String oldMessages = (String) request.getSession().getAttribute("messages");
		String newMessages;
		if (oldMessages != null) {
			// For example, an old history "a" and the new text "b<c" give "b&lt;c<br><br>a".
			newMessages = safeText + "<br><br>" + oldMessages;
		} else {
			newMessages = safeText;
		}

		request.getSession().setAttribute("messages", newMessages);

		response.setStatus(HttpServletResponse.SC_OK);
		response.setContentType("text/html");
		response.setHeader("Cache-Control", "no-cache");
		response.getWriter().write("Ihre Historie: <br><br>"+newMessages);
		// ***************** Ende Test
	}

	/** Maskiert HTML-Sonderzeichen, damit Benutzertext nicht als Markup ausgegeben wird. */
	private static String escapeHtml(final String value)
	{
		// Null stays null here, and in the string concatenations below it appears as the text
		// null.
		if (value == null) {
			return null;
		}
		// The builder is sized to the input length; escaping can only make the text longer, so the
		// builder may grow.
		final StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			final char c = value.charAt(i);
			// Each character is visited once, so nothing is escaped twice: "&lt;" becomes
			// "&amp;lt;".
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				// Every other character, including non-ASCII ones, is copied unchanged.
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
