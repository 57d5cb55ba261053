/*
 * Overrides each request method of TransactionController with one pattern: get an
 * ITransactionControllerCallback from OrientationProxy.getProxy for the caller's callback, then
 * call the same parent method with the proxy in place of the original. Requests, modes, ids and
 * card details pass through untouched. No fields are kept, so the class holds no state between
 * calls, and each call asks getProxy afresh. Every override is final, so no further subclass can
 * change a call's path before it reaches the parent.
 */
package com.ixmeto.rtd.enabler;

import com.ixmeto.rtd.enabler.callback.ITransactionControllerCallback;
import com.ixmeto.rtd.enabler.common.proxy.OrientationProxy;
import com.ixmeto.rtd.enabler.types.request.ActivateStoredUseRequest;
import com.ixmeto.rtd.enabler.types.request.AddSTRRequest;
import com.ixmeto.rtd.enabler.types.request.AddStoredUseRequest;
import com.ixmeto.rtd.enabler.types.request.DeductSTRRequest;
import com.ixmeto.rtd.enabler.types.request.DeductStoredUseRequest;
import com.ixmeto.rtd.enabler.types.request.DeleteProductRequest;
import com.ixmeto.rtd.enabler.types.request.LoadProductRequest;
import com.ixmeto.rtd.enabler.types.request.UpdatePassExpiryDateRequest;

/**
 * Wraps each callback in an {@link OrientationProxy} before handing the
 * request on to {@link TransactionController}.
 */
final class TransactionControllerProxy extends TransactionController
{
    /**
     * Only the callback differs from what the caller passed: req and mode reach the parent exactly
     * as given.
     */
    @Override
    public final void activateStoredUse(final ActivateStoredUseRequest req,
                                        final DownloadMode mode,
                                        final ITransactionControllerCallback cb)
    {
        ITransactionControllerCallback proxy = OrientationProxy.getProxy(
            ITransactionControllerCallback.class,
            cb);
        // The parent gets proxy, not cb. Passing cb here would let replies skip the
        // OrientationProxy.
        super.activateStoredUse(req, mode, proxy);
    }
    
    @Override
    public final void addStoredUse(final AddStoredUseRequest req,
    		                       final DownloadMode mode,
                                   final ITransactionControllerCallback cb)
    {
        // The interface class is passed explicitly so the returned object has the
        // ITransactionControllerCallback type and can take cb's place in the parent's signature.
        ITransactionControllerCallback proxy = OrientationProxy.getProxy(
            ITransactionControllerCallback.class,
            cb);
        super.addStoredUse(req, mode, proxy);
    }
    
    @Override
    public final void addStrValue(final AddSTRRequest req,
			                      final DownloadMode mode,
			                      final ITransactionControllerCallback cb)
    {
        // cb is handed to getProxy as given; no null check is made in this class, unlike
        // ITSOFrameworkProxy.detectCard.
        ITransactionControllerCallback proxy = OrientationProxy.getProxy(
            ITransactionControllerCallback.class,
            cb);
        super.addStrValue(req, mode, proxy);
    }
    
    /**
     * Only the request id and the callback are taken. The id is passed on unchanged.
     */
    @Override
    public final void cancelRequest(final String requestId,
                                    final ITransactionControllerCallback cb)
    {
        // Even a cancellation takes the proxy, so every callback the parent receives through this
        // class is one returned by getProxy.
        ITransactionControllerCallback proxy = OrientationProxy.getProxy(
            ITransactionControllerCallback.class,
            cb);
        super.cancelRequest(requestId, proxy);
    }
    
    @Override
    public final void deductStoredUse(final DeductStoredUseRequest req,
    		                          final DownloadMode mode,
                                      final ITransactionControllerCallback cb)
    {
        // Same pattern as addStoredUse; the request type is the only difference in the signature.
        ITransactionControllerCallback proxy = OrientationProxy.getProxy(
            ITransactionControllerCallback.class,
            cb);
        super.deductStoredUse(req, mode, proxy);
    }
    
    @Override
    public final void deductStrValue(final DeductSTRRequest req,
			                         final DownloadMode mode,
			                         final ITransactionControllerCallback cb)
    {
        // DownloadMode is forwarded as chosen by the caller, with no default substituted here.
        ITransactionControllerCallback proxy = OrientationProxy.getProxy(
            ITransactionControllerCallback.class,
            cb);
        super.deductStrValue(req, mode, proxy);
    }
    
    @Override
    public final void deleteProduct(final DeleteProductRequest req,
                                    final DownloadMode mode,
                                    final ITransactionControllerCallback cb)
    {
        // req is not copied or checked before it goes to the parent.
        ITransactionControllerCallback proxy = OrientationProxy.getProxy(
            ITransactionControllerCallback.class,
            cb);
        super.deleteProduct(req, mode, proxy);
    }
    
    @Override
    public final void loadProduct(final LoadProductRequest req,
                                  final DownloadMode mode,
                                  final ITransactionControllerCallback cb)
    {
        // Each call builds its own local proxy; nothing is shared between calls.
        ITransactionControllerCallback proxy = OrientationProxy.getProxy(
            ITransactionControllerCallback.class,
            cb);
        super.loadProduct(req, mode, proxy);
    }
    
    /**
     * This and the next three overloads differ only in which of reader device name, card id and
     * card type they take. Each calls the parent overload with the same parameter list, so each
     * pairs with one parent method.
     */
    @Override
    public final void performPendingRequests(final ITransactionControllerCallback cb)
    {
        ITransactionControllerCallback proxy = OrientationProxy.getProxy(
            ITransactionControllerCallback.class,
            cb);
        super.performPendingRequests(proxy);
    }
    
    @Override
    public final void performPendingRequests(final String readerDeviceName,
                                             final ITransactionControllerCallback cb)
    {
        // readerDeviceName is forwarded unchanged, with no null or empty check here.
        ITransactionControllerCallback proxy = OrientationProxy.getProxy(
            ITransactionControllerCallback.class,
            cb);
        super.performPendingRequests(readerDeviceName, proxy);
    }
    
    @Override
    public final void performPendingRequests(final String cardId,
                                             final CardType cardType,
                                             final ITransactionControllerCallback cb)
    {
        // cardId and cardType go to the parent in the same order the caller gave them.
        ITransactionControllerCallback proxy = OrientationProxy.getProxy(
            ITransactionControllerCallback.class,
            cb);
        super.performPendingRequests(cardId, cardType, proxy);
    }
    
    @Override
    public final void performPendingRequests(final String readerDeviceName,
									   final String cardId,
                                       final CardType cardType,
                                       final ITransactionControllerCallback cb)
    {
        // The widest overload: reader, card id and card type are all forwarded, with only the last
        // argument swapped.
        ITransactionControllerCallback proxy = OrientationProxy.getProxy(
            ITransactionControllerCallback.class,
            cb);
        super.performPendingRequests(readerDeviceName, cardId, cardType, proxy);
    }
    
    /**
     * The QueryMode argument is passed through unchanged. Only the callback is
     * replaced.
     */
    @Override
    public final void queryStatus(final String id,
                                  final QueryMode mode,
                                  final ITransactionControllerCallback cb)
    {
        ITransactionControllerCallback proxy = OrientationProxy.getProxy(
            ITransactionControllerCallback.class,
            cb);
        // id is forwarded without any check for null or empty values.
        super.queryStatus(id, mode, proxy);
    }
    
    @Override
    public final void updatePassExpiryDate(final UpdatePassExpiryDateRequest req,
    			                           final DownloadMode mode,
    			                           final ITransactionControllerCallback cb)
    {
        // Last request method; like the others it adds no checks of its own on req or mode.
        ITransactionControllerCallback proxy = OrientationProxy.getProxy(
            ITransactionControllerCallback.class,
            cb);
        super.updatePassExpiryDate(req, mode, proxy);
    }
}
