package tordalor.brainstorming.servlets;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * In diesem Servlet sind alle Konfigurationsdaten für YUI gespeichert.
 * 
 */
public class YUIResolverServlet extends HttpServlet {

	/** Generated serial ID */
	private static final long serialVersionUID = -8583697156592614166L;

	/**
	 * {@inheritDoc}
	 * 
	 * Es wird eine "Quelle" für YUI zurückgegeben.
	 */
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// The content type is script so a page can load this as JavaScript.
		resp.setContentType("text/javascript");

		PrintWriter writer = resp.getWriter();

		// This defines the global _Y loader with base /yui3/ and debug off. LANG is then set as a
		// global too.
		writer.append("var _Y = new YUI({\n");
		writer.append("\tbase: '/yui3/',\n");
		writer.append("\tdebug: false\n");
		writer.append("});\n");

		// Statische Variable anlegen
		writer.append("var LANG = 'en';");

		// The flush commits the response.
		writer.flush();
	}

}
