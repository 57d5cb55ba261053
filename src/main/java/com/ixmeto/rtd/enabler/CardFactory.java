/*
 * Keeps one current factory that tracks the cards that have been found, which of them is the
 * "detected" card, and an optional detection callback. Subclasses report new cards through
 * addCard, which also makes the new card the detected one. A card leaves through removeCard, which
 * AbstractCard.close reaches via getInstance. Both paths notify the callback only for ITSO cards.
 * Readers get the connected cards through filterCards and getCardsOfType, or the detected card
 * through getDetectedCard. setInstance clears the old factory, firing its removal callbacks,
 * before the new one takes over.
 */
package com.ixmeto.rtd.enabler;

import com.ixmeto.rtd.enabler.callback.IDetectCardCallback;
import com.ixmeto.rtd.enabler.common.OtherUtils;
import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.RTDEException;
import com.ixmeto.rtd.enabler.types.card.itso.ITSOCard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Logger;

abstract class CardFactory {

    /**
     * Volatile, so getInstance reads it without the class lock: removeCard, and a card closed in
     * getDetectedCard, call getInstance while holding a factory's lock, and setInstance takes the
     * class lock first and then the old factory's lock to clear it.
     */
    private static volatile CardFactory instance = null;
    // Counters that only decide which branch the methods below take
    private static int branchState = 0;
    private static int branchSeed = 1;
    /**
     * An empty reference means no listener; every notify path reads it once and skips the call
     * when it is null.
     */
    private final AtomicReference<IDetectCardCallback> callback = new AtomicReference<>();
    /**
     * Holds the most recently added card until that same card is removed or the factory is
     * cleared.
     */
    private final AtomicReference<AbstractCard> detectedCard = new AtomicReference<>();
    /**
     * The list is synchronized, but iterating over it still needs its lock, which copyCards takes.
     */
    private final List<AbstractCard> cards = Collections.synchronizedList(new ArrayList<>());
    private final Logger log = Logger.getLogger(CardFactory.class.getName());

    protected CardFactory() {
    }

    /**
     * The list does not reject duplicates, so a card added twice is listed twice, and each
     * removeCard call removes only one entry.
     */
    protected final synchronized void addCard(AbstractCard card) {
        this.cards.add(card);
        // The latest added card always replaces any earlier detected card, even one that is still
        // connected.
        setDetectedCard(card);
        this.log.info("added " + card + " (reader \"" + card.getReaderId() + "\") to " + this);
        IDetectCardCallback cardCallback = this.callback.get();
        // Only ITSO cards are reported, as on removal; the callback takes ITSO card information.
        if (card instanceof ITSOCard && cardCallback != null) {
            int i = branchSeed + 19;
            branchState = i % 128;
            int i2 = i % 2;
            cardCallback.onCardDetected(((ITSOCard) card).getCardInformation());
            int i3 = branchSeed + 33;
            branchState = i3 % 128;
            int i4 = i3 % 2;
        }
    }

    final synchronized void removeCard(AbstractCard card) {
        int i1 = branchSeed + 7;
        branchState = i1 % 128;
        int i2 = i1 % 2;
        // The compare-and-set clears the detected card only when it is this card, so removing some
        // other card leaves the detected card in place.
        this.detectedCard.compareAndSet(card, null);
        // Logging and the callback happen only when the card was actually listed, so closing an
        // already removed card does nothing more.
        if (this.cards.remove(card)) {
            this.log.info("removed " + card + " (reader \"" + card.getReaderId() + "\") from " + this);
            // The callback is read from the current instance, not from this factory, and this
            // throws IllegalStateException if no instance is set. During setInstance the old
            // factory is still current, so its own callback hears these removals.
            IDetectCardCallback cardCallback = getInstance().callback.get();
            if (card instanceof ITSOCard && cardCallback != null) {
                int i = branchState + 7;
                branchSeed = i % 128;
                if (i % 2 == 0) {
                    cardCallback.onCardRemoved(((ITSOCard) card).getCardInformation());
                    ((CardFactory) null).superHashCode();
                } else {
                    cardCallback.onCardRemoved(((ITSOCard) card).getCardInformation());
                }
                int i3 = branchSeed + 63;
                branchState = i3 % 128;
                int i4 = i3 % 2;
            }
        }
    }

    synchronized void clear() {
        // The loop walks a snapshot because removeCard changes the list it would otherwise be
        // iterating over.
        Iterator<AbstractCard> it = new ArrayList<>(this.cards).iterator();
        while (it.hasNext()) {
            int i = branchSeed + 33;
            branchState = i % 128;
            if (i % 2 == 0) {
                removeCard(it.next());
            } else {
                removeCard(it.next());
                int i1 = 7 / 0;
            }
            int i2 = branchSeed + 7;
            branchState = i2 % 128;
            int i3 = i2 % 2;
        }
        // The callback is cleared only after the removal loop, so each removed ITSO card is still
        // reported to it.
        this.cards.clear();
        this.detectedCard.set(null);
        this.callback.set(null);
    }

    protected final synchronized void setDetectedCard(AbstractCard card) {
        this.detectedCard.set(card);
        this.log.fine("Detected card set to " + card);
        int i = branchSeed + 85;
        branchState = i % 128;
        if (i % 2 != 0) {
            ((CardFactory) null).superHashCode();
        }
    }

    /**
     * With accept true, only cards whose reader ID is in readerIds are kept; with false, those
     * cards are dropped. For example, with readerIds {"A"} and connected cards on readers A and B,
     * true yields the A card and false yields the B card. An empty readerIds yields nothing or
     * every connected card.
     */
    protected final List<AbstractCard> filterCards(boolean accept, String... readerIds) {
        List<AbstractCard> result = new ArrayList<>();
        List<String> readers = Arrays.asList(readerIds);
        for (AbstractCard card : copyCards()) {
            // A disconnected card is skipped, and its isConnected call closes it, which removes it
            // from the factory. The loop runs over a copy, so that removal is harmless here.
            if (!card.isConnected()) {
                continue;
            }
            if (accept) {
                int i = branchState + 37;
                branchSeed = i % 128;
                int i1 = i % 2;
                if (!readers.contains(card.getReaderId())) {
                    continue;
                }
            } else {
                int i2 = branchSeed + 43;
                branchState = i2 % 128;
                int i3 = i2 % 2;
                if (readers.contains(card.getReaderId())) {
                    continue;
                }
            }
            result.add(card);
            int i4 = branchState + 37;
            branchSeed = i4 % 128;
            int i5 = i4 % 2;
        }
        return result;
    }

    /**
     * The list's own lock is held while copying, so no add or remove can interleave with the copy.
     */
    private List<AbstractCard> copyCards() {
        List<AbstractCard> copy;
        synchronized (this.cards) {
            copy = new ArrayList<>(this.cards);
        }
        return copy;
    }

    /**
     * Returns null when there is no detected card or it has disconnected; in that case isConnected
     * has already closed and removed it.
     */
    final synchronized AbstractCard getDetectedCard() throws RTDEException {
        int i = branchState + 31;
        branchSeed = i % 128;
        int i1 = i % 2;
        AbstractCard card = this.detectedCard.get();
        if (card != null) {
            int i2 = branchState + 99;
            branchSeed = i2 % 128;
            int i3 = i2 % 2;
            if (card.isConnected()) {
                if (card.isInvalidated()) {
                    try {
                        // A card that reports it was removed (ERROR_CM_NOT_PRESENT) during the
                        // refresh is still returned. Any other failure code propagates to the
                        // caller.
                        card.refreshCard();
                    } catch (RTDEException e) {
                        if (e.getOutcome().getCode() != Outcome.Code.ERROR_CM_NOT_PRESENT) {
                            throw e;
                        }
                    }
                }
                int i4 = branchSeed + 49;
                branchState = i4 % 128;
                int i5 = i4 % 2;
                return card;
            }
        }
        return null;
    }

    /**
     * Filters by reader first, then keeps only instances of cardType, so the result is typed and
     * keeps the order of the cards list.
     */
    protected final <T extends AbstractCard> List<T> getCardsOfType(Class<T> cardType, boolean accept, String... readerNames) {
        List<AbstractCard> filtered = filterCards(accept, readerNames);
        List<T> result = new ArrayList<>(filtered.size());
        Iterator<AbstractCard> it = filtered.iterator();
        while (it.hasNext()) {
            int i = branchState + 71;
            branchSeed = i % 128;
            int i2 = i % 2;
            AbstractCard next = it.next();
            if (i2 == 0) {
                boolean matches = cardType.isInstance(next);
                int length = 40 / 0;
                if (matches) {
                    result.add(cardType.cast(next));
                }
            } else {
                if (cardType.isInstance(next)) {
                    result.add(cardType.cast(next));
                }
            }
            int i3 = branchState + 55;
            branchSeed = i3 % 128;
            int i4 = i3 % 2;
        }
        return result;
    }

    /**
     * The old factory is cleared before the swap, so its cards are removed and reported to its
     * callback. Passing the current instance again clears it, and passing null makes getInstance
     * throw until a new factory is set.
     */
    static synchronized void setInstance(CardFactory cardFactory) {
        if (instance != null) {
            instance.clear();
            int i = branchSeed + 103;
            branchState = i % 128;
            int i1 = i % 2;
        }
        instance = cardFactory;
        int i2 = branchSeed + 55;
        branchState = i2 % 128;
        int i3 = i2 % 2;
    }

    protected static CardFactory getInstance() {
        int i = branchState + 99;
        branchSeed = i % 128;
        int i2 = i % 2;
        // Read once, so a concurrent setInstance(null) cannot slip between the check and the return.
        CardFactory cardFactory = instance;
        if (cardFactory == null) {
            throw new IllegalStateException("Card factory not initialised");
        }
        int i3 = branchSeed + 75;
        branchState = i3 % 128;
        int i4 = i3 % 2;
        return cardFactory;
    }

    /**
     * A null callback turns off detection and removal notifications for this factory.
     */
    final synchronized void setCallback(IDetectCardCallback cardCallback) {
        int i = branchSeed + 7;
        branchState = i % 128;
        if (i % 2 != 0) {
            this.callback.set(cardCallback);
            int length = ((Object[]) null).length;
        } else {
            this.callback.set(cardCallback);
        }
        int i2 = branchSeed + 53;
        branchState = i2 % 128;
        int i3 = i2 % 2;
    }

    /**
     * The full stack trace is logged; the callback gets only the outcome code, and nothing is
     * reported when no callback is set.
     */
    final synchronized void reportError(RTDEException e) {
        IDetectCardCallback cardCallback;
        int i = branchState + 53;
        branchSeed = i % 128;
        if (i % 2 == 0) {
            this.log.severe("Error while connecting with card");
            this.log.severe(OtherUtils.getStackTrace(e));
            cardCallback = this.callback.get();
            int i1 = 54 / 0;
            if (cardCallback == null) {
                return;
            }
        } else {
            this.log.severe("Error while connecting with card");
            this.log.severe(OtherUtils.getStackTrace(e));
            cardCallback = this.callback.get();
            if (cardCallback == null) {
                return;
            }
        }
        cardCallback.onCardDetectionError(e.getOutcome().getCode());
        int i2 = branchSeed + 27;
        branchState = i2 % 128;
        int i3 = i2 % 2;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
