/*
 * Removes the chat state ChatOrganizer keeps for a session, keyed by the session id, when the
 * container destroys that session; session creation needs no action.
 */
package tordalor.brainstorming.servlets;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class SessionDropper implements HttpSessionListener {


    /** {@inheritDoc} */
    @Override
    public void sessionCreated(HttpSessionEvent se) {
        // nothing for this
    }

    /** {@inheritDoc} */
    @Override
    public void sessionDestroyed(HttpSessionEvent se) {
        ChatOrganizer.drop(se.getSession().getId());

    }

}
