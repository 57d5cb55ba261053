/*
 * Runs each transaction end to end against a local TicketingServer: setUp configures the enabler
 * with the server's URLs and credentials, resumes an activity and taps a CMD2 card before fetching
 * the controller. Each test starts an operation with a fresh Recorder, waits with await and
 * compares the ordered event string, then often asks the server through queryStatus, or downloadOf
 * for download state, what it recorded. The card helper builds the CMD2 image from the same model
 * the framework tests use.
 */
package com.ixmeto.rtd.enabler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;

import com.ixmeto.rtd.enabler.callback.ITransactionControllerCallback;
import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.card.itso.ITSOCardCMD2;
import com.ixmeto.rtd.enabler.types.card.itso.ITSOCardModelTest;
import com.ixmeto.rtd.enabler.types.request.LoadProductRequest;
import com.ixmeto.rtd.enabler.types.response.BaseResponse;
import com.ixmeto.rtd.enabler.types.response.ResponseMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import itso.card.SimulatedCard;
import ticketing.TicketingServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The transactions as the app runs them: a CMD2 card tapped on the phone, the ticketing server's
 * stand-in (asking for basic credentials) behind the configured URLs, and each operation through
 * TransactionController.getInstance(), whose callbacks arrive on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionControllerTest {

    private static final String ISRN = "633597818912345678";

    private TicketingServer server;
    private ITransactionController controller;

    @Before
    public void setUp() throws Exception {
        // The same user and password enablerConfigFor writes, so the enabler's requests pass the
        // server's credential check.
        server = new TicketingServer("rtd", "secret");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        configureEnablerFor(server);
        // The activity is resumed first so the tap below is detected and the controller finds a
        // card already present.
        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(NfcAdapter.getDefaultAdapter(app)).dispatchTagDiscovered(cmd2Card().tag());
        controller = TransactionController.getInstance();
    }

    /** Points the enabler's configuration at the ticketing server, with its user "rtd", password "secret". */
    public static void configureEnablerFor(TicketingServer server) {
        AndroidConfigManager.initialise(RuntimeEnvironment.getApplication(), enablerConfigFor(server), true);
    }

    private static Map<String, String> enablerConfigFor(TicketingServer server) {
        Map<String, String> config = new HashMap<>();
        config.put("REQUEST_URL", server.url(TicketingServer.REQUEST_PATH));
        config.put("DOWNLOAD_INTERFACE_URL", server.url(TicketingServer.DOWNLOAD_PATH));
        config.put("USERNAME", "rtd");
        config.put("PASSWORD", "secret");
        // A fixed DEVICE_ID keeps the device id independent of ANDROID_ID.
        config.put("DEVICE_ID", "test-device");
        return config;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void nothingPendingSucceedsAndCardIsReadAgain() throws Exception {
        // The card detected in setUp; its directory is read now to compare after the session.
        ITSOCardCMD2 card = (ITSOCardCMD2) CardFactory.getInstance().getDetectedCard();
        byte[] directory = card.readSector(15);
        Recorder done = new Recorder();
        controller.performPendingRequests(ISRN, CardType.ITSO, done);
        // card means the session found the card; SUCCESS is the outcome code, so a session runs
        // even with nothing pending.
        assertEquals("[card, SUCCESS]", done.await());
        // The card is marked invalidated, yet the reads below still work and the factory keeps the
        // same object, with shell header and directory read again.
        assertTrue(card.isInvalidated());

        // the session selected the ITSO application again, and so does the reload
        assertArrayEquals(directory, card.readSector(15));
        card.readSector(14);
        assertSame(card, CardFactory.getInstance().getDetectedCard());
        assertEquals(ISRN, card.getShellHeader().getISRN());
        assertEquals(1, card.getDirFile().getDirSeqNum());
    }

    @Test
    public void pendingLoadIsDownloadedToTheCard() throws Exception {
        Recorder load = new Recorder();
        // DEFERRED only registers the load: accepted then SUCCESS with no card event, and the
        // server keeps the download PENDING.
        controller.loadProduct(new LoadProductRequest(ISRN, CardType.ITSO, "Weekly"), DownloadMode.DEFERRED, load);
        assertEquals("[accepted, SUCCESS]", load.await());
        assertEquals("PENDING", downloadOf(load.requestId).getOutcome().name());

        Recorder pending = new Recorder();
        // The pending load is written during this session, moving the server's record to COMPLETE
        // with a successful last download.
        controller.performPendingRequests(ISRN, CardType.ITSO, pending);
        assertEquals("[card, SUCCESS]", pending.await());
        BaseResponse download = downloadOf(load.requestId);
        assertEquals("COMPLETE", download.getOutcome().name());
        assertEquals(ResponseMessage.LastDownloadOutcome.SUCCESS, download.getLastDownloadOutcome());

        Recorder immediate = new Recorder();
        // IMMEDIATE does both steps in one call, so the card event falls between accepted and
        // SUCCESS.
        controller.loadProduct(new LoadProductRequest(ISRN, CardType.ITSO, "Day"), DownloadMode.IMMEDIATE, immediate);
        assertEquals("[accepted, card, SUCCESS]", immediate.await());
        assertEquals("COMPLETE", downloadOf(immediate.requestId).getOutcome().name());
    }

    @Test
    public void desfireCardTakesNoDownload() throws Exception {
        Recorder load = new Recorder();
        controller.loadProduct(new LoadProductRequest(ISRN, CardType.ITSO, "Weekly"), DownloadMode.DEFERRED, load);
        load.await();
        // This tap replaces the detected CMD2 card, so the session ends in
        // ERROR_RTD_CARD_NOT_SUPPORTED and the load stays PENDING on the server.
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication()))
                .dispatchTagDiscovered(ITSOFrameworkTest.itsoCard().tag());

        Recorder pending = new Recorder();
        controller.performPendingRequests(ISRN, CardType.ITSO, pending);
        assertEquals("[card, ERROR_RTD_CARD_NOT_SUPPORTED]", pending.await());
        assertEquals("PENDING", downloadOf(load.requestId).getOutcome().name());
    }

    @Test
    public void modifyRequestFailingItsValidationIsNotSent() throws Exception {
        Recorder load = new Recorder();
        // The null third argument fails validation, so the outcome arrives with no accepted event.
        controller.loadProduct(new LoadProductRequest(ISRN, CardType.ITSO, null), DownloadMode.IMMEDIATE, load);
        assertEquals("[DENIED_PARAMETER_VALIDATION]", load.await());
        Recorder query = new Recorder();
        // REQUEST_CM queries by the card's ISRN; its empty load list shows nothing was queued.
        controller.queryStatus(ISRN, QueryMode.REQUEST_CM, query);
        query.await();
        assertTrue(query.response.getPendingRequests().get(0).getLoadProductResponses().isEmpty());
    }

    @Test
    public void queryAndCancelAnswerFromWhatTheServerKeeps() throws Exception {
        Recorder load = new Recorder();
        controller.loadProduct(new LoadProductRequest(ISRN, CardType.ITSO, "Weekly"), DownloadMode.DEFERRED, load);
        load.await();

        Recorder query = new Recorder();
        // REQUEST mode takes the request id that onRequestAccepted recorded.
        controller.queryStatus(load.requestId, QueryMode.REQUEST, query);
        assertEquals("[query]", query.await());
        assertEquals(ResponseMessage.RequestOutcome.PENDING, query.response.getStatusResponses().get(0).getOutcome());

        Recorder cancel = new Recorder();
        controller.cancelRequest(load.requestId, cancel);
        assertEquals("[SUCCESS]", cancel.await());
        Recorder again = new Recorder();
        // The server refuses a second cancel of the same request, showing the first changed its
        // state.
        controller.cancelRequest(load.requestId, again);
        assertEquals("[DENIED_BY_SERVER]", again.await());

        Recorder pending = new Recorder();
        controller.queryStatus(ISRN, QueryMode.REQUEST_CM, pending);
        pending.await();
        assertTrue(pending.response.getPendingRequests().get(0).getLoadProductResponses().isEmpty());
    }

    @Test
    public void unreachableServerIsRetriedThenReported() throws Exception {
        // With the server stopped every call fails to connect: each operation tries three times,
        // reporting the first two failures through onErrorRetrying and the third as its outcome.
        server.stop();
        Recorder done = new Recorder();
        controller.performPendingRequests(ISRN, CardType.ITSO, done);
        assertEquals("[card, retry ERROR_NETWORK, retry ERROR_NETWORK, ERROR_NETWORK]", done.await());

        Recorder query = new Recorder();
        controller.queryStatus("some-request", QueryMode.REQUEST, query);
        // A query has no card step, so its events start with the first retry.
        assertEquals("[retry ERROR_NETWORK, retry ERROR_NETWORK, ERROR_NETWORK]", query.await());
    }

    @Test
    public void operationFailingUnexpectedlyIsReportedAndTheNextOneRuns() throws Exception {
        Map<String, String> config = enablerConfigFor(server);
        // Without this URL the session fails with ERROR_SERVER after finding the card; the query
        // after it still completes, so one failed operation does not stop the next.
        config.remove("DOWNLOAD_INTERFACE_URL");
        AndroidConfigManager.initialise(RuntimeEnvironment.getApplication(), config, true);
        // Re-tapped and fetched anew after re-initialising, as in setUp.
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).dispatchTagDiscovered(cmd2Card().tag());
        controller = TransactionController.getInstance();

        // no download address is configured
        Recorder pending = new Recorder();
        controller.performPendingRequests(ISRN, CardType.ITSO, pending);
        assertEquals("[card, ERROR_SERVER]", pending.await());

        Recorder query = new Recorder();
        controller.queryStatus(ISRN, QueryMode.REQUEST_CM, query);
        assertEquals("[query]", query.await());
    }

    private BaseResponse downloadOf(String requestId) throws Exception {
        Recorder query = new Recorder();
        controller.queryStatus(requestId, QueryMode.DOWNLOAD_REQUEST, query);
        assertEquals("[query]", query.await());
        // Each call queries one request, so the first download status is the one asked for.
        return query.response.getDownloadStatusResponses().get(0).getLoadProductResponse();
    }

    /** Records the callbacks in order; onComplete and onQueryComplete end the operation. */
    private static final class Recorder implements ITransactionControllerCallback {
        /**
         * Every callback is posted to the main looper, the thread await idles from, so plain lists
         * do.
         */
        final List<String> events = new ArrayList<>();
        String requestId;
        ResponseMessage response;
        /**
         * Set only by onComplete and onQueryComplete, so accepted, card and retry events leave
         * await waiting.
         */
        boolean ended;

        @Override
        public void onRequestAccepted(String requestId) {
            this.requestId = requestId;
            events.add("accepted");
        }

        @Override
        public void onCardDetected() {
            events.add("card");
        }

        @Override
        public void onErrorRetrying(Outcome outcome) {
            events.add("retry " + outcome.getCode());
        }

        @Override
        public void onQueryComplete(ResponseMessage responseMessage) {
            response = responseMessage;
            events.add("query");
            ended = true;
        }

        @Override
        public void onComplete(Outcome outcome) {
            // Records only the outcome's code name, such as SUCCESS or ERROR_NETWORK.
            events.add(String.valueOf(outcome.getCode()));
            ended = true;
        }

        /** Runs the main looper, where the callbacks are posted, until the operation ends. */
        String await() throws InterruptedException {
            // Up to 1000 rounds of 10 ms, about ten seconds; on timeout the events so far are
            // returned and the caller's assertEquals shows them.
            for (int i = 0; i < 1000 && !ended; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return events.toString();
        }
    }

    /**
     * The model's card image as a CMD2 card: its parameter file names DF 3F10 and storage file 1,
     * sector n is file 01nn, and sector 14 holds the second directory copy in place of the log.
     */
    public static SimulatedCard cmd2Card() {
        byte[] aid = b(0xA0, 0x00, 0x00, 0x02, 0x16, 'I', 'T', 'S', 'O', '-', '1');
        byte[] paramEF = b(0xC3, 0x01, 0x01, 0xC6, 0x02, 0x3F, 0x10);
        Map<Integer, byte[]> sectors = ITSOCardModelTest.image();
        // Zeroes bytes 67 to 71 of sector 15, the five bytes starting at 2 + 13 × 5.
        Arrays.fill(sectors.get(15), 2 + 13 * 5, 2 + 14 * 5, (byte) 0);
        // Sector 14 gets the same array object as sector 15, not a copy, so both carry the zeroed
        // bytes.
        sectors.put(14, sectors.get(15));
        Map<Integer, byte[]> files = new HashMap<>();
        // 0x0100 | sector gives the file number: sector 15 becomes 0x010F, sector 0 becomes
        // 0x0100.
        sectors.forEach((sector, data) -> files.put(0x0100 | sector, data));
        return SimulatedCard.isoDep(b(0x04, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66), aid, 0x3F10, paramEF, files);
    }

    /**
     * Lets byte tables be written as ints; each value is narrowed by a cast, so 0xA0 is stored as
     * the byte -96.
     */
    private static byte[] b(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }
}
