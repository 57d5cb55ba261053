package com.ixmeto.rtd.enabler;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.TagTechnology;

import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.RTDEException;
import com.ixmeto.rtd.enabler.types.card.APDUHelper;
import com.ixmeto.rtd.enabler.types.card.itso.ITSOCard;
import com.ixmeto.rtd.enabler.types.card.itso.ITSOCardCMD1;
import com.ixmeto.rtd.enabler.types.card.itso.ITSOCardCMD2;
import com.ixmeto.rtd.enabler.types.card.itso.ITSOCardCMD3;
import com.ixmeto.rtd.enabler.types.card.itso.ITSOCardCMD4;
import com.ixmeto.rtd.enabler.types.card.itso.ITSOCardCMD7;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * Top level handler of card detection. Turns discovered NFC tags into ITSO cards
 * and adds them to the card factory.
 */
final class CardDetector
    extends CardFactory
{

  private static final Logger log = Logger.getLogger(CardDetector.class .getName());


  /**
   * Reader name key into bundle.
   */
  public final static String READER_NAME_KEY = CardDetector.class.getName() + ".readername";


  /**
   * Initialise detector.
   *
   * @param application application for context
   * @param enableCards enable scanning for cards
   */
  public static void initialise(Application application, boolean enableCards)
  {
    // The instance is registered before auto detection starts, so a tag found right away already
    // sees this factory through CardFactory.getInstance().
    CardDetector instance = new CardDetector(application, enableCards);
    setInstance(instance);

    if (enableCards)
    {
      instance.detector.startAutoDetection(application);
    }
  }


  @Override
  public final void clear()
  {
    // Detection is stopped only if it was started in initialise; the flag never changes after
    // construction.
    if (enabled)
    {
      detector.stopAutoDetection(application);
    }

    super.clear();
  }


  /**
   * Disable detection.
   * @param context context for call
   */
  public final void disableDetection(Activity context)
  {
    detector.disableDetection(context);
  }


  /**
   * (Re-)enable detection.
   * @param context context for call
   */
  public final void enableDetection(Activity context)
  {
    detector.enableDetection(context);
  }


  /**
   * Sets the hook run on IsoDep tags after the test command and before the
   * card type is probed.
   *
   * @param preDetectionHook hook instance or null
   */
  static void setPreDetectionHook(IsoDepDetectionHook preDetectionHook)
  {
    CardDetector.preDetectionHook = preDetectionHook;
  }


  /**
   * Static and synchronized, so tags are handled one at a time, even across readers. Every
   * RTDEException ends in reportError and is never thrown to the caller.
   */
  protected static synchronized void handleTagIntent(Intent intent)
  {
    String readerName = intent.getExtras().getString(READER_NAME_KEY);

    try
    {
      // Close any cards already known for this reader.
      List<ITSOCard> readerCards = CardFactory.getInstance().getCardsOfType(
          ITSOCard.class, true, new String[] { readerName });

      // Iterates over a copy so the loop is unaffected if closing a card changes the factory's
      // list. Only one card per reader name is kept open.
      final Iterator<ITSOCard> it = new ArrayList<ITSOCard>(readerCards).iterator();
      while (it.hasNext())
      {
        it.next().close();
      }

      // Use the first supported technology of the tag.
      Tag rawTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
      TagTechnology tech = null;
      // The first listed technology that matches wins, and the rest are ignored. A tag listing
      // MifareClassic before IsoDep is treated as Classic.
      for (String techName : rawTag.getTechList())
      {
        if (techName.equals(MifareClassic.class.getName()))
        {
          tech = MifareClassic.get(rawTag);
        }
        else if (techName.equals(IsoDep.class.getName()))
        {
          tech = IsoDep .get(rawTag);
        }
        else if (techName.equals(MifareUltralight.class.getName()))
        {
          tech = MifareUltralight.get(rawTag);
        }

        if (tech != null)
        {
          break;
        }
      }

      if (tech == null)
      {
        throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_UNSUPPORTED),
            "Unsupported tag type");
      }

      // TagLostException is a subclass of IOException, so its catch must come first or a removed
      // card would be reported as an I/O error.
      try
      {
        tech.connect();

        // Failures inside this branch are turned into RTDEException here, so they skip the outer
        // catches and go straight to reportError.
        if (tech instanceof IsoDep)
        {
          // Send the test command before probing the card type.
          try
          {
            ((IsoDep) tech).transceive(APDUHelper.TEST_COMMAND);

            // If wanted perform additional testing with pre-detection hook.
            if (preDetectionHook != null)
            {
              preDetectionHook.performPreDetection((IsoDep)tech);
            }

            // Try CMD2 command set
            try
            {
              // CMD2 is tried before CMD7. A card is only tried as CMD7 after the CMD2 probe has
              // rejected it.
              CardFactory.getInstance().addCard(new ITSOCardCMD2(
                  new AndroidAPDUHelper((IsoDep) tech), readerName));
            }
            catch (RTDEException e)
            {
              // Absent card and link errors end detection, since a second command set cannot
              // succeed. Any other code means the card is not CMD2.
              if (e.getOutcome().getCode() == Outcome.Code.ERROR_CM_NOT_PRESENT
                  || e.getOutcome().getCode() == Outcome.Code.ERROR_CM_IO)
              {
                throw e;
              }

              log.info("Card not CMD2: " + e);

              // Try CMD7 command set
              try
              {
                CardFactory.getInstance().addCard(new ITSOCardCMD7(
                    new AndroidAPDUHelper((IsoDep) tech), readerName));
              }
              catch (RTDEException e2)
              {
                if (e2.getOutcome().getCode() == Outcome.Code.ERROR_CM_NOT_PRESENT
                    || e2.getOutcome().getCode() == Outcome.Code.ERROR_CM_IO)
                {
                  throw e2;
                }

                log.info("Card not CMD7: " + e2);

                // Neither command set fits this card.
                throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_UNSUPPORTED),
                    "Failed to determine card type");
              }
            }
          }
          catch (TagLostException tle)
          {
            // Card removed while probing.
            throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_NOT_PRESENT),
                "Card removed while trying to carry out low level connect", tle);
          }
          catch (IOException ioe)
          {
            // I/O error while probing the card.
            throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_IO),
                "Exception while carrying out low level connect", ioe);
          }
        }

        // MIFARE Classic: CMD1 for 1K, CMD3 for 4K.
        else if (tech instanceof MifareClassic)
        {
          MifareClassic mifare = (MifareClassic) tech;
          int size = mifare.getSize();

          // Only 1K and 4K are accepted. Other sizes are rejected as unsupported.
          if (size == MifareClassic.SIZE_1K)
          {
            CardFactory.getInstance().addCard(new ITSOCardCMD1(
                new MifareClassicHelperImpl(mifare), readerName));
          }
          else if (size == MifareClassic.SIZE_4K)
          {
            CardFactory.getInstance().addCard(new ITSOCardCMD3(
                new MifareClassicHelperImpl(mifare), readerName));
          }
          else
          {
            // No card takes this connection, so it is closed here.
            mifare.close();
            throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_UNSUPPORTED),
                "Unsupported Mifare Classic of size " + mifare.getSize());
          }
        }

        // Try CMD4 for Ultralight
        else if (tech instanceof MifareUltralight)
        {
          CardFactory.getInstance().addCard(new ITSOCardCMD4(
              new UltralightHelperImpl((MifareUltralight) tech), readerName));
        }

        else
        {
          // Technology without a matching card type.
          throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_UNSUPPORTED),
              "Failed to determine card type");
        }
      }
      catch (TagLostException tle2)
      {
        // Card removed during connect.
        throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_NOT_PRESENT),
            "Card removed while trying to carry out low level connect", tle2);
      }
      catch (IOException ioe2)
      {
        // I/O error during low level access.
        throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_IO),
            "Exception while carrying out low level connect", ioe2);
      }
    }
    catch (RTDEException e)
    {
      CardFactory.getInstance().reportError(e);
    }
  }


  // ===========================================================================
  // Private
  // ===========================================================================

  private final Application application;
  private final ActivityDetector detector;
  private boolean enabled;
  /**
   * Static, so one hook is shared by every detector. When it is null, the extra test step is
   * skipped.
   */
  private static IsoDepDetectionHook preDetectionHook = null;


  private CardDetector(Application application, boolean enableCards)
  {
    this.detector = ActivityDetector.getInstance();
    this.application = application;
    this.enabled = enableCards;
  }

}
