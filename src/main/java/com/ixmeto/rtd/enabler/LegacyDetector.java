/*
 * Turns NFC foreground dispatch into an in-app broadcast that reaches the card detector while the
 * activity is in front. enableDetection sends matching tags to a package-scoped pending broadcast
 * and registers the shared static receiver, which adds a reader name and forwards the intent.
 * disableDetection undoes both and should follow enableDetection on the same activity, since
 * unregistering a receiver that was never registered throws.
 */
package com.ixmeto.rtd.enabler;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcA;
import android.os.Build;

import java.util.logging.Logger;

final class LegacyDetector extends ActivityDetector {


	private static final String CARD_DETECTED_ACTION = LegacyDetector.class.getName() + ".internal.carddetected";

	private static final IntentFilter CARD_DETECTED_FILTER = new IntentFilter(CARD_DETECTED_ACTION);

	private static final Logger LOGGER = Logger.getLogger(LegacyDetector.class
			.getName());

	private static final IntentFilter[] TECH_FILTERS;

	private static final String[][] TECH_LISTS;

	// Receives the foreground-dispatch broadcast and hands the tag intent to the card detector.
	private static final BroadcastReceiver CARD_RECEIVER = new BroadcastReceiver() {

		@Override
		public final void onReceive(Context context, Intent intent) {
			intent.putExtra(CardDetector.READER_NAME_KEY, "AndroidExternalReader");
			CardDetector.handleTagIntent(intent);
		}
	};


	static {
		// Only tags whose technologies include NfcA match this filter and list, so other tag types
		// are not dispatched here.
		TECH_FILTERS = new IntentFilter[]{new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)};

		TECH_LISTS = new String[][]{{NfcA.class.getName()}};
	}

	@Override
	public final void disableDetection(Activity activity) {
		NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(activity.getApplicationContext());
		if (nfcAdapter == null) {
			LOGGER.warning("No nfc adapter, failed to disable detection");
			return;
		}
		// Unregistering first stops any further forwarding once detection is switched off.
		activity.unregisterReceiver(CARD_RECEIVER);
		nfcAdapter.disableForegroundDispatch(activity);
		LOGGER.info("NFC Detection Disabled");
	}

	@Override
	public final void enableDetection(Activity activity) {
		Intent intent = new Intent(CARD_DETECTED_ACTION);
		// Limiting the intent to this package keeps the broadcast inside the app.
		intent.setPackage(activity.getPackageName());
		// From Android 12 the intent must say whether it is mutable; foreground dispatch fills in the
		// tag extras, so it is mutable.
		PendingIntent broadcast = PendingIntent.getBroadcast(activity, 0, intent,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
		NfcAdapter defaultAdapter = NfcAdapter.getDefaultAdapter(activity.getApplicationContext());
		// Without an adapter neither dispatch nor the receiver is set up, so a later disable also
		// just logs and returns.
		if (defaultAdapter != null) {
			defaultAdapter.enableForegroundDispatch(activity, broadcast, TECH_FILTERS, TECH_LISTS);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				// Android 13 and later require an explicit export flag; not exported means other
				// apps cannot send this action to the receiver.
				activity.registerReceiver(CARD_RECEIVER, CARD_DETECTED_FILTER, Context.RECEIVER_NOT_EXPORTED);
			} else {
				activity.registerReceiver(CARD_RECEIVER, CARD_DETECTED_FILTER);
			}
			LOGGER.info("NFC Detection Enabled");
		} else {
			LOGGER.warning("No nfc adapter, failed to enable detection");
		}
	}
}
