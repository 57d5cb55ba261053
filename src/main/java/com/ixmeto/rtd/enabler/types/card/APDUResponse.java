package com.ixmeto.rtd.enabler.types.card;

import com.ixmeto.rtd.enabler.common.ByteUtils;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Response provided by a smart card from a command sent to it. Bytes from the smart card
 * are partitioned into two fields:
 * {@link #bytes} field as the response data bytes
 * {@link #swBytes} field as the two status WORD (SW1 and SW2) bytes derived from the last two bytes returned.
 */
public class APDUResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /**
     * Status bytes of a successful command: 0x90 0x00.
     */
    public static final SWBytes RESP_OK = new SWBytes((byte) 0x90, (byte) 0x00);

    /**
     * Response data bytes. Does not include SW1 and SW2
     * bytes derived from the last two bytes returned.
     */
    public final byte[] bytes;

    /**
     * SW1 and SW2 bytes derived from the last two bytes returned.
     */
    public final SWBytes swBytes;

    /**
     * Constructor
     *
     * @param bytes byte array (including SW1/SW2 values in the last two bytes of the array)
     */
    public APDUResponse(byte[] bytes) {
        // Status bytes are always the last two bytes. An array shorter than two bytes gives a
        // status of 0x00 0x00, which never equals RESP_OK.
        this.swBytes = new SWBytes(bytes);

        // Exactly two bytes means status only, so the data is empty. For a 5-byte response, the
        // data is the first 3 bytes and the status is bytes 3 and 4.
        if (bytes.length > 2) {
            this.bytes = Arrays.copyOf(bytes, bytes.length - 2);
        } else {
            // Response is too short, length should at least accommodate SW1 and SW2 bytes
            this.bytes = new byte[0];
        }
    }

    // Composite type constructor
    public APDUResponse(byte[] bytes, SWBytes swBytes) {
        // The data is cloned, so later changes to the caller's array do not alter this response.
        // The status pair is rebuilt from the given values.
        this.bytes = bytes.clone();
        this.swBytes = new SWBytes(swBytes.sw1, swBytes.sw2);
    }

    /**
     * Gets the full response with SW1 and SW2 bytes appended at the end of the byte array.
     *
     * @return byte array comprising the response bytes (character data) followed by the
     *         SW1 and SW2 bytes derived from the last two bytes returned.
     */
    public byte[] getFullResponse() {
        // The status bytes are appended after the data. For 3 data bytes this gives a 5-byte array
        // with SW1 at index 3 and SW2 at index 4.
        byte[] fullResponse = Arrays.copyOf(bytes, bytes.length + 2);
        fullResponse[bytes.length]     = swBytes.sw1;
        fullResponse[bytes.length + 1] = swBytes.sw2;
        return fullResponse;
    }

    @Override
    public String toString() {
        return "APDUResponse [swBytes=" + swBytes + ", bytes=" + ByteUtils.byteArrayToString(bytes) + "]";
    }

    /**
     * Composite type to hold SW1 and SW2 bytes derived from the last two bytes returned.
     *
     * SW1/SW2 byte pair is the last two bytes of a response from the card.
     */
    public static class SWBytes implements Serializable {
        private static final long serialVersionUID = 1L;

        public final byte sw1;
        public final byte sw2;

        public SWBytes(byte sw1, byte sw2) {
            this.sw1 = sw1;
            this.sw2 = sw2;
        }

        /**
         * Alternate Constructor with APDU response byte array
         *
         * @param bytes byte array (including SW1/SW2 values in the last two bytes of the array)
         */
        public SWBytes(byte[] bytes) {
            // A null or short array gives 0x00 0x00 instead of throwing.
            if (bytes == null || bytes.length < 2) {
                this.sw1 = 0;
                this.sw2 = 0;
            } else {
                this.sw1 = bytes[bytes.length -2];
                this.sw2 = bytes[bytes.length -1];
            }
        }

        @Override
        public int hashCode() {
            int prime = 31;
            int result = 1;
            // Signed byte values are used here, so 0x90 contributes -112. Both bytes are covered,
            // matching equals.
            result = prime * result + sw1;
            result = prime * result + sw2;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof SWBytes)) {
                return false;
            }
            SWBytes other = (SWBytes) obj;
            if (this.sw1 != other.sw1) {
                return false;
            }
            if (this.sw2 != other.sw2) {
                return false;
            }
            return true;
        }

        @Override
        public String toString() {
            byte[] bytes = new byte[] { sw1, sw2 };
            return ByteUtils.byteArrayToString(bytes);
        }

    }

}
