/*
 * Reports card events to the caller. Detection and removal carry the same CardInformation, while a
 * failed detection carries only an Outcome.Code, with no state or message.
 */
package com.ixmeto.rtd.enabler.callback;

import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.card.CardInformation;

/**
 * Receives the cards the enabler detects, their removal and detection errors.
 */
public interface IDetectCardCallback {

	void onCardDetected(CardInformation cardInformation);

	void onCardRemoved(CardInformation cardInformation);

	void onCardDetectionError(Outcome.Code code);
}
