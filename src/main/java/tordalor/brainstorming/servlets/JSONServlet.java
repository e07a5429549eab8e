/*
 * Answers the chat client's HTTP calls with JSON. The service method picks a handler by the action
 * parameter, and each handler reads request values, calls the static ChatOrganizer, and writes the
 * result as JSON to the response writer. Both send-message (plain parameters) and post-message
 * (multipart with an optional file) go through ChatOrganizer.sendMessage, and both reply with the
 * new message id. The my-news action reads the news queue keyed by the HTTP session id under a
 * lock on ChatOrganizer.itsMessages, and clears the queue when asked. An unknown or missing action
 * gets a plain-text hint and status 400.
 */
package tordalor.brainstorming.servlets;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Ich übernehme den JSON-Teil der Kommunikation
 */
public class JSONServlet extends HttpServlet {

    private static final Logger LOGGER = Logger.getLogger(JSONServlet.class);

    /** Seeme message id. */
    public static final String SEEME_MESSAGE_ID = "seeme-message-id";

    /** {@inheritDoc} */
    @Override
    protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        String action = req.getParameter("action");
        // This is set before any handler asks for the writer, so that writer encodes as UTF-8;
        // both the JSON and the umlaut in the hint depend on it.
        resp.setCharacterEncoding("utf8");
        if ("my-news".equals(action)) {
            actionMyNews(req, resp);
        } else if ("topics".equals(action)) {
            actionTopics(req, resp);
        } else if ("send-message".equals(action)) {
            actionSendMessage(req, resp);
        } else if ("post-message".equals(action)) {
            actionPostMessage(req, resp);
        } else {
            // A missing action also lands here, because equals on a constant string is false for
            // null.
            final PrintWriter writer = resp.getWriter();
            writer.println("Versuchs mal mit Gemütlichkeit: oder ?action={my-news|topics|send-message|post-message}");
            resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        }
    }


    private void actionTopics(HttpServletRequest req, final HttpServletResponse response) throws ServletException,
            IOException {
        // Each topic object is copied into a JSONArray under the key topics, which gives
        // {"topics":[...]}; an empty list yields {"topics":[]}.
        final List<JSONObject> topics = ChatOrganizer.getTopics();

        final JSONObject result = new JSONObject();
        final JSONArray array = new JSONArray();

        for (JSONObject topic : topics) {
            array.add(topic);
        }
        result.put("topics", array);

        result.writeJSONString(response.getWriter());

    }

    /**
     * Only multipart requests are accepted. The text fields come from getParameter (the query) and
     * are replaced by form fields of the same name among the parsed items; the file comes from the
     * parsed items.
     */
    private void actionPostMessage(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        // es darf nur Multipart verarbeitet werden
        if (!ServletFileUpload.isMultipartContent(request)) {
            throw new ServletException("not post and/or not multipart.");
        }

        String text = request.getParameter("text");
        String name = request.getParameter("name");
        String type = request.getParameter("seeme_object");
        // The topic key here is topic-id, whereas actionSendMessage reads seeme-topic-id.
        String topic = request.getParameter("topic-id");

        // Create a factory for disk-based file items
        FileItemFactory factory = new DiskFileItemFactory();

        // Create a new file upload handler
        ServletFileUpload upload = new ServletFileUpload(factory);

        // Parse the request
        final List<FileItem> fileItems;
        try {
            // A FileUploadException is rethrown as a ServletException with the same message, so
            // the container handles the failure and nothing is written here.
            fileItems = upload.parseRequest(request);
        } catch (FileUploadException e) {
            throw new ServletException(e.getMessage(),e);
        }

        byte[] fileBytes = null;
        String fileName = null;

        // When several file parts arrive, each one overwrites fileBytes and fileName, so only the
        // last one is sent. When there are none, both stay null and the message goes out without a
        // file.
        for (FileItem file : fileItems) {
            if (!file.isFormField()) {
                // Process the uploaded file items
                LOGGER.debug("Datei wurde hochgeladen: " + file.getName() + "/" + file.getContentType() + "/" + file.getSize() + "Bytes");
                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Try-with-resources closes the stream before delete removes the item's temporary
                // storage.
                try (InputStream in = file.getInputStream()) {
                    IOUtils.copy(in, baos);
                }
                fileBytes = baos.toByteArray();
                fileName = file.getName();
                file.delete();
            } else if ("text".equals(file.getFieldName())) {
                // Form values are decoded as UTF-8 explicitly, and field names not matched here
                // are ignored.
                text = file.getString("UTF-8");
            } else if ("name".equals(file.getFieldName())) {
                name = file.getString("UTF-8");
            } else if ("seeme_object".equals(file.getFieldName())) {
                type = file.getString("UTF-8");
            } else if ("topic-id".equals(file.getFieldName())) {
                topic = file.getString("UTF-8");
            }
        }

        // If sending throws an IOException, the failure is logged and answered with 500 only.
        String seemeMessageId = null;
        try {
            seemeMessageId = ChatOrganizer.sendMessage(request, topic, text, name, type, fileBytes, fileName);
        } catch (IOException e) {
            LOGGER.error("Nachricht konnte nicht gesendet werden", e);
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            return;
        }

        final JSONObject jsonObject = new JSONObject();
        // If sendMessage returns null, the key is still written, with a JSON null as its value.
        jsonObject.put(SEEME_MESSAGE_ID, seemeMessageId);
        jsonObject.writeJSONString(response.getWriter());
    }

    /**
     * Sends a text-only message like post-message, but reads all four values from getParameter and
     * passes null for the file bytes and file name.
     */
    private void actionSendMessage(HttpServletRequest request, HttpServletResponse resp) throws ServletException, IOException {
        final String text = request.getParameter("text");
        final String name = request.getParameter("name");
        final String type = request.getParameter("seeme_object");
        final String topic = request.getParameter("seeme-topic-id");

        String seemeMessageId = null;
        try {
            seemeMessageId = ChatOrganizer.sendMessage(request, topic, text, name, type, null, null);
        } catch (IOException e) {
            LOGGER.error("Nachricht konnte nicht gesendet werden", e);
            // After the 500 is sent, no JSON body is written.
            resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            return;
        }

        final JSONObject jsonObject = new JSONObject();
        jsonObject.put(SEEME_MESSAGE_ID, seemeMessageId);
        jsonObject.writeJSONString(resp.getWriter());

    }

    @SuppressWarnings("unchecked")
    private void actionMyNews(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // getSession() creates a session when the request has none, so the id used as the queue
        // key is never null.
        final String id = req.getSession().getId();

        // The news are fetched before the drop, so this response still holds the entries the drop
        // removes. Both happen under the queues' lock, so no news arriving in between is dropped.
        final List<JSONObject> allNews;
        synchronized (ChatOrganizer.itsMessages) {
            allNews = ChatOrganizer.getNews(id);

            // Activity dann droppen, wenn der Client es verlangt.
            if (req.getParameter("drop") != null) {
                ChatOrganizer.dropNews(id);
            }
        }

        final JSONArray array = new JSONArray();
        for (JSONObject news : allNews) {
            array.add(news);
        }

        // The reply is a bare JSON array rather than an object as in the other actions, and it is
        // [] when there is no news.
        array.writeJSONString(resp.getWriter());
    }
}
