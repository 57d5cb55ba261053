package com.ixmeto.rtd.enabler.callback;

import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.card.CardInformation;

/**
 * Told when a card is detected, removed, or fails to be read.
 */
public interface IDetectCardCallback {

    void onCardDetected(CardInformation cardInformation);

    void onCardRemoved(CardInformation cardInformation);

    void onCardDetectionError(Outcome.Code code);
}
