/*
 * Stand-in for the RTD ticketing server, the backend that the ITSO enabler's request and download
 * interface URLs name; it cannot be had here. A plain HTTP server on 127.0.0.1 (port chosen at
 * start): it reads the enabler's request XML, keeps each accepted
 * request as pending for its card, answers queries and cancels from what it keeps, and runs a
 * download session for a card with pending requests. It writes no ITSO product and needs no ISAM.
 */
package ticketing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.Credentials;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Serves every exchange through one synchronized handler, so the kept requests and open sessions
 * change one exchange at a time. A missing or wrong Basic Authorization header gets 401, other
 * paths get 404, and any exception gets 400 with its text. Request XML entries are routed by the
 * last segment of their class attribute to cancel, query or keep-as-pending. A download must START
 * first, which sets a session cookie only when the card has pending requests, then RESP with that
 * cookie. The session is dropped at RESP, so a repeat fails. Requests become COMPLETE only when
 * exactly two answers both end in 9000; otherwise they stay PENDING with CARD_ERROR.
 */
public final class TicketingServer {

    public static final String REQUEST_PATH = "/rtd/request";
    public static final String DOWNLOAD_PATH = "/rtd/download";
    private static final String COOKIE = "RTDSESSION";
    /** What a session sends the card: SELECT of the ITSO application, then GET CHALLENGE. */
    private static final String[] SESSION_APDUS = {"00A404000BA0000002164954534F2D3100", "0084000008"};
    /** The response lists of a grouped answer, and the request kinds that go in each. */
    private static final String[] LISTS = {"loadResps", "deleteResps", "passExpiryResps", "strResps", "storedUseResps"};

    private static final class Kept {
        final String id, cardId, cardType, list;
        String outcome = "PENDING", downloadOutcome = "NONE", reason;

        Kept(String id, String cardId, String cardType, String list) {
            this.id = id;
            this.cardId = cardId;
            this.cardType = cardType;
            this.list = list;
        }
    }

    private final HttpServer server;
    /** Basic credentials the server asks for, or null when it asks for none. */
    private final String credentials;
    private final Map<String, Kept> requests = new LinkedHashMap<>();
    private final Map<String, List<Kept>> sessions = new HashMap<>();
    private int sessionCount;

    public TicketingServer(String user, String password) throws IOException {
        credentials = user == null ? null : Credentials.basic(user, password);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply = "";
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (credentials != null && !credentials.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            status = 401;
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"RTD\"");
        } else if (path.equals(REQUEST_PATH) || path.equals(DOWNLOAD_PATH)) {
            try {
                reply = path.equals(REQUEST_PATH) ? answer(body)
                        : download(body.trim().split(","), exchange.getRequestHeaders().getFirst("Cookie"), exchange);
            } catch (Exception e) {
                status = 400;
                reply = String.valueOf(e);
            }
        } else {
            status = 404;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String xml) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getDocumentElement();
        StringBuilder updates = new StringBuilder(), statuses = new StringBuilder();
        StringBuilder pending = new StringBuilder(), downloads = new StringBuilder();
        for (Element req : children(child(root, "reqs"))) {
            String kind = req.getAttribute("class");
            kind = kind.substring(kind.lastIndexOf('.') + 1);
            if (kind.equals("CancelRequest")) {
                for (Element id : children(child(req, "requestIds"))) {
                    Kept kept = requests.get(id.getTextContent());
                    boolean cancel = kept != null && kept.outcome.equals("PENDING");
                    if (cancel) {
                        kept.outcome = "CANCELLED";
                    }
                    updates.append(update(id.getTextContent(), cancel ? null : "Request not pending"));
                }
            } else if (kind.equals("QueryRequest")) {
                String id = text(req, "requestId"), cardId = text(req, "cardId");
                List<Kept> found = new ArrayList<>();
                for (Kept kept : requests.values()) {
                    if (kept.id.equals(id) || kept.cardId.equals(cardId)) {
                        found.add(kept);
                    }
                }
                String cardType = found.isEmpty() ? text(req, "cardType") : found.get(0).cardType;
                if ("DOWNLOAD".equals(text(req, "mode"))) {
                    downloads.append(grouped("downloadStatusResponse", id, cardId, cardType, found));
                } else if (id != null) {
                    for (Kept kept : found) {
                        statuses.append("<statusResponse>").append(el("requestId", kept.id))
                                .append(el("outcome", kept.outcome)).append("</statusResponse>");
                    }
                } else {
                    found.removeIf(kept -> !kept.outcome.equals("PENDING"));
                    pending.append(grouped("pendingRequests", null, cardId, cardType, found));
                }
            } else {
                updates.append(update(text(req, "requestId"), modify(kind, req)));
            }
        }
        return "<responseMessage>" + list("updateResps", updates) + list("statusResps", statuses)
                + list("pendingRequests", pending) + list("downloadStatusResps", downloads) + "</responseMessage>";
    }

    /** Keeps a modify request as pending; returns why it is rejected, or null. */
    private String modify(String kind, Element req) {
        String id = text(req, "requestId"), cardId = text(req, "cardId");
        String list = kind.startsWith("Load") ? "loadResps" : kind.startsWith("Delete") ? "deleteResps"
                : kind.startsWith("UpdatePass") ? "passExpiryResps" : kind.endsWith("STRRequest") ? "strResps"
                : kind.endsWith("StoredUseRequest") ? "storedUseResps" : null;
        if (list == null || id == null || cardId == null) {
            return "Unsupported request";
        }
        if (requests.containsKey(id)) {
            return "Duplicate request ID";
        }
        requests.put(id, new Kept(id, cardId, text(req, "cardType"), list));
        return null;
    }

    /**
     * START,&lt;duration&gt;,&lt;card type&gt;,&lt;balance&gt;,&lt;pass&gt;,&lt;shell&gt;,... opens a
     * session for the card whose ISRN the shell holds (the 18 digits after its 2-byte header);
     * RESP,&lt;answers&gt; closes it.
     */
    private String download(String[] fields, String cookie, HttpExchange exchange) {
        if (fields[0].equals("START")) {
            String isrn = fields.length > 5 && fields[5].length() >= 22 ? fields[5].substring(4, 22) : null;
            List<Kept> pending = new ArrayList<>();
            for (Kept kept : requests.values()) {
                if (kept.cardId.equals(isrn) && kept.outcome.equals("PENDING")) {
                    pending.add(kept);
                }
            }
            if (pending.isEmpty()) {
                return "END,SUCCESS";
            }
            String session = String.valueOf(++sessionCount);
            sessions.put(session, pending);
            exchange.getResponseHeaders().set("Set-Cookie", COOKIE + "=" + session + "; Path=/");
            return "APDU," + String.join(",", SESSION_APDUS);
        }
        String session = cookie != null && cookie.startsWith(COOKIE + "=") ? cookie.substring(COOKIE.length() + 1) : null;
        List<Kept> pending = sessions.remove(session);
        if (!fields[0].equals("RESP") || pending == null) {
            return "END,FAILED";
        }
        boolean ok = fields.length == SESSION_APDUS.length + 1;
        for (int i = 1; i < fields.length; i++) {
            ok &= fields[i].toUpperCase().endsWith("9000");
        }
        for (Kept kept : pending) {
            kept.outcome = ok ? "COMPLETE" : "PENDING";
            kept.downloadOutcome = ok ? "SUCCESS" : "FAILURE";
            kept.reason = ok ? null : "CARD_ERROR";
        }
        return ok ? "END,SUCCESS" : "END,FAILED";
    }

    private static String update(String id, String rejected) {
        return "<updateRequestResponse>" + el("requestId", id) + el("outcome", rejected == null ? "ACCEPTED" : "REJECTED")
                + el("failureReason", rejected) + "</updateRequestResponse>";
    }

    private static String grouped(String tag, String id, String cardId, String cardType, List<Kept> found) {
        StringBuilder out = new StringBuilder("<" + tag + ">").append(el("requestId", id))
                .append(el("cardId", cardId)).append(el("cardType", cardType));
        for (String name : LISTS) {
            out.append('<').append(name).append('>');
            for (Kept kept : found) {
                if (kept.list.equals(name)) {
                    out.append("<response>").append(el("requestId", kept.id)).append(el("outcome", kept.outcome))
                            .append(el("downloadOutcome", kept.downloadOutcome)).append(el("reason", kept.reason))
                            .append("</response>");
                }
            }
            out.append("</").append(name).append('>');
        }
        return out.append("</").append(tag).append('>').toString();
    }

    private static String list(String name, StringBuilder entries) {
        return entries.length() == 0 ? "" : "<" + name + ">" + entries + "</" + name + ">";
    }

    private static String el(String name, String value) {
        return value == null ? "" : "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;") + "</" + name + ">";
    }

    private static Element child(Element parent, String name) {
        for (Element child : children(parent)) {
            if (child.getTagName().equals(name)) {
                return child;
            }
        }
        return null;
    }

    private static List<Element> children(Element parent) {
        List<Element> out = new ArrayList<>();
        for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                out.add((Element) node);
            }
        }
        return out;
    }

    private static String text(Element parent, String name) {
        Element child = child(parent, name);
        return child == null ? null : child.getTextContent();
    }
}
