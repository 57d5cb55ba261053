/*
 * Implements card detection and product reading over the card that CardFactory currently reports
 * as detected. Every read first fetches that card and throws an RTDEException with
 * ERROR_CM_NOT_PRESENT when it is missing or not an ITSOCard. getProducts reads one product per
 * directory entry, and searchProducts runs it over the whole directory file before filtering the
 * IPEs. The callback forms wrap these in FrameworkOperation threads that pass the list, or the
 * error's Outcome, to the callback.
 */
package com.ixmeto.rtd.enabler;

import com.ixmeto.rtd.enabler.callback.IDetectCardCallback;
import com.ixmeto.rtd.enabler.callback.IITSOFrameworkCallback;
import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.RTDEException;
import com.ixmeto.rtd.enabler.types.card.CardInformation;
import com.ixmeto.rtd.enabler.types.card.itso.ITSOCard;
import com.ixmeto.rtd.enabler.types.itso.DirEntry;
import com.ixmeto.rtd.enabler.types.itso.IPEDirEntry;
import com.ixmeto.rtd.enabler.types.itso.Product;
import com.ixmeto.rtd.enabler.types.itso.ipe.IPE;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Reads the card the card detector found. Cards are detected passively (CardDetector); the
 * further options are not used by this implementation.
 */
public class ITSOFramework implements IITSOFramework {

    private static final Logger logger = Logger.getLogger(ITSOFramework.class.getName());

    public ITSOFramework() {
    }

    /**
     * @return the framework held by the config manager
     */
    public static IITSOFramework getInstance() {
        // Through ConfigManager.getInstance this throws IllegalStateException until the enabler is
        // initialised.
        return ConfigManager.getInstance().getITSOFrameworkInstance();
    }

    /**
     * With active set, a card already present is reported to the new callback at once.
     */
    @Override
    public void detectCard(IDetectCardCallback callback, boolean active, String... iFurtherOptions) {
        CardFactory factory = CardFactory.getInstance();
        // The callback is set before any check, so a null callback replaces an earlier one even
        // when active is set.
        factory.setCallback(callback);
        if (callback != null && active) {
            try {
                // A detected card that is not an ITSOCard is not reported.
                AbstractCard card = factory.getDetectedCard();
                if (card instanceof ITSOCard) {
                    callback.onCardDetected(((ITSOCard) card).getCardInformation());
                }
            } catch (RTDEException e) {
                // The failure goes to the factory's error reporting, since this method declares no
                // exception for its caller.
                factory.reportError(e);
            }
        }
    }

    /**
     * With active set, the card data is read again before it is returned.
     */
    @Override
    public CardInformation detectCard(boolean active, String... iFurtherOptions) throws RTDEException {
        // Throws when no ITSO card is present, whatever active says.
        ITSOCard card = getDetectedITSOCard();
        if (active) {
            card.refreshCard();
        }
        return card.getCardInformation();
    }

    /**
     * Products that fail to parse, and entries the directory marks UNUSED, are left out.
     */
    @Override
    public List<Product> getProducts(DirEntry... entries) throws RTDEException {
        ITSOCard card = getDetectedITSOCard();
        List<Product> products = new ArrayList<>();
        for (DirEntry entry : entries) {
            // Only an IPEDirEntry carries a product state; every other DirEntry kind is always
            // read.
            if (entry instanceof IPEDirEntry
                    && ((IPEDirEntry) entry).getProductState() == IPEDirEntry.ProductState.UNUSED) {
                continue;
            }
            Product product = card.readProduct(entry.getIndex());
            if (product != null) {
                products.add(product);
            }
        }
        // Example: 5 entries with one UNUSED and one read giving null logs "Read 3 of 5
        // product(s)".
        logger.info("Read " + products.size() + " of " + entries.length + " product(s)");
        return products;
    }

    @Override
    public void getProducts(IITSOFrameworkCallback callback, DirEntry... entries) {
        // Returns at once; the new thread shares the entries array with the caller.
        new GetProductsOperation(this, callback, entries).start();
    }

    /**
     * Keeps the card's IPEs whose IIN is one of the operators, whose TYP is one of the product
     * types and whose instance iteration is one of the instalments; a null or empty array matches
     * any value.
     */
    @Override
    public List<Product> searchProducts(int[] iOperators, int[] iProductsOnArequest, int[] iInstalmentId) throws RTDEException {
        // Every entry of the directory file goes through getProducts, so UNUSED entries are
        // dropped before any filter.
        List<DirEntry> entries = getDetectedITSOCard().getDirFile().getDirEntries();
        List<Product> found = new ArrayList<>();
        for (Product product : getProducts(entries.toArray(new DirEntry[0]))) {
            // Products that are not IPEs are dropped even when all three filters are empty.
            if (!(product instanceof IPE)) {
                continue;
            }
            IPE ipe = (IPE) product;
            // Example: operators {5}, product types null and instalments {2} keep an IPE with IIN
            // 5 and iteration number 2, of any TYP. An IPE without an instance id passes only when
            // the instalment filter is empty.
            if (matches(iOperators, ipe.getIIN())
                    && matches(iProductsOnArequest, ipe.getDirEntry().getTYP())
                    && (isEmpty(iInstalmentId) || (ipe.getIPEInstanceID() != null
                        && matches(iInstalmentId, ipe.getIPEInstanceID().getIterationNum())))) {
                found.add(product);
            }
        }
        return found;
    }

    @Override
    public void searchProducts(IITSOFrameworkCallback callback, int[] iOperators, int[] iProductsOnArequest, int[] iInstalmentId) {
        // SearchOperation is an inner class, so on its own thread it calls this framework's
        // searchProducts.
        new SearchOperation(callback, iOperators, iProductsOnArequest, iInstalmentId).start();
    }

    private static boolean isEmpty(int[] values) {
        return values == null || values.length == 0;
    }

    /**
     * A plain scan; duplicates in values change nothing.
     */
    private static boolean matches(int[] values, int value) {
        if (isEmpty(values)) {
            return true;
        }
        for (int candidate : values) {
            if (candidate == value) {
                return true;
            }
        }
        return false;
    }

    private ITSOCard getDetectedITSOCard() throws RTDEException {
        AbstractCard card = CardFactory.getInstance().getDetectedCard();
        if (!(card instanceof ITSOCard)) {
            // The Outcome has a null state, unlike the REQUEST and DOWNLOAD outcomes that
            // CardTransactions makes.
            throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_NOT_PRESENT), "No ITSO card detected");
        }
        return (ITSOCard) card;
    }

    /**
     * An operation run on its own thread; its result or error goes to the callback.
     */
    abstract class FrameworkOperation extends Thread {

        private final IITSOFrameworkCallback callback;

        FrameworkOperation(IITSOFrameworkCallback callback) {
            this.callback = callback;
        }

        /**
         * Called from run on the operation's own thread; only RTDEException is turned into
         * onError.
         */
        public abstract List<Product> doOperation() throws RTDEException;

        @Override
        public final void run() {
            List<Product> products;
            try {
                products = doOperation();
            } catch (RTDEException e) {
                callback.onError(e.getOutcome());
                return;
            }
            callback.onComplete(products);
        }
    }

    /**
     * Not static, so each instance is bound to the framework that created it.
     */
    final class SearchOperation extends FrameworkOperation {

        private final int[] operators;
        private final int[] productTypes;
        private final int[] instalments;

        SearchOperation(IITSOFrameworkCallback callback, int[] operators, int[] productTypes, int[] instalments) {
            super(callback);
            this.operators = operators;
            this.productTypes = productTypes;
            this.instalments = instalments;
        }

        @Override
        public List<Product> doOperation() throws RTDEException {
            // Calls the enclosing framework's searchProducts, so the blocking card reads run on
            // this thread.
            return searchProducts(operators, productTypes, instalments);
        }
    }
}
