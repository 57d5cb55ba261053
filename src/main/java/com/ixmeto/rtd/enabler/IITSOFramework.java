/*
 * Contract for detecting cards and reading their products, each read offered as a blocking call
 * that throws RTDEException and as a callback form that reports completion or error later.
 * ITSOFramework implements it and is reached through ConfigManager.
 */
package com.ixmeto.rtd.enabler;

import com.ixmeto.rtd.enabler.callback.IDetectCardCallback;
import com.ixmeto.rtd.enabler.callback.IITSOFrameworkCallback;
import com.ixmeto.rtd.enabler.types.RTDEException;
import com.ixmeto.rtd.enabler.types.card.CardInformation;
import com.ixmeto.rtd.enabler.types.itso.DirEntry;
import com.ixmeto.rtd.enabler.types.itso.Product;

import java.util.List;

/**
 * Card detection and product reading of the enabler.
 */
public interface IITSOFramework {

    /**
     * Registers the callback that hears of detected and removed cards; null stops the reports.
     */
    void detectCard(IDetectCardCallback callback, boolean active, String... iFurtherOptions);

    /**
     * @return the information of the card now connected
     */
    CardInformation detectCard(boolean active, String... iFurtherOptions) throws RTDEException;

    List<Product> getProducts(DirEntry... entries) throws RTDEException;

    /**
     * In ITSOFramework each call of the callback form starts a new thread, and the callback runs
     * on that thread.
     */
    void getProducts(IITSOFrameworkCallback callback, DirEntry... entries);

    List<Product> searchProducts(int[] iOperators, int[] iProductsOnArequest, int[] iInstalmentId) throws RTDEException;

    void searchProducts(IITSOFrameworkCallback callback, int[] iOperators, int[] iProductsOnArequest, int[] iInstalmentId);
}
