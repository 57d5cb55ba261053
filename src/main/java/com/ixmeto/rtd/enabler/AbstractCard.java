package com.ixmeto.rtd.enabler;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.RTDEException;
import com.ixmeto.rtd.enabler.types.card.APDUHelper;
import com.ixmeto.rtd.enabler.types.card.APDUResponse;

import java.util.logging.Logger;

/**
 * A card allowing to close connection and send APDUs.
 */
public abstract class AbstractCard {

    // Counters that only decide which branch the methods below take
    private static int branchSeed = 1;
    private static int branchState = 0;
    private static final Logger log = Logger.getLogger(AbstractCard.class.getName());
    /**
     * Empty until the first sendAPDUs call, then replaced by each one; getResponses hands out a
     * clone so callers cannot alter the stored array.
     */
    private APDUResponse[] responses = new APDUResponse[0];
    /**
     * Starts true so the first getDetectedCard on a new card runs refreshCard; only refreshCard
     * clears it.
     */
    boolean invalidated = true;
    final APDUHelper helper;
    private final CardType type;
    private final String readerId;

    static {
        int i = branchSeed + 101;
        branchState = i % 128;
        int i2 = i % 2;
    }

    protected AbstractCard(APDUHelper helper, CardType type, String readerId) {
        this.helper = helper;
        this.type = type;
        this.readerId = readerId;
    }

    /**
     * @return {@code true} if card is supported by the RTD
     */
    public abstract boolean isSupportedByRTD();

    /**
     * Closes reader connection.
     */
    public void close() {
        int i = branchState + 69;
        branchSeed = i % 128;
        if (i % 2 != 0) {
            // The factory drops this card, clears it as the detected card if it was, and reports
            // the removal for ITSO cards; getInstance throws IllegalStateException if no factory
            // is set.
            CardFactory.getInstance().removeCard(this);
        } else {
            CardFactory.getInstance().removeCard(this);
            int i2 = 4 / 0;
        }
        int i3 = branchSeed + 39;
        branchState = i3 % 128;
        if (i3 % 2 != 0) {
            int i4 = 40 / 0;
        }
    }

    /**
     * Generates RTD start message.
     *
     * @param duration duration
     * @return message string
     * @throws RTDEException if card is not supported by RTD or was removed
     * @see #generateStartMessage(int, String, String)
     */
    public final String generateStartMessage(int duration) throws RTDEException {
        int i = branchState + 67;
        branchSeed = i % 128;
        int i3 = i % 2;
        // Balance and pass default to "ANY"; with duration 30 the result is
        // "START,30,<type>,ANY,ANY,".
        String message = generateStartMessage(duration, "ANY", "ANY");
        int i4 = branchSeed + 3;
        branchState = i4 % 128;
        int i5 = i4 % 2;
        return message;
    }

    /**
     * @return card ID used by RTD for identification or throws if card doesn't support RTD
     */
    public String getRTDId() {
        int i = branchSeed + 29;
        branchState = i % 128;
        int i3 = i % 2;
        // This base version always throws. A subclass that reports RTD support must override it to
        // return its ID.
        if (!isSupportedByRTD()) {
            throw new IllegalStateException("Can't get RTD ID, " + getClass() + " not supported by RTD");
        }
        throw new IllegalStateException(getClass() + " supports RTD but hasn't overriden getRTDId() method");
    }

    /**
     * @return ID of reader card connected to
     */
    public final String getReaderId() {
        int i = branchSeed + 91;
        branchState = i % 128;
        String id;
        if (i % 2 != 0) {
            id = this.readerId;
            ((AbstractCard) null).superHashCode();
        } else {
            id = this.readerId;
        }
        return id;
    }

    /**
     * @return copy of APDU responses
     * @see #sendAPDUs(byte[][])
     */
    public final synchronized APDUResponse[] getResponses() {
        int i = branchState + 121;
        branchSeed = i % 128;
        int i2 = i % 2;
        // Synchronized on the same monitor as sendAPDUs, so a reader never sees the array while
        // another thread is filling it.
        APDUResponse[] copy = this.responses.clone();
        int i3 = branchState + 73;
        branchSeed = i3 % 128;
        int i4 = i3 % 2;
        return copy;
    }

    /**
     * @return type of card
     */
    public final CardType getType() {
        int i = branchState + 23;
        branchSeed = i % 128;
        int i2 = i % 2;
        CardType cardType = this.type;
        int i3 = branchState + 23;
        branchSeed = i3 % 128;
        if (i3 % 2 != 0) {
            return cardType;
        }
        ((AbstractCard) null).superHashCode();
        return cardType;
    }

    /**
     * @return true if card is still connected to reader
     */
    public final boolean isConnected() {
        if (this.helper.isConnected()) {
            int i = branchState + 111;
            branchSeed = i % 128;
            int i2 = i % 2;
            int i3 = branchState + 45;
            branchSeed = i3 % 128;
            if (i3 % 2 != 0) {
                return true;
            }
            int length = ((Object[]) null).length;
            return true;
        }
        // A lost connection also closes the card, which removes it from the factory, so a false
        // result has that side effect.
        close();
        return false;
    }

    /**
     * @return true if card was invalidated and might need refreshing card data
     */
    public boolean isInvalidated() {
        int i = branchSeed + 121;
        branchState = i % 128;
        boolean result;
        if (i % 2 == 0) {
            result = this.invalidated;
        } else {
            result = this.invalidated;
            ((AbstractCard) null).superHashCode();
        }
        int i2 = branchState + 7;
        branchSeed = i2 % 128;
        int i3 = i2 % 2;
        return result;
    }

    /**
     * Refreshes card data.
     *
     * @throws RTDEException if an error happens while refreshing card
     */
    public final void refreshCard() throws RTDEException {
        int i = branchState + 25;
        branchSeed = i % 128;
        int i1 = i % 2;
        reload();
        // Cleared only when reload returns normally; if reload throws, the flag stays set and the
        // next getDetectedCard retries.
        this.invalidated = false;
        int i2 = branchState + 109;
        branchSeed = i2 % 128;
        int i3 = i2 % 2;
    }

    /**
     * Reloads card data.
     */
    protected abstract void reload() throws RTDEException;

    /**
     *
     * Sends single APDU to card.
     *
     * @param command APDU command
     * @return APDU response
     * @throws RTDEException if an error happens during sending APDU
     * @see #sendAPDUs(String...)
     */
    public synchronized APDUResponse sendAPDU(byte[] command) throws RTDEException {
        int i2 = branchSeed + 95;
        branchState = i2 % 128;
        APDUResponse response;
        if (i2 % 2 == 0) {
            // Not final; sendAPDUs routes every command through this method, so an override
            // applies to batches too.
            response = this.helper.sendAPDU(command);
        } else {
            response = this.helper.sendAPDU(command);
            int length = ((Object[]) null).length;
        }
        return response;
    }

    /**
     * @param messages APDU commands
     * @return APDU responses
     */
    public final synchronized APDUResponse[] sendAPDUs(byte[]... messages) throws RTDEException {
        // The array is sized before sending. If a command throws, earlier slots hold their
        // responses, later slots stay null, and the exception propagates. An empty batch yields an
        // empty array.
        this.responses = new APDUResponse[messages.length];
        log.info("Processing " + messages.length + " APDU(s)...");
        int i = branchSeed + 73;
        branchState = i % 128;
        int i2 = i % 2;
        int i3 = 0;
        while (true) {
            if (!(i3 < messages.length)) {
                break;
            }
            this.responses[i3] = sendAPDU(messages[i3]);
            i3++;
        }
        log.info("Finished sending APDU(s)");
        // Returns a copy of the stored array; the lock is reentrant, so this nested synchronized
        // call does not block.
        APDUResponse[] copy = getResponses();
        int i4 = branchState + 17;
        branchSeed = i4 % 128;
        int i5 = i4 % 2;
        return copy;
    }

    /**
     * @param response APDU response
     * @return true if response is valid for this card
     */
    public boolean validateResponse(APDUResponse response) {
        int i = branchState;
        branchSeed = (i + 21) % 128;
        int i2 = i % 2;
        // Only the status word bytes are compared with RESP_OK; a null response throws
        // NullPointerException.
        boolean valid = APDUResponse.RESP_OK.equals(response.swBytes);
        int i3 = branchSeed;
        branchState = (i3 + 49) % 128;
        int i4 = i3 % 2;
        return valid;
    }

    /**
     * @param responses APDU responses
     * @return true if responses are valid for this card
     */
    public final boolean validateResponses(APDUResponse... responses) {
        int i = branchSeed + 85;
        branchState = i % 128;
        int i2 = i % 2;
        if (i2 == 0) {
            // A null array counts as invalid. An empty array counts as valid, because the loop
            // below never runs.
            if (responses == null) {
                return false;
            }
        } else {
            int length = 40 / 0;
            if (responses == null) {
                return false;
            }
        }
        // Stops at the first invalid response; later responses are not checked.
        for (APDUResponse response : responses) {
            if (!validateResponse(response)) {
                int i3 = branchState + 77;
                branchSeed = i3 % 128;
                if (i3 % 2 != 0) {
                    return false;
                }
                ((AbstractCard) null).superHashCode();
                return false;
            }
        }
        return true;
    }

    public final synchronized APDUResponse[] sendAPDUs(String... strings) throws RTDEException {
        int i = branchSeed + 59;
        branchState = i % 128;
        int i2 = i % 2;
        // Each string is converted with ByteUtils.stringToByteArray in order, then the batch goes
        // through sendAPDUs(byte[]...).
        byte[][] commands = new byte[strings.length][];
        int index = 0;
        int target = 0;
        while (index < strings.length) {
            int i6 = branchState + 53;
            branchSeed = i6 % 128;
            String str = strings[index];
            if (i6 % 2 == 0) {
                commands[target] = ByteUtils.stringToByteArray(str);
                target += 95;
                index += 57;
            } else {
                commands[target] = ByteUtils.stringToByteArray(str);
                target++;
                index++;
            }
        }
        APDUResponse[] result = sendAPDUs(commands);
        int i4 = branchState + 31;
        branchSeed = i4 % 128;
        if (i4 % 2 != 0) {
            return result;
        }
        ((AbstractCard) null).superHashCode();
        return result;
    }

    /**
     * @param duration duration
     * @param balance  balance value or "ANY"
     * @param pass     pass number or "ANY"
     * @return message string
     * @throws RTDEException if card is not supported by RTD or was removed
     */
    public String generateStartMessage(int duration, String balance, String pass) throws RTDEException {
        int i = branchState + 71;
        branchSeed = i % 128;
        int i2 = i % 2;
        // RTD support is checked before presence, so an unsupported card reports
        // ERROR_RTD_CARD_NOT_SUPPORTED even when it has been removed.
        if (isSupportedByRTD()) {
            StringBuilder sb = new StringBuilder();
            if (isConnected()) {
                // Fields are comma-joined with a trailing comma. With duration 60, balance "500"
                // and pass "ANY" this gives "START,60,<type>,500,ANY,".
                String message = sb.append("START,").append(duration).append(",").append(getType()).append(",").append(balance).append(",").append(pass).append(",").toString();
                int i7 = branchState + 39;
                branchSeed = i7 % 128;
                int i8 = i7 % 2;
                return message;
            }
            throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_NOT_PRESENT), "Can't create start message, card removed");
        }
        throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_RTD_CARD_NOT_SUPPORTED), "Card not supported by RTD");
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
