/*
 * Runs getProducts of a given ITSOFramework on a separate thread, with the list or the
 * RTDEException's Outcome going to the callback through FrameworkOperation.run. The entries array
 * is kept as given, not copied, and is read only once the thread runs.
 */
package com.ixmeto.rtd.enabler;

import com.ixmeto.rtd.enabler.callback.IITSOFrameworkCallback;
import com.ixmeto.rtd.enabler.types.RTDEException;
import com.ixmeto.rtd.enabler.types.itso.DirEntry;
import com.ixmeto.rtd.enabler.types.itso.Product;

import java.util.List;

/**
 * An operation that asks the framework for the products of the given directory entries.
 */
final class    GetProductsOperation extends ITSOFramework.FrameworkOperation
{

    @Override
    public final List<Product> doOperation()
        throws RTDEException
    {
        return this.framework.getProducts(entries);
    }

    GetProductsOperation(ITSOFramework framework, IITSOFrameworkCallback callback, DirEntry[] entries)
    {
    	// The qualified super call supplies the enclosing ITSOFramework instance that the inner
    	// FrameworkOperation class needs.
    	framework.super(callback);
        this.framework = framework;
        this.entries = entries;
    }

    private ITSOFramework framework;
    private DirEntry[] entries;
}
