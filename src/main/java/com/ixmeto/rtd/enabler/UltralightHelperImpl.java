/*
 * Adapts an Android MifareUltralight tag to UltralightHelper. Page reads and raw APDU exchanges go
 * through the tag held by the NfcTagHelper base, and I/O failures become RTDEException with an
 * Outcome code. A TagLostException maps to ERROR_CM_NOT_PRESENT and any other IOException to
 * ERROR_CM_IO. The TagLostException catch must come first because it is a subclass of IOException.
 */
package com.ixmeto.rtd.enabler;

import android.nfc.TagLostException;
import android.nfc.tech.MifareUltralight;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.RTDEException;
import com.ixmeto.rtd.enabler.types.card.APDUHelper;
import com.ixmeto.rtd.enabler.types.card.APDUResponse;
import com.ixmeto.rtd.enabler.types.card.UltralightHelper;

import java.io.IOException;

/**
 * Implementation of {@link UltralightHelper}
 * 
 */
final class UltralightHelperImpl
    extends NfcTagHelper<MifareUltralight>
    implements UltralightHelper
{
    /**
     * Constructor
     * 
     * @param iTech underlying MifareUltralight instance
     */
    public UltralightHelperImpl(final MifareUltralight iTech)
    {
    	super(iTech);
    }

	@Override
	public final byte[] readPages(final int iPageOffset)
	    throws RTDEException
	{
		byte[] out = null;
		try
		{
		    // MifareUltralight.readPages returns four pages (16 bytes) starting at iPageOffset;
		    // the offset is not range-checked before the call.
		    out = getTagTechnology().readPages(iPageOffset);
		}
		catch (TagLostException tle)
		{
			throw new RTDEException(
				new Outcome(null, Outcome.Code.ERROR_CM_NOT_PRESENT),
				"Card removed while reading page " + iPageOffset,
                tle);
		}
		catch (IOException ioe)
		{
			throw new RTDEException(
					new Outcome(null, Outcome.Code.ERROR_CM_IO),
					"Failed to read page " + iPageOffset,
					ioe);
		}
		return out;
	}

	@Override
	public final APDUResponse sendAPDU(final byte[] iCommand)
	    throws RTDEException
	{
	    // Rejected before any logging or I/O, as an unchecked IllegalArgumentException rather than
	    // RTDEException.
	    if(iCommand == null || iCommand.length == 0)
	    {
	        throw new IllegalArgumentException(
	            "APDU cannot be null or 0-length");
	    }
	    
		APDUResponse response = null;
		try
		{
		    APDUHelper.logger.finest("NFC->CM: "+
		        ByteUtils.byteArrayToString(iCommand));
			// transceive blocks until the card replies. The command is logged before it is sent,
			// so a failed exchange still leaves its outgoing bytes in the finest-level log.
			response = new APDUResponse(getTagTechnology().transceive(iCommand));
			APDUHelper.logger.finest("NFC<-CM: "+
			    ByteUtils.byteArrayToString(response.bytes)+","+
			    response.swBytes);
		}
		catch (TagLostException tle)
        {
            throw new RTDEException(
                new Outcome(null, Outcome.Code.ERROR_CM_NOT_PRESENT),
                "Card removed while sending APDUs",
                tle);
        }
        catch (IOException ioe)
        {
            throw new RTDEException(
                    new Outcome(null, Outcome.Code.ERROR_CM_IO),
                    "Exception while sending APDUs",
                    ioe);
        }
		return response;
	}
}
