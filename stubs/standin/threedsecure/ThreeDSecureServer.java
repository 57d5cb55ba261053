/*
 * Stand-in for the 3-D Secure server that the 3-D Secure library talks to (it cannot be had here),
 * with the issuer's side of a challenge (its ACS and its 3-D Secure 1 page). A small HTTP server
 * on 127.0.0.1, on a port chosen when it starts.
 */
package standin.threedsecure;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A merchant's backend makes a session ({@link #createAdyenSession}, {@link #createV1Session}, {@link #createCardinalSession},
 * {@link #createSession}) for a card whose issuer decides as {@link Issuer} says; the session's
 * URL is what the app authenticates. The server answers the session (its Content-Type names the
 * flow), frictionless authentication (200, 422 with a challenge, or 403), the ACS's challenge
 * requests (the code it "sent" to the cardholder, {@link #lastOneTimeCode}, must be entered), the
 * issuer's 3-D Secure 1 page (which leads to the termination URL) and challenged authentication
 * (200 only once the issuer authenticated the cardholder).
 */
public class ThreeDSecureServer implements Closeable {
    public static final String LEGACY = "application/vnd.trainline.threedsecure.redirectionflow.v1+json";
    public static final String CARDINAL = "application/vnd.trainline.threedsecure.cardinalhybrid.v1+json";
    public static final String ADYEN = "application/vnd.trainline.threedsecure.adyen.v1+json";

    /** What the card's issuer decides when asked to authenticate. */
    public enum Issuer { FRICTIONLESS, CHALLENGE, CHALLENGE_3DS1, REFUSED }

    /** One payment's authentication. */
    protected static final class Session {
        public final String id = UUID.randomUUID().toString();
        public final String contentType;
        public final JsonObject sdk;
        public final Issuer issuer;
        public final String acsTransId = UUID.randomUUID().toString();
        public final String threeDSServerTransId = UUID.randomUUID().toString();
        public String sdkTransId;
        public String oneTimeCode;
        /** The issuer's verdict once the cardholder answered: Y authenticated, N not. */
        public String transStatus;
        public String paRes;
        /** Cardinal: what the cardholder does in the challenge (a CardinalActionCode name). */
        public String challengeAction;

        Session(String contentType, JsonObject sdk, Issuer issuer) {
            this.contentType = contentType;
            this.sdk = sdk;
            this.issuer = issuer;
        }
    }

    /** An HTTP request as the server received it. */
    protected static final class Request {
        public final String method;
        public final String path;
        public final String contentType;
        public final String body;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** An HTTP response to send. */
    protected static final class Response {
        public final int code;
        public final String contentType;
        public final String body;

        public Response(int code, String contentType, String body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        public Response(int code) {
            this(code, "text/plain", "");
        }
    }

    protected final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final String directoryServerPublicKey;
    private volatile String lastOneTimeCode;

    public ThreeDSecureServer() throws IOException {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            // The key pair is made anew at each start and its private half is dropped, so nothing
            // encrypted with this public key can be read here, unlike a directory server, whose
            // key is fixed and decrypts the device data.
            directoryServerPublicKey = Base64.getEncoder().encodeToString(
                    generator.generateKeyPair().getPublic().getEncoded());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Response response;
        try {
            response = dispatch(new Request(exchange));
        } catch (RuntimeException e) {
            response = new Response(400, "text/plain", String.valueOf(e));
        }
        byte[] body = response.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** An Adyen session with the directory server's data: the 3-D Secure 2 flow. */
    public String createAdyenSession(Issuer issuer) {
        JsonObject sdk = new JsonObject();
        sdk.addProperty("directoryServerId", "A000000003");
        sdk.addProperty("publicKey", directoryServerPublicKey);
        return createSession(ADYEN, sdk, issuer);
    }

    /** An Adyen session without directory server data: the 3-D Secure 1 flow. */
    public String createV1Session(Issuer issuer) {
        return createSession(ADYEN, new JsonObject(), issuer);
    }

    /** A Cardinal session whose JWT names a new consumer session; in a challenge the cardholder does challengeAction. */
    public String createCardinalSession(Issuer issuer, String challengeAction) {
        JsonObject claims = new JsonObject();
        claims.addProperty("ReferenceId", UUID.randomUUID().toString());
        JsonObject sdk = new JsonObject();
        sdk.addProperty("jwt", jwt(claims));
        String url = createSession(CARDINAL, sdk, issuer);
        sessions.get(url.substring(url.lastIndexOf('/') + 1)).challengeAction = challengeAction;
        return url;
    }

    /** A session served with the given Content-Type and sdk block; returns its URL. */
    public String createSession(String contentType, JsonObject sdk, Issuer issuer) {
        Session session = new Session(contentType, sdk, issuer);
        sessions.put(session.id, session);
        return url("/sessions/" + session.id);
    }

    /** The code the ACS last sent to a cardholder. */
    public String lastOneTimeCode() {
        return lastOneTimeCode;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() throws IOException {
        server.stop(0);
    }

    protected Response dispatch(Request request) {
        String[] path = request.path.substring(1).split("/");
        Session session = path.length > 1 ? sessions.get(path[1]) : null;
        if (session == null) {
            return new Response(404);
        }
        String action = path[0] + (path.length > 2 ? "/" + path[2] : "");
        switch (request.method + " " + action) {
            case "GET sessions":
                return session(session);
            case "POST sessions/frictionlessauthenticate":
                return frictionlessAuthenticate(session, request);
            case "POST acs":
                return acs(session, request);
            case "POST issuer":
                return issuer(session, request);
            case "POST termination":
                Map<String, String> form = form(request);
                session.paRes = session.id.equals(form.get("MD")) ? form.get("PaRes") : null;
                return new Response(200, "text/html", "<html><body>Authentication complete.</body></html>");
            case "POST sessions/challengedauthenticate":
                return challengedAuthenticate(session, request);
            default:
                return new Response(405);
        }
    }

    protected Response session(Session session) {
        JsonObject body = new JsonObject();
        body.addProperty("id", session.id);
        body.add("links", links("frictionlessauthenticate", url("/sessions/" + session.id + "/frictionlessauthenticate")));
        body.add("sdk", session.sdk);
        return json(200, session.contentType, body);
    }

    protected Response frictionlessAuthenticate(Session session, Request request) {
        JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
        if (CARDINAL.equals(session.contentType)) {
            // The consumer session the SDK set up from the session's JWT.
            String jwt = session.sdk.get("jwt").getAsString();
            String claims = new String(Base64.getUrlDecoder().decode(jwt.split("\\.")[1]), StandardCharsets.UTF_8);
            if (!JsonParser.parseString(claims).getAsJsonObject().get("ReferenceId").equals(body.get("referenceId"))) {
                return new Response(400);
            }
        } else if (!"app".equals(body.get("deviceChannel").getAsString())) {
            return new Response(400);
        }
        boolean threeDS2 = session.sdk.has("directoryServerId");
        if (threeDS2) {
            // The device's data, as the 3-D Secure 2 SDK made it.
            JsonObject appInfo = body.getAsJsonObject("appInfo");
            JsonObject key = appInfo.getAsJsonObject("sdkEphemeralPublicKey");
            for (String field : new String[] {"sdkApplicationId", "sdkDeviceData", "sdkReferenceNumber"}) {
                // Device data is only checked to be present as strings and is never decrypted,
                // unlike a 3-D Secure server, which sends the encrypted device data on to the
                // directory server.
                appInfo.get(field).getAsString();
            }
            for (String field : new String[] {"kty", "crv", "x", "y"}) {
                key.get(field).getAsString();
            }
            session.sdkTransId = appInfo.get("sdkTransactionId").getAsString();
        }
        switch (session.issuer) {
            case FRICTIONLESS:
                session.transStatus = "Y";
                return new Response(200);
            case CHALLENGE:
                return CARDINAL.equals(session.contentType) ? cardinalChallenge(session)
                        : threeDS2 ? challenge(session) : challenge3DS1(session);
            case CHALLENGE_3DS1:
                return challenge3DS1(session);
            default:
                session.transStatus = "N";
                return new Response(403);
        }
    }

    private Response challenge(Session session) {
        // The code is only stored and exposed through lastOneTimeCode; no message reaches any
        // cardholder, unlike an ACS.
        lastOneTimeCode = session.oneTimeCode = String.format("%06d", random.nextInt(1_000_000));
        JsonObject signed = new JsonObject();
        signed.addProperty("acsURL", url("/acs/" + session.id));
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        JsonObject challenge = new JsonObject();
        challenge.addProperty("specificationVersion", "2.1.0");
        challenge.addProperty("threeDSecureServerTransId", session.threeDSServerTransId);
        challenge.addProperty("transactionId", session.acsTransId);
        challenge.addProperty("acsReferenceNumber", "3DS_STAND_IN_ACS");
        // The signed content is a JWS with alg none and an empty signature, unlike an ACS's, which
        // is signed and carries the ACS's ephemeral public key for the challenge's session keys.
        challenge.addProperty("acsSignedContent", encoder.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8))
                + "." + encoder.encodeToString(signed.toString().getBytes(StandardCharsets.UTF_8)) + ".");
        return challengeResponse(session, ADYEN, challenge);
    }

    private Response challenge3DS1(Session session) {
        JsonObject challenge = new JsonObject();
        challenge.addProperty("terminationUri", url("/termination/" + session.id));
        challenge.addProperty("issuerUrl", url("/issuer/" + session.id));
        challenge.addProperty("payload", Base64.getEncoder().encodeToString(session.acsTransId.getBytes(StandardCharsets.UTF_8)));
        challenge.addProperty("transactionId", session.id);
        return challengeResponse(session, LEGACY, challenge);
    }

    /** The payload the Cardinal SDK continues with: the cardholder's action and the server's JWT of it. */
    private Response cardinalChallenge(Session session) {
        JsonObject outcome = new JsonObject();
        outcome.addProperty("transactionId", session.acsTransId);
        outcome.addProperty("actionCode", session.challengeAction);
        outcome.addProperty("jwt", cardinalServerJwt(session));
        JsonObject challenge = new JsonObject();
        challenge.addProperty("payload", Base64.getUrlEncoder().encodeToString(outcome.toString().getBytes(StandardCharsets.UTF_8)));
        challenge.addProperty("transactionId", session.acsTransId);
        return challengeResponse(session, CARDINAL, challenge);
    }

    private static String cardinalServerJwt(Session session) {
        JsonObject claims = new JsonObject();
        claims.addProperty("TransactionId", session.acsTransId);
        claims.addProperty("ActionCode", session.challengeAction);
        return jwt(claims);
    }

    private static String jwt(JsonObject claims) {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        // Tokens carry alg none and an empty signature, unlike Cardinal's JWTs, which are signed
        // with an HMAC key.
        return encoder.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
    }

    protected Response challengeResponse(Session session, String contentType, JsonObject challenge) {
        JsonObject body = new JsonObject();
        body.add("challenge", challenge);
        body.add("links", links("challengedauthenticate", url("/sessions/" + session.id + "/challengedauthenticate")));
        return json(422, contentType, body);
    }

    /** The ACS: a CReq with the code it sent authenticates the cardholder. */
    private Response acs(Session session, Request request) {
        // The CReq arrives as plain JSON and the CRes goes back as plain JSON, unlike 3-D Secure
        // 2, where both are encrypted with the session key agreed from the ephemeral keys.
        JsonObject cReq = JsonParser.parseString(request.body).getAsJsonObject();
        if (!"CReq".equals(cReq.get("messageType").getAsString())
                || !session.acsTransId.equals(cReq.get("acsTransID").getAsString())
                || !session.sdkTransId.equals(cReq.get("sdkTransID").getAsString())) {
            return new Response(400);
        }
        session.transStatus = session.oneTimeCode.equals(cReq.get("challengeDataEntry").getAsString()) ? "Y" : "N";
        JsonObject cRes = new JsonObject();
        cRes.addProperty("messageType", "CRes");
        cRes.addProperty("acsTransID", session.acsTransId);
        cRes.addProperty("sdkTransID", session.sdkTransId);
        cRes.addProperty("transStatus", session.transStatus);
        return json(200, "application/json", cRes);
    }

    /** The issuer's 3-D Secure 1 page: it answers the PaReq with a PaRes posted to TermUrl. */
    private Response issuer(Session session, Request request) {
        Map<String, String> form = form(request);
        String paReq = Base64.getEncoder().encodeToString(session.acsTransId.getBytes(StandardCharsets.UTF_8));
        if (!paReq.equals(form.get("PaReq")) || !session.id.equals(form.get("MD"))) {
            return new Response(400);
        }
        session.transStatus = "Y";
        // The PaRes is just the base64 of the transaction id and ":Y", unsigned, unlike a 3-D
        // Secure 1 issuer's, which is a signed, compressed message.
        String paRes = Base64.getEncoder().encodeToString((session.acsTransId + ":Y").getBytes(StandardCharsets.UTF_8));
        return new Response(200, "text/html",
                "<html><body onload='document.forms[0].submit()'><form action='" + form.get("TermUrl")
                        + "' method='POST'><input type='hidden' name='PaRes' value='" + paRes
                        + "'><input type='hidden' name='MD' value='" + session.id + "'></form></body></html>");
    }

    private Response challengedAuthenticate(Session session, Request request) {
        boolean authenticated;
        if (request.contentType != null && request.contentType.startsWith(LEGACY)) {
            String paRes = Base64.getEncoder().encodeToString((session.acsTransId + ":Y").getBytes(StandardCharsets.UTF_8));
            authenticated = paRes.equals(session.paRes);
        } else if (request.contentType != null && request.contentType.startsWith(CARDINAL)) {
            JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
            authenticated = ("SUCCESS".equals(session.challengeAction) || "NOACTION".equals(session.challengeAction))
                    && cardinalServerJwt(session).equals(body.get("token").getAsString());
        } else {
            JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
            authenticated = "Y".equals(session.transStatus)
                    && session.transStatus.equals(body.get("transactionStatus").getAsString());
        }
        return new Response(authenticated ? 200 : 403);
    }

    protected static JsonArray links(String rel, String href) {
        JsonObject link = new JsonObject();
        link.addProperty("rel", rel);
        link.addProperty("href", href);
        JsonArray links = new JsonArray();
        links.add(link);
        return links;
    }

    protected static Response json(int code, String contentType, JsonObject body) {
        return new Response(code, contentType, body.toString());
    }

    private static Map<String, String> form(Request request) {
        Map<String, String> form = new HashMap<>();
        for (String pair : request.body.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
