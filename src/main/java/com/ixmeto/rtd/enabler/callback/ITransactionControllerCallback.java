package com.ixmeto.rtd.enabler.callback;

import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.response.ResponseMessage;

/**
 * Progress and result of a TransactionController operation.
 */
public interface ITransactionControllerCallback {

    /** The server accepted the request and gave it this id. */
    void onRequestAccepted(String requestId);

    /** The card for the download was found. */
    void onCardDetected();

    /** A network error happened; the operation is tried again. */
    void onErrorRetrying(Outcome outcome);

    /** The answer to queryStatus. */
    void onQueryComplete(ResponseMessage responseMessage);

    /** The operation ended with this outcome. */
    void onComplete(Outcome outcome);
}
