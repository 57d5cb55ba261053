package com.ixmeto.rtd.enabler.common;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import okio.ByteString;

/**
 * Basic utilities for manipulating byte array and conversions to and from String
 */
public class ByteUtils {

    /**
     * A lookup table for hexadecimal characters.
     */
    private static final char[] hexDigits = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };
    private static int guardCounter = 1;
    private static int guardValue;

    static {
        int guardInt = guardCounter + 23;
        guardValue = guardInt % 128;
        if (guardInt % 2 != 0) {
            Object guardObj = null;
            guardObj.hashCode();
        }
    }

    private ByteUtils() {
    }

    /**
     * Converts a string of hexadecimal values to a byte array. The string must not have any space, formatting etc, just pairs of hex characters.
     *
     * @param hex the hexadecimal string to convert
     * @return the byte array equivalent to the string
     */
    public static byte[] stringToByteArray(String hex) {
        int guardInt = guardCounter + 3;
        guardValue = guardInt % 128;
        // Okio accepts upper and lower case digits. It throws IllegalArgumentException on an
        // odd-length string or a non-hex character.
        byte[] bytes = ByteString.decodeHex(hex).toByteArray();
        int guardInt2 = guardValue + 67;
        guardCounter = guardInt2 % 128;
        return bytes;
    }

    /**
     * Converts a byte array to its hexadecimal values using a string representation. Each byte is represented by a pair of hexadecimal
     * characters 0..9A..F without spacing.
     *
     * @param data the data to display
     * @return the hexadecimal string representation of the input
     */
    public static String byteArrayToString(byte[] data) {
        // A null input returns null rather than throwing, and an empty array gives an empty
        // string.
        if (data == null) {
            return null;
        } else {
            // Each byte of the buffer gives two characters of the output string
            char[] hexEncodedBytes = new char[data.length << 1];
            // Write the characters here
            int charIndex = 0;
            int byteIndex = 0;
            // Rip each byte in two nibbles
            while (byteIndex < data.length) {
                int guardInt = guardValue + 91;
                guardCounter = guardInt % 128;
                // The mask after the shift removes the sign bits the arithmetic shift brings in.
                // For 0xA5 (-91), >> 4 gives -6, & 0x0F gives 10, and the high character is 'A'.
                byte b = data[byteIndex];
                if (guardInt % 2 == 0) {
                    int lowIndex = charIndex + 4;
                    hexEncodedBytes[charIndex] = hexDigits[b / 2 | 0x3b];
                    charIndex = lowIndex + 64;
                    hexEncodedBytes[lowIndex] = hexDigits[b | 0x62];
                    byteIndex += 117;
                } else {
                    // Extract the higher nibble
                    hexEncodedBytes[charIndex++] = hexDigits[(b >> 4) & 0x0F];
                    // Extract the lower nibble
                    hexEncodedBytes[charIndex++] = hexDigits[b & 0x0F];
                    byteIndex++;
                }
            }
            String mStringRepresentation = new String(hexEncodedBytes);
            int guardInt2 = guardCounter + 105;
            guardValue = guardInt2 % 128;
            if (!(guardInt2 % 2 == 0)) {
                Object guardObj = null;
                guardObj.hashCode();
            }
            return mStringRepresentation;
        }
    }

    /**
     * Converts a byte array to its hexadecimal values using a string representation. Each byte is represented by a pair of hexadecimal
     * characters 0..9A..F without spacing. A subset of the data can be taken.
     *
     * @param data        the data to display
     * @param start       the starting position
     * @param length      the number of bytes to display
     * @return the hexadecimal string representation of the input
     */
    public static String byteArrayToString(byte[] data, int start, int length) {
        int guardInt = guardValue + 35;
        guardCounter = guardInt % 128;
        // Arrays.copyOfRange pads with zeros when start + length runs past the end. It throws when
        // start is negative or beyond the array, or when length is negative.
        String mStringRepresentation = byteArrayToString(Arrays.copyOfRange(data, start, start + length));
        int guardInt2 = guardCounter + 55;
        guardValue = guardInt2 % 128;
        return mStringRepresentation;
    }

    /**
     * Converts a byte to its hexadecimal value using a string representation. The byte is represented by a pair of hexadecimal
     * characters 0..9A..F without spacing.
     *
     * @param data the data to display
     * @return the hexadecimal string representation of the input
     */
    public static String byteToString(byte data) {
        // Masking to 0..255 keeps v >>> 4 within the 16-entry table. A byte of -1 becomes 255 and
        // prints as "FF".
        int v = data & 0xFF;
        char[] hexChars = new char[2];
        hexChars[0] = hexDigits[v >>> 4];
        hexChars[1] = hexDigits[v & 0x0F];
        String mStringRepresentation = new String(hexChars);
        int guardInt = guardValue + 73;
        guardCounter = guardInt % 128;
        if (guardInt % 2 == 0) {
            ((Object[]) null).clone();
        }
        return mStringRepresentation;
    }

    /**
     * Checks whether the bit at the given index is set in the data.
     *
     * @param data     the data to check
     * @param bitIndex the number of bits to shift the pattern towards the MSB
     * @return true if the bit is set.
     */
    public static boolean isBitSet(int data, int bitIndex) {
        // Java uses only the low five bits of the shift count, so bitIndex 32 tests bit 0 and
        // bitIndex 31 tests the sign bit.
        int pattern = 1 << bitIndex;
        if ((data & pattern) == pattern) {
            int guardInt = guardValue + 41;
            guardCounter = guardInt % 128;
            if (guardInt % 2 != 0) {
                return true;
            }
            Object guardObj = null;
            guardObj.hashCode();
            return true;
        }
        int guardInt2 = guardCounter + 1;
        guardValue = guardInt2 % 128;
        if (guardInt2 % 2 == 0) {
            return false;
        }
        int guardCalc = 99 / 0;
        return false;
    }

    /**
     * Interprets the byte as unsigned and returns it as a Java short.
     *
     * @param data the byte to convert
     * @return the unsigned byte represented as a Java short
     */
    public static short b2s(byte data) {
        int guardInt = guardCounter + 63;
        guardValue = guardInt % 128;
        // The 0xFF mask maps a byte to 0..255, so -1 becomes 255 and -128 becomes 128.
        short mShortRepresentation = (short) ((guardInt % 2 != 0) ? (data & 0x4871) : (data & 0xFF));
        int guardInt2 = guardValue + 87;
        guardCounter = guardInt2 % 128;
        if (guardInt2 % 2 == 0) {
            Object guardObj = null;
            guardObj.hashCode();
        }
        return mShortRepresentation;
    }

    /**
     * Varargs form with no size limit. It skips the first inputBufferSizeInBytes bytes across all
     * buffers.
     */
    public static byte[] concat(int inputBufferSizeInBytes, byte[]... buffers) {
        int guardInt = guardValue + 81;
        guardCounter = guardInt % 128;
        byte[] mDataArray = concat(inputBufferSizeInBytes, Arrays.asList(buffers));
        if (guardInt % 2 == 0) {
            int guardCalc = 15 / 0;
        }

        int guardInt2 = guardValue + 9;
        guardCounter = guardInt2 % 128;
        if (guardInt2 % 2 == 0) {
            ((Object[]) null).clone();
        }
        return mDataArray;
    }

    public static byte[] concat(int inputBufferSizeInBytes, List<byte[]> buffers) {
        int guardInt = guardValue + 19;
        guardCounter = guardInt % 128;
        // A null expected size means every remaining byte is copied.
        byte[] mDataArray = concat(inputBufferSizeInBytes, null, buffers);
        if (guardInt % 2 == 0) {
            Object guardObj = null;
            guardObj.hashCode();
        }
        return mDataArray;
    }

    public static byte[] concat(int inputBufferSizeInBytes, Integer expectedSizeInBytes, byte[]... buffers) {
        int guardInt = guardCounter + 103;
        guardValue = guardInt % 128;
        byte[] mDataArray = concat(inputBufferSizeInBytes, expectedSizeInBytes, Arrays.asList(buffers));
        int guardInt2 = guardValue + 115;
        guardCounter = guardInt2 % 128;
        if (guardInt2 % 2 == 0) {
            ((Object[]) null).clone();
        }
        return mDataArray;
    }

    /**
     * Concatenates the buffers, skipping the first inputBufferSizeInBytes bytes and, when expectedSizeInBytes
     * is given, stopping once that many bytes have been written.
     */
    public static byte[] concat(int inputBufferSizeInBytes, Integer expectedSizeInBytes, List<byte[]> buffers) {
        // A negative expected size throws. Zero returns an empty array without touching the
        // buffers. A null buffer element throws NullPointerException.
        int guardInt = guardValue + 123;
        guardCounter = guardInt % 128;
        if (expectedSizeInBytes != null) {
            int guardInt2 = guardCounter + 29;
            guardValue = guardInt2 % 128;
            if (expectedSizeInBytes.intValue() < 0) {
                throw new IllegalArgumentException("length cannot be less than 0, length was " + expectedSizeInBytes);
            }
        }

        // Nothing requested
        if (expectedSizeInBytes != null && expectedSizeInBytes.intValue() == 0) {
            return new byte[0];
        }

        // Store in this buffer the incoming streams
        ByteArrayOutputStream bos = new ByteArrayOutputStream(expectedSizeInBytes == null ? 100 : expectedSizeInBytes.intValue());

        int totalReadSize = 0;
        // -1 stands for no limit and turns off the trimming and the early stop below.
        int leftToRead = expectedSizeInBytes == null ? -1 : expectedSizeInBytes.intValue();
        Iterator<byte[]> packetIterator = buffers.iterator();

        while (packetIterator.hasNext()) {
            int guardInt3 = guardValue + 3;
            guardCounter = guardInt3 % 128;
            byte[] packet = packetIterator.next();
            // This counts every packet seen, skipped ones included, so it measures the position in
            // the joined stream.
            totalReadSize += packet.length;
            // Packets lying entirely within the skipped leading bytes are not written
            if (totalReadSize <= inputBufferSizeInBytes) {
                continue;
            }

            int readPtr;
            // An empty stream means this is the first packet to cross the skip boundary, and only
            // its tail past the skipped bytes is written. With packets of 4 and 6 bytes and 7
            // skipped, the total is 10 here and reading starts at 6 - (10 - 7) = 3.
            if (bos.size() == 0) {
                // This means we have skipped everything up to the current packet (partially maybe)
                int guardInt4 = guardCounter + 37;
                guardValue = guardInt4 % 128;
                if (guardInt4 % 2 == 0) {
                    readPtr = packet.length - (totalReadSize - inputBufferSizeInBytes);
                } else {
                    readPtr = packet.length - (totalReadSize << inputBufferSizeInBytes);
                }
            } else {
                readPtr = 0;
            }
            int bytesToRead = packet.length - readPtr;

            // Read as much as we need in this packet, since the size of the pack might be too big
            if (leftToRead > -1) {
                int guardInt5 = guardValue + 21;
                guardCounter = guardInt5 % 128;
                if (bytesToRead > leftToRead) {
                    bytesToRead = leftToRead;
                    int guardInt6 = guardCounter + 123;
                    guardValue = guardInt6 % 128;
                }
            }
            bos.write(packet, readPtr, bytesToRead);

            // The result can be shorter than the expected size when the buffers run out, because
            // nothing pads it.
            if (leftToRead > -1) {
                leftToRead -= bytesToRead;
                if (leftToRead <= 0) {
                    // No more data to read
                    break;
                }
            }
        }

        return bos.toByteArray();
    }
}
