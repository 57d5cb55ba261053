/*
 * Declares the operations on remote ticket products. The eight changes each take a typed request,
 * a DownloadMode and a callback. cancelRequest, queryStatus and the four performPendingRequests
 * overloads take ids or filters instead. One operation is followed through its callback:
 * onRequestAccepted reports the server's request id, which is the kind of id cancelRequest and a
 * REQUEST-mode queryStatus take. onErrorRetrying reports each network retry, and onComplete
 * carries the final Outcome.
 */
package com.ixmeto.rtd.enabler;

import com.ixmeto.rtd.enabler.callback.ITransactionControllerCallback;
import com.ixmeto.rtd.enabler.types.request.ActivateStoredUseRequest;
import com.ixmeto.rtd.enabler.types.request.AddSTRRequest;
import com.ixmeto.rtd.enabler.types.request.AddStoredUseRequest;
import com.ixmeto.rtd.enabler.types.request.DeductSTRRequest;
import com.ixmeto.rtd.enabler.types.request.DeductStoredUseRequest;
import com.ixmeto.rtd.enabler.types.request.DeleteProductRequest;
import com.ixmeto.rtd.enabler.types.request.LoadProductRequest;
import com.ixmeto.rtd.enabler.types.request.UpdatePassExpiryDateRequest;

/**
 * Requests to the RTD backend and downloads to the card. Each call returns at once; the result
 * arrives through the callback.
 */
public interface ITransactionController {

    void activateStoredUse(ActivateStoredUseRequest msg, DownloadMode mode, ITransactionControllerCallback callback);

    void addStoredUse(AddStoredUseRequest msg, DownloadMode mode, ITransactionControllerCallback callback);

    void addStrValue(AddSTRRequest msg, DownloadMode mode, ITransactionControllerCallback callback);

    /**
     * Takes a request id, such as one reported through onRequestAccepted.
     */
    void cancelRequest(String requestId, ITransactionControllerCallback callback);

    void deductStoredUse(DeductStoredUseRequest msg, DownloadMode mode, ITransactionControllerCallback callback);

    void deductStrValue(DeductSTRRequest msg, DownloadMode mode, ITransactionControllerCallback callback);

    void deleteProduct(DeleteProductRequest msg, DownloadMode mode, ITransactionControllerCallback callback);

    void loadProduct(LoadProductRequest msg, DownloadMode mode, ITransactionControllerCallback callback);

    /**
     * The overloads that follow narrow the same call by reader device name, by card id and type,
     * or by all three.
     */
    void performPendingRequests(ITransactionControllerCallback callback);

    /**
     * Whether id is a request id or a card id depends on mode. The answer arrives through
     * onQueryComplete rather than onComplete.
     */
    void queryStatus(String id, QueryMode mode, ITransactionControllerCallback callback);

    void updatePassExpiryDate(UpdatePassExpiryDateRequest msg, DownloadMode mode, ITransactionControllerCallback callback);

    void performPendingRequests(String readerDeviceName, ITransactionControllerCallback callback);

    void performPendingRequests(String cardId, CardType type, ITransactionControllerCallback callback);

    void performPendingRequests(String readerDeviceName, String cardId, CardType type, ITransactionControllerCallback callback);
}
