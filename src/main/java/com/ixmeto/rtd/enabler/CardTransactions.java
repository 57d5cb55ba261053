/*
 * Runs each ticketing operation as one blocking call on the calling thread, reading
 * ConfigManager's current instance for URLs, device id, connectivity and HTTP client. Modify,
 * cancel and query requests share send, whose reply checkAccepted inspects; an accepted IMMEDIATE
 * modify then goes straight into download, which finds the card through CardFactory and loops
 * until the server ends the session. Every post passes through one retry loop, and failures come
 * back as an Outcome, either returned or, in queryStatus, thrown inside RTDEException.
 */
package com.ixmeto.rtd.enabler;

import com.ixmeto.rtd.enabler.callback.ITransactionControllerCallback;
import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.common.HttpUtils;
import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.RTDEException;
import com.ixmeto.rtd.enabler.types.card.APDUResponse;
import com.ixmeto.rtd.enabler.types.card.itso.ITSOCard;
import com.ixmeto.rtd.enabler.types.request.CancelRequest;
import com.ixmeto.rtd.enabler.types.request.ModifyRequest;
import com.ixmeto.rtd.enabler.types.request.QueryRequest;
import com.ixmeto.rtd.enabler.types.request.Request;
import com.ixmeto.rtd.enabler.types.request.RequestHelper;
import com.ixmeto.rtd.enabler.types.request.RequestMessage;
import com.ixmeto.rtd.enabler.types.response.ResponseMessage;
import com.ixmeto.rtd.enabler.types.response.UpdateRequestResponse;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.simpleframework.xml.core.Persister;

/**
 * Does the work of the TransactionController's threads. Requests go as XML to the request URL and
 * the answer is a ResponseMessage. A download is a session with the download interface: the
 * card's START message is posted, and the server answers either "APDU,&lt;hex&gt;,..." (commands
 * for the card, whose answers go back as "RESP,&lt;hex&gt;,...") or "END,&lt;result&gt;". Network
 * errors are reported through onErrorRetrying and tried again.
 */
final class CardTransactions {

    private static final Logger logger = Logger.getLogger(CardTransactions.class.getName());
    /**
     * Version number passed to RequestMessage.generateXML for every request message.
     */
    private static final int MESSAGE_VERSION = 1;
    /** Seconds the card stays in the download session, sent in the START message. */
    private static final int SESSION_DURATION = 30;
    /**
     * Total tries per post, the first included: with 3, a post fails on its third network error
     * after reporting two retries.
     */
    private static final int MAX_ATTEMPTS = 3;
    /**
     * Pause before each new try; with three attempts a failing post waits 2 × 500 = 1000 ms in all
     * before it gives up.
     */
    private static final long RETRY_DELAY_MILLIS = 500;
    private static final MediaType XML = MediaType.get(HttpUtils.CONTENT_TYPE_TEXT_XML);
    private static final MediaType TEXT = MediaType.get(HttpUtils.CONTENT_TYPE_TEXT_PLAIN);

    /**
     * Sends the request; once the server accepts it, an IMMEDIATE request is downloaded to its
     * card at once, a DEFERRED one stays pending.
     */
    Outcome processModifyRequest(DownloadMode mode, ITransactionControllerCallback callback, ModifyRequest request) {
        // A validation failure is returned before a request id is made or anything is sent.
        Outcome outcome = request.validate();
        if (outcome != null) {
            return outcome;
        }
        try {
            // Set before send builds the XML, so the network retries inside post resend this same
            // id, while each new processModifyRequest call makes a new one.
            request.setRequestId(RequestHelper.generateRequestId());
            outcome = checkAccepted(send(callback, request));
            if (outcome != null) {
                return outcome;
            }
            // The callback learns the id only after acceptance; a denied or failed request never
            // reaches this line.
            callback.onRequestAccepted(request.getRequestId());
            if (mode == DownloadMode.DEFERRED) {
                return new Outcome(Outcome.State.REQUEST, Outcome.Code.SUCCESS);
            }
            // The download is limited to the request's own card id and type and, with a null
            // reader name, only the card CardFactory reports as detected.
            return download(callback, request.getCardId(), request.getCardType(), null);
        } catch (RTDEException e) {
            logger.warning(e.getMessage());
            return e.getOutcome();
        }
    }

    /**
     * Runs a download session for the card: the detected card, or the card on the named reader.
     * A null card id or type accepts any card.
     */
    Outcome processPendingRequests(ITransactionControllerCallback callback, String cardId, CardType type, String readerName) {
        try {
            return download(callback, cardId, type, readerName);
        } catch (RTDEException e) {
            logger.warning(e.getMessage());
            return e.getOutcome();
        }
    }

    /**
     * Unlike the other entry points this one throws RTDEException, for a failed validation as well
     * as for network or parsing failures, instead of returning an Outcome.
     */
    ResponseMessage queryStatus(String id, QueryMode mode, ITransactionControllerCallback callback) throws RTDEException {
        QueryRequest query = new QueryRequest(mode, id);
        Outcome outcome = query.validate();
        if (outcome != null) {
            throw new RTDEException(outcome, "Invalid query");
        }
        return send(callback, query);
    }

    Outcome cancelRequest(ITransactionControllerCallback callback, String requestId) {
        CancelRequest cancel = new CancelRequest(requestId);
        Outcome outcome = cancel.validate();
        if (outcome != null) {
            return outcome;
        }
        try {
            outcome = checkAccepted(send(callback, cancel));
            // A null from checkAccepted means accepted, which becomes a REQUEST success.
            return outcome != null ? outcome : new Outcome(Outcome.State.REQUEST, Outcome.Code.SUCCESS);
        } catch (RTDEException e) {
            logger.warning(e.getMessage());
            return e.getOutcome();
        }
    }

    /**
     * @return null if the server accepted the request, else the denial
     */
    private static Outcome checkAccepted(ResponseMessage response) {
        // Only the first answer decides; any further UpdateRequestResponses are ignored. An empty
        // list counts as a denial with the reason "No answer to request".
        List<UpdateRequestResponse> answers = response.getUpdateRequestResponses();
        if (!answers.isEmpty() && answers.get(0).getOutcome() == ResponseMessage.UpdateOutcome.ACCEPTED) {
            return null;
        }
        return new Outcome(Outcome.State.REQUEST, Outcome.Code.DENIED_BY_SERVER,
                answers.isEmpty() ? "No answer to request" : answers.get(0).getFailureReason());
    }

    private ResponseMessage send(ITransactionControllerCallback callback, Request request) throws RTDEException {
        ConfigManager config = ConfigManager.getInstance();
        // The device id comes from the platform subclass of ConfigManager and goes into every
        // request message.
        String xml = RequestMessage.generateXML(MESSAGE_VERSION, config.getDeviceId(), request);
        String answer = post(callback, config.getRequestURL(), XML, xml, Outcome.State.REQUEST);
        try {
            // The final false makes the Persister read non-strict, so elements that
            // ResponseMessage does not map are skipped instead of failing the read.
            return new Persister().read(ResponseMessage.class, answer, false);
        } catch (Exception e) {
            // Any parsing exception becomes ERROR_SERVER in the REQUEST state, with the cause
            // kept.
            throw new RTDEException(new Outcome(Outcome.State.REQUEST, Outcome.Code.ERROR_SERVER), "Unreadable response", e);
        }
    }

    private Outcome download(ITransactionControllerCallback callback, String cardId, CardType type, String readerName) throws RTDEException {
        // With no matching card the session ends before anything is posted, and onCardDetected is
        // not called.
        AbstractCard card = findCard(cardId, type, readerName);
        if (card == null) {
            return new Outcome(Outcome.State.DOWNLOAD, Outcome.Code.ERROR_CM_NOT_PRESENT, "No card for download");
        }
        callback.onCardDetected();
        URL url = ConfigManager.getInstance().getDownloadInterfaceURL();
        try {
            // The session opens with the card's START message; each round posts the current
            // message and the server's reply decides the next one.
            String message = card.generateStartMessage(SESSION_DURATION);
            while (true) {
                // trim drops surrounding whitespace such as a trailing newline before the split.
                // Example: the reply "APDU,AA,BB" gives the fields APDU, AA and BB, so the card
                // gets the two commands AA and BB.
                String[] fields = post(callback, url, TEXT, message, Outcome.State.DOWNLOAD).trim().split(",");
                // Only "END,SUCCESS" is a success; a bare "END" or END with any other result gives
                // ERROR_SERVER.
                if ("END".equals(fields[0])) {
                    boolean success = fields.length > 1 && "SUCCESS".equals(fields[1]);
                    return new Outcome(Outcome.State.DOWNLOAD, success ? Outcome.Code.SUCCESS : Outcome.Code.ERROR_SERVER);
                }
                // Any first field other than END or APDU aborts the session; the finally block
                // still marks the card.
                if (!"APDU".equals(fields[0])) {
                    throw new RTDEException(new Outcome(Outcome.State.DOWNLOAD, Outcome.Code.ERROR_SERVER), "Unexpected message " + fields[0]);
                }
                StringBuilder answers = new StringBuilder("RESP");
                // Answers are appended in the order sendAPDUs returns them, each as ByteUtils'
                // string form of its full response, so two commands give "RESP,x,y".
                for (APDUResponse response : card.sendAPDUs(Arrays.copyOfRange(fields, 1, fields.length))) {
                    answers.append(',').append(ByteUtils.byteArrayToString(response.getFullResponse()));
                }
                // The loop has no round limit; it leaves only on END, an unexpected message or an
                // exception.
                message = answers.toString();
            }
        } finally {
            // what the server wrote is on the card only, so the card data is read again
            card.invalidated = true;
        }
    }

    private static AbstractCard findCard(String cardId, CardType type, String readerName) throws RTDEException {
        CardFactory factory = CardFactory.getInstance();
        List<AbstractCard> cards = new ArrayList<>();
        // Without a reader name the only candidate is the detected card; with one, every ITSOCard
        // the factory lists for that reader is a candidate.
        if (readerName == null) {
            AbstractCard detected = factory.getDetectedCard();
            if (detected != null) {
                cards.add(detected);
            }
        } else {
            cards.addAll(factory.getCardsOfType(ITSOCard.class, true, readerName));
        }
        for (AbstractCard card : cards) {
            // The first card passing both filters is used; a null type and a null id each match
            // any card.
            if ((type == null || type == card.getType()) && (cardId == null || cardId.equals(card.getRTDId()))) {
                return card;
            }
        }
        return null;
    }

    /**
     * Posts the body and returns the answer's text, trying again after each network error until
     * MAX_ATTEMPTS have failed.
     */
    private String post(ITransactionControllerCallback callback, URL url, MediaType type, String body, Outcome.State state) throws RTDEException {
        // The request is built once and reused, so every attempt sends the same body to the same
        // URL.
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).post(RequestBody.create(body, type)).build();
        // attempt counts from 1, and the loop is left only by returning an answer or throwing.
        for (int attempt = 1; ; attempt++) {
            try {
                // Being offline counts as a network error, so it is reported and retried like a
                // failed call.
                if (!ConfigManager.getInstance().hasConnection()) {
                    throw new IOException("No network connection");
                }
                // try-with-resources closes the response whatever checkValidAndThrow does.
                try (Response response = ConfigManager.getInstance().getHttpClient().newCall(request).execute()) {
                    HttpUtils.checkValidAndThrow(response);
                    return response.body().string();
                }
            } catch (IOException e) {
                // The outcome carries the state the caller passed, REQUEST or DOWNLOAD, so an
                // error shows which phase failed.
                Outcome outcome = new Outcome(state, Outcome.Code.ERROR_NETWORK, e.getMessage());
                if (attempt >= MAX_ATTEMPTS) {
                    throw new RTDEException(outcome, e);
                }
                // onErrorRetrying is called only when another attempt follows, never for the last
                // failure.
                callback.onErrorRetrying(outcome);
                try {
                    Thread.sleep(RETRY_DELAY_MILLIS);
                } catch (InterruptedException ie) {
                    // The interrupt flag is set again so code further up still sees it, and
                    // retrying stops at once.
                    Thread.currentThread().interrupt();
                    throw new RTDEException(outcome, ie);
                }
            }
        }
    }
}
