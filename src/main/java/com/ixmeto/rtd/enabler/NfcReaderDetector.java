/*
 * Turns Android NFC reader mode on and off for an activity and passes each discovered tag to
 * CardDetector. enableDetection registers one shared static callback for NFC-A tags, skipping the
 * NDEF check and using a presence check delay. The callback wraps the tag and a fixed reader name
 * in an Intent for handleTagIntent.
 */
package com.ixmeto.rtd.enabler;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import java.util.logging.Logger;

final class NfcReaderDetector
    extends ActivityDetector
{

  private static final Logger log = Logger.getLogger(NfcReaderDetector.class .getName());


  NfcReaderDetector()
  {
    // The delay is in milliseconds, so the presence check runs about once a second.
    presenceOptions.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 1000);
  }


  @Override
  public final void disableDetection(Activity context)
  {
    NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context.getApplicationContext());

    if (adapter != null)
    {
      adapter.disableReaderMode(context);

      log.info("NFC Detection Disabled");
    }
    else
    {
      log.warning("No nfc adapter, failed to enable detection");
    }
  }


  @Override
  public final void enableDetection(Activity context)
  {
    NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context.getApplicationContext());

    if (adapter != null)
    {
      // Skipping the NDEF check leaves the tag unread by the platform before CardDetector probes
      // it.
      adapter.enableReaderMode(
          context, readerCallback,
          NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK,
          presenceOptions);

      log.info("NFC Detection Enabled");
    }
    else
    {
      log.warning("No nfc adapter, failed to enable detection");
    }
  }


  // ===========================================================================
  // Private
  // ===========================================================================

  private final static NfcAdapter.ReaderCallback readerCallback;

  private final Bundle presenceOptions = new Bundle();


  static final class TagDiscoveryCallback
      implements NfcAdapter.ReaderCallback
  {

    private TagDiscoveryCallback()
    {
    }


    @Override
    public final void onTagDiscovered(Tag tag)
    {
      Intent intent = new Intent();
      // Every tag gets this same name, so handleTagIntent closes cards from an earlier tap before
      // adding the new one.
      intent.putExtra(CardDetector.READER_NAME_KEY, "AndroidExternalReader");
      intent.putExtra(NfcAdapter.EXTRA_TAG, tag);

      // handleTagIntent is static synchronized, so overlapping discoveries are handled one at a
      // time.
      CardDetector.handleTagIntent(intent);
    }

  }


  static
  {
    readerCallback = new NfcReaderDetector.TagDiscoveryCallback();
  }

}
