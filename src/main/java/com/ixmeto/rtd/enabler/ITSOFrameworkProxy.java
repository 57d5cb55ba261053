/*
 * Overrides three ITSOFramework calls so the callback the caller passes is replaced by one from
 * OrientationProxy.getProxy, typed to the same callback interface. All other arguments go to the
 * parent unchanged, so the parent only ever sees the proxy object, never the caller's own
 * callback.
 */
package com.ixmeto.rtd.enabler;

import com.ixmeto.rtd.enabler.callback.IDetectCardCallback;
import com.ixmeto.rtd.enabler.callback.IITSOFrameworkCallback;
import com.ixmeto.rtd.enabler.common.proxy.OrientationProxy;
import com.ixmeto.rtd.enabler.types.itso.DirEntry;

/**
 * Package-private and final, so only this package can use it and no subclass can skip the
 * wrapping.
 */
final class ITSOFrameworkProxy extends ITSOFramework
{
    @Override
    public final void detectCard(IDetectCardCallback cb,
                                 boolean active,
                                 String... iFurtherOptions)
    {
        // Starts as null so that a null cb is forwarded as null without getProxy being called at
        // all.
        IDetectCardCallback proxy = null;
        if(cb != null)
        {
            proxy = OrientationProxy.getProxy(IDetectCardCallback.class, cb);
        }
        super.detectCard(proxy, active, iFurtherOptions);
    }
    
    @Override
    public final void getProducts(IITSOFrameworkCallback cb,
                                  DirEntry... entries)
    {
        // Unlike detectCard, cb goes to getProxy with no null check first.
        IITSOFrameworkCallback proxy = OrientationProxy.getProxy(
        		IITSOFrameworkCallback.class,
        		cb);
        super.getProducts(proxy, entries);
    }
    
    @Override
    public final void searchProducts(IITSOFrameworkCallback cb,
                                       int[] iOperators,
                                       int[] iProductsOnArequest,
                                       int[] iInstalmentId)
    {
        // The three int arrays are passed on as the same references, in the same order.
        IITSOFrameworkCallback proxy = OrientationProxy.getProxy(
            IITSOFrameworkCallback.class,
            cb);
        super.searchProducts(proxy, iOperators, iProductsOnArequest, iInstalmentId);
    }
}
