/*
 * Drives the enabler end to end under Robolectric with simulated cards: each tap goes through the
 * shadow NFC adapter and the main looper, and a Recorder collects what reaches the detection
 * callback registered in setUp. Tests check the card type, directory entries and products read,
 * errors for unsupported or vanished cards, and detection following activity state and enabler
 * closure; later tests cover the XML serializer, configuration loading and the logcat handler.
 * Recorder.single and Recorder.await require exactly one callback of the expected kind and consume
 * it, so each test reads events in the order they happen.
 */
package com.ixmeto.rtd.enabler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.ixmeto.rtd.enabler.callback.IDetectCardCallback;
import com.ixmeto.rtd.enabler.callback.IITSOFrameworkCallback;
import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.card.CardInformation;
import com.ixmeto.rtd.enabler.types.card.itso.ITSOCard;
import com.ixmeto.rtd.enabler.types.card.itso.ITSOCardModelTest;
import com.ixmeto.rtd.enabler.types.card.itso.ITSOCardType;
import com.ixmeto.rtd.enabler.types.itso.DirEntry;
import com.ixmeto.rtd.enabler.types.itso.Product;
import com.ixmeto.rtd.enabler.types.itso.ipe.Type22;
import com.ixmeto.rtd.enabler.xml.XmlCompositeField;
import com.ixmeto.rtd.enabler.xml.XmlConverter;
import com.ixmeto.rtd.enabler.xml.XmlField;
import com.ixmeto.rtd.enabler.xml.XmlValueField;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import itso.card.SimulatedCard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The enabler as the app joins it: configured from the manifest, a card tapped while an activity
 * is resumed reaches the detection callback, and its products are read.
 */
@RunWith(RobolectricTestRunner.class)
public class ITSOFrameworkTest {

    /**
     * The ISRN the model card image holds; the tests compare shell headers against it.
     */
    private static final String ISRN = "633597818912345678";
    /**
     * Seven-byte UID shared by every card built in this class.
     */
    private static final byte[] UID = { 0x04, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66 };

    private Application app;
    private ActivityController<Activity> activity;
    /**
     * JUnit makes a new instance per test, so each test starts with an empty Recorder.
     */
    private final Recorder detection = new Recorder();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        AndroidConfigManager.initialise(app);
        // setup() creates and resumes an activity; the detection test below shows taps reach the
        // enabler only while an activity is resumed.
        activity = Robolectric.buildActivity(Activity.class).setup();
        // From here on, every tap in the test reports to detection.
        ITSOFramework.getInstance().detectCard(detection, false);
    }

    @After
    public void tearDown() {
        // Clears the hook one test installs, so it does not keep filling that test's list
        // afterwards.
        AndroidConfigManager.setIsoDepDetectionHook(null);
    }

    @Test
    public void tappedCardIsReportedAndItsProductsRead() throws Exception {
        List<IsoDep> hooked = new ArrayList<>();
        // The hook receives the IsoDep of each detected card; the list counts how often it fired.
        AndroidConfigManager.setIsoDepDetectionHook(hooked::add);

        tap(itsoCard());

        assertEquals(1, hooked.size());
        CardInformation info = (CardInformation) detection.single("detected");
        assertEquals(ISRN, info.getShellHeader().getISRN());
        assertEquals(ITSOCardType.CMD7, info.getCardType());
        List<DirEntry> entries = info.getIPEHeaderList();
        assertEquals("0:22 2:23 4:10 5:22 6:22 7:14 13:34", describe(entries));
        IITSOFramework framework = ITSOFramework.getInstance();
        // The synchronous detectCard returns information equal to what the callback got.
        assertEquals(info, framework.detectCard(false));

        // entry 6 is an inactive slot: it is left out, and the other products are still read
        List<Product> products = framework.getProducts(entries.toArray(new DirEntry[0]));
        // Seven entries yield six products because entry 6 is dropped, so product and entry
        // indexes match only for the first four (0:22, 2:23, 4:10, 5:22).
        assertEquals("Type22 Type23 UnsupportedIPE CorruptIPE Type14 CyclicLog", names(products));
        // Each product keeps the same DirEntry object it was read from.
        assertSame(entries.get(1), products.get(1).getDirEntry());
        assertEquals(1200, ((Type22) products.get(0)).getAmountPaid().getAmount());
        // Only the first two products go into the XML, which must still contain the ISRN and
        // Type23.
        String xml = new XmlConverter(info, products.subList(0, 2)).generateCardXml();
        assertTrue(xml, xml.contains(ISRN) && xml.contains("Type23"));
    }

    @Test
    public void productsAreReadAndSearchedOnAWorkerThreadUntilTheCardIsTakenAway() throws Exception {
        SimulatedCard card = itsoCard();
        tap(card);
        List<DirEntry> entries = ((CardInformation) detection.single("detected")).getIPEHeaderList();
        IITSOFramework framework = ITSOFramework.getInstance();

        Recorder read = new Recorder();
        // Unlike the array form above, this form delivers onComplete later, hence await rather
        // than single.
        framework.getProducts(read, entries.get(0), entries.get(1));
        assertEquals("Type22 Type23", names((List<?>) read.await("complete")));
        Recorder search = new Recorder();
        // Filters on types 23 and 14 with null as the last argument; the result is the matching
        // entries, 2:23 and 7:14, in directory order.
        framework.searchProducts(search, new int[] { 633597 }, new int[] { 23, 14 }, null);
        assertEquals("Type23 Type14", names((List<?>) search.await("complete")));

        // With removeAfter(0) the next read fails: getProducts reports ERROR_CM_NOT_PRESENT to its
        // own callback, and detection separately gets removed with the same card's information.
        card.removeAfter(0);
        Recorder lost = new Recorder();
        framework.getProducts(lost, entries.get(0));
        assertEquals(Outcome.Code.ERROR_CM_NOT_PRESENT, ((Outcome) lost.await("error")).getCode());
        assertEquals(ISRN, ((CardInformation) detection.single("removed")).getShellHeader().getISRN());
    }

    @Test
    public void ultralightCardIsReadAsCmd4() {
        // 64 bytes is sixteen four-byte pages; offset 24 is 6 × 4, so the eight bytes fill pages 6
        // and 7.
        byte[] pages = new byte[64];
        // page 6: shell header and format version, then one Type 22 directory entry
        System.arraycopy(new byte[] { 0x08, 0x10, 0x01, 0x58, (byte) 0x80, 0x27, 0x2E, 0 }, 0, pages, 24, 8);

        tap(SimulatedCard.ultralight(UID, pages));

        CardInformation info = (CardInformation) detection.single("detected");
        assertEquals(ITSOCardType.CMD4, info.getCardType());
        assertEquals("0:22", describe(info.getIPEHeaderList()));
    }

    @Test
    public void unsupportedTagsAreReportedAsUnsupported() {
        // Neither tag is a card the enabler reads, so each tap yields its own error and no
        // detected event.
        tap(SimulatedCard.isoDep(UID, new byte[] { (byte) 0xA0, 0, 0, 0, 0x03, 0x10, 0x10 }, 0x1000, new byte[0],
                Collections.emptyMap()));
        tap(SimulatedCard.nfcA(UID));

        // events() writes each error as error: plus its code, so the list shows two errors in tap
        // order.
        assertEquals(Arrays.asList("error:" + Outcome.Code.ERROR_CM_UNSUPPORTED, "error:" + Outcome.Code.ERROR_CM_UNSUPPORTED),
                detection.events());
    }

    @Test
    public void cardTakenAwayWhileReadIsReportedAsNotPresent() {
        SimulatedCard card = itsoCard();
        // Set before the tap, so the card goes away during the initial detection read and the only
        // event is an error.
        card.removeAfter(4);

        tap(card);

        assertEquals(Collections.singletonList("error:" + Outcome.Code.ERROR_CM_NOT_PRESENT), detection.events());
    }

    @Test
    public void detectionFollowsTheResumedActivityAndEndsWithTheEnabler() {
        // While paused, a tap yields nothing; startDetection with the same activity turns
        // detection back on.
        activity.pause();
        tap(itsoCard());
        assertEquals(Collections.emptyList(), detection.events());

        AndroidConfigManager.startDetection(activity.get());
        tap(itsoCard());
        detection.single("detected");

        ((AndroidConfigManager) ConfigManager.getInstance()).closeEnabler();
        shadowOf(Looper.getMainLooper()).idle();
        detection.single("removed");
    }

    @Test
    public void legacyDetectionGetsTheTagThroughItsDispatchIntent() throws Exception {
        // Turns on the older detection path for the resumed activity; the adapter's shadow then
        // holds the PendingIntent it registered.
        new LegacyDetector().enableDetection(activity.get());

        PendingIntent dispatch = shadowOf(NfcAdapter.getDefaultAdapter(app)).getIntent();
        // Android 12 and later refuse a pending intent that names neither mutability flag
        assertTrue((shadowOf(dispatch).getFlags() & PendingIntent.FLAG_MUTABLE) != 0);
        // Delivers the tag as the platform would: an ACTION_TECH_DISCOVERED intent carrying
        // EXTRA_TAG, sent through that PendingIntent.
        Intent discovered = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, itsoCard().tag());
        dispatch.send(app, 0, discovered);
        shadowOf(Looper.getMainLooper()).idle();

        detection.single("detected");
    }

    @Test
    public void mifare4kCardIsReadAsCmd3WithTheSizesItsSectorsRead() throws Exception {
        // 4096 bytes is 256 blocks of 16; the model's sector 0 goes to byte 16, block 1.
        byte[] blocks = new byte[4096];
        Map<Integer, byte[]> image = ITSOCardModelTest.image();
        System.arraycopy(image.get(0), 0, blocks, 16, image.get(0).length);
        // logical sector 38 is physical sector 39 (blocks 240 to 255): directory copies at blocks 240 and 248
        System.arraycopy(image.get(15), 0, blocks, 240 * 16, image.get(15).length);
        System.arraycopy(image.get(15), 0, blocks, 248 * 16, image.get(15).length);
        // Blocks 3 and 255 are the last blocks of physical sectors 0 and 39, the two sectors this
        // image fills.
        Arrays.fill(blocks, 3 * 16, 3 * 16 + 6, (byte) 0xFF);
        Arrays.fill(blocks, 255 * 16, 255 * 16 + 6, (byte) 0xFF);

        tap(SimulatedCard.mifareClassic(UID, blocks));

        CardInformation info = (CardInformation) detection.single("detected");
        assertEquals(ITSOCardType.CMD3, info.getCardType());
        assertEquals("0:22 2:23 4:10 5:22 6:22 7:14 13:34", describe(info.getIPEHeaderList()));
        ITSOCard card = (ITSOCard) CardFactory.getInstance().getDetectedCard();
        // 48 bytes is three 16-byte blocks for logical sector 0; 240 is fifteen for logical sector
        // 38.
        assertEquals(48, card.getSectorSize(0));
        assertEquals(240, card.getSectorSize(38));
    }

    @Test
    public void cardIsRemovedWhileTheFactoryIsBeingReplaced() throws Exception {
        tap(itsoCard());
        detection.single("detected");
        CardFactory factory = CardFactory.getInstance();
        AbstractCard card = factory.getDetectedCard();

        // Holding the CardFactory class lock while the remover runs checks that removeCard does
        // not wait on it: if it did, the thread would still be blocked after the five-second join
        // and assertFalse would fail.
        Thread remover = new Thread(() -> factory.removeCard(card));
        // setInstance holds the class lock while it clears the old factory
        synchronized (CardFactory.class) {
            remover.start();
            remover.join(5000);
            assertFalse(remover.isAlive());
        }
        // Idled after the lock is released, so the removal callback reaches detection.
        shadowOf(Looper.getMainLooper()).idle();
        detection.single("removed");
    }

    @Test
    public void getterArraysAndCollectionsAreWrittenOneChildPerElement() throws Exception {
        List<XmlField> fields = new ArrayList<>();
        // Two getters, an array and a Set, each expected to become one composite field whose
        // children are the element values.
        ObjectSerializer.addGetterFields(new Object() {
            public short[] getAssociatedIPEs() {
                return new short[] { 3, 5 };
            }

            public Set<String> getModes() {
                // TreeSet fixes the order bus, rail regardless of hashing.
                return new TreeSet<>(Arrays.asList("bus", "rail"));
            }
        }, fields);

        // TreeMap sorts by field name, so the expected string does not depend on the order the
        // getters were found; names drop the get prefix.
        Map<String, List<String>> children = new TreeMap<>();
        for (XmlField field : fields) {
            children.put(field.getName(), ((XmlCompositeField) field).getFields().stream()
                    .map(child -> ((XmlValueField) child).getValue()).collect(Collectors.toList()));
        }
        assertEquals("{AssociatedIPEs=[3, 5], Modes=[bus, rail]}", children.toString());
    }

    @Test
    public void configurationIsReadFromTheManifestOrPropertiesText() {
        ConfigManager config = ConfigManager.getInstance();
        // Set after getInstance yet shown by getDeviceId, so the id is read when asked for, not
        // when the configuration is built.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");

        assertEquals("http://127.0.0.1:8080/rtd/request", config.getRequestURL().toString());
        assertEquals("http://127.0.0.1:8080/rtd/download", config.getDownloadInterfaceURL().toString());
        // SV followed by the ANDROID_ID a1b2 gives SVa1b2.
        assertEquals("SVa1b2", config.getDeviceId());

        // With USE_TEST_CONFIG=true, TEST_REQUEST_URL wins over REQUEST_URL; the text gives no
        // download URL, so that getter returns null, and DEVICE_ID=42 replaces the
        // ANDROID_ID-based id.
        AndroidConfigManager.initialise(app, "USE_TEST_CONFIG=true\nREQUEST_URL=http://127.0.0.1:1/a\n"
                + "TEST_REQUEST_URL=http://127.0.0.1:2/b\nDEVICE_ID=42\n");
        // Fetched again so the checks read the configuration this text set up.
        config = ConfigManager.getInstance();

        assertEquals("http://127.0.0.1:2/b", config.getRequestURL().toString());
        assertNull(config.getDownloadInterfaceURL());
        assertEquals("42", config.getDeviceId());
    }

    @Test
    public void logRecordsGoToLogcatUnderTheLoggerName() {
        Logger logger = Logger.getLogger("ITSOFrameworkTest");
        // Added to a logger named after the test, so its records land under that tag.
        logger.addHandler(new LogcatHandler());

        logger.log(Level.SEVERE, "card failed", new IOException("lost"));

        // The tag is the logger's name; SEVERE maps to Log.ERROR, and the text is the message, a
        // newline, then the exception's string.
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("ITSOFrameworkTest").get(0);
        assertEquals(Log.ERROR, item.type);
        assertTrue(item.msg, item.msg.startsWith("card failed\njava.io.IOException: lost"));
    }

    /** The model's card image as a DESFire card. */
    public static SimulatedCard itsoCard() {
        Map<Integer, byte[]> files = new HashMap<>();
        // Model sector n becomes file 15 − n, so sector 15 is file 0 and sector 0 is file 15;
        // clone gives the card its own arrays, so its writes leave what image() returned
        // untouched.
        ITSOCardModelTest.image().forEach((sector, data) -> files.put(15 - sector, data.clone()));
        return SimulatedCard.desfire(UID, 0x1602A0, files);
    }

    private void tap(SimulatedCard card) {
        // Dispatches the tag as a discovery, then runs the main looper so the enabler's posted
        // work and callbacks finish before the caller asserts.
        shadowOf(NfcAdapter.getDefaultAdapter(app)).dispatchTagDiscovered(card.tag());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String describe(List<DirEntry> entries) {
        // Formats entries as index:type separated by spaces, such as 0:22 2:23.
        return entries.stream().map(e -> e.getIndex() + ":" + e.getTYP()).collect(Collectors.joining(" "));
    }

    private static String names(List<?> products) {
        // Simple class names separated by spaces, such as Type22 Type23.
        return products.stream().map(p -> p.getClass().getSimpleName()).collect(Collectors.joining(" "));
    }

    /** Records the callbacks it gets, in order. */
    private static final class Recorder implements IDetectCardCallback, IITSOFrameworkCallback {
        /**
         * Kinds and values are added as a pair, so index i of each belongs to the same callback.
         */
        private final List<String> kinds = Collections.synchronizedList(new ArrayList<>());
        private final List<Object> values = Collections.synchronizedList(new ArrayList<>());

        private void add(String kind, Object value) {
            kinds.add(kind);
            values.add(value);
        }

        List<String> events() {
            List<String> events = new ArrayList<>();
            for (int i = 0; i < kinds.size(); i++) {
                // An error shows as error: plus its value, a code from detection or an Outcome
                // from a product call; other kinds show bare.
                events.add(kinds.get(i).equals("error") ? "error:" + values.get(i) : kinds.get(i));
            }
            return events;
        }

        Object single(String kind) {
            // Fails unless exactly one callback, of this kind, arrived since the last check, then
            // consumes it so the next check starts empty.
            assertEquals(Collections.singletonList(kind), kinds);
            kinds.clear();
            return values.remove(0);
        }

        /** Runs the main looper, where the proxy delivers callbacks, until one arrives. */
        Object await(String kind) throws InterruptedException {
            // At most 500 rounds of 10 ms, about five seconds, before single reports what did or
            // did not arrive.
            for (int i = 0; i < 500 && kinds.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return single(kind);
        }

        @Override
        public void onCardDetected(CardInformation cardInformation) {
            add("detected", cardInformation);
        }

        @Override
        public void onCardRemoved(CardInformation cardInformation) {
            add("removed", cardInformation);
        }

        @Override
        public void onCardDetectionError(Outcome.Code code) {
            // Both error callbacks share the kind error; only the value's type tells them apart.
            add("error", code);
        }

        @Override
        public void onComplete(List<Product> products) {
            add("complete", products);
        }

        @Override
        public void onError(Outcome outcome) {
            add("error", outcome);
        }
    }
}
