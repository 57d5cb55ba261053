package com.ixmeto.rtd.enabler.common;

import java.util.Arrays;

/**
 * Low-level utilities for APDU command construction.
 */
public class APDUUtils {
    private static int guardCounter = 1;
    private static int guardValue;

    private APDUUtils() {
    }

    /**
     * Constructs an APDU command. The data is optional and, when present, is appended using the LC-DATA format.
     *
     * @param cla  Class
     * @param ins  Instruction code
     * @param p1   First parameter byte
     * @param p2   Second parameter byte
     * @param data Data to send (optional)
     * @return the constructed APDU as specified
     */
    public static byte[] constructAPDU(byte cla, byte ins, byte p1, byte p2, byte[] data) {
        // Builds CLA INS P1 P2 Lc followed by the data. Lc keeps only the low 8 bits of
        // data.length, so 255 bytes give 0xFF and 256 give 0x00.
        int guardInt = guardCounter + 105;
        guardValue = guardInt % 128;
        byte[] wholeCommand;
        // A null array and an empty array give the same five bytes, with the length byte at zero.
        if (data != null) {
            // The four header bytes, the length byte and the passed data
            wholeCommand = new byte[4 + 1 + data.length];
        } else {
            // The four header bytes and the length byte, left at zero
            wholeCommand = new byte[4 + 1];
        }
        // The first fixed bytes as passed to the function
        wholeCommand[0] = cla;
        wholeCommand[1] = ins;
        wholeCommand[2] = p1;
        wholeCommand[3] = p2;
        // If the data is available (it can be an empty array)...
        if (data != null) {
            // The length byte
            wholeCommand[4] = (byte) data.length;
            // The data to come next
            System.arraycopy(data, 0, wholeCommand, 5, data.length);
            int guardInt2 = guardValue + 79;
            guardCounter = guardInt2 % 128;
        }

        return wholeCommand;
    }

    /**
     * Constructs an APDU command. The data is optional and, when present, is appended using the LC-DATA format.
     * The expected length byte is appended at the end.
     *
     * @param cla  Class
     * @param ins  Instruction code
     * @param p1   First parameter byte
     * @param p2   Second parameter byte
     * @param data Data to send (optional)
     * @param le   Expected length of the response
     * @return the constructed APDU as specified with the last byte for the expected data
     */
    public static byte[] constructAPDU(byte cla, byte ins, byte p1, byte p2, byte[] data, byte le) {
        int guardInt = guardCounter + 115;
        guardValue = guardInt % 128;
        // Generate the APDU without the expected data byte, then copy it into a buffer one byte longer.
        byte[] wholeCommand = constructAPDU(cla, ins, p1, p2, data);
        if (guardInt % 2 == 0) {
            // The result is one byte longer than the five-argument form. With null data and Le
            // 0x10 it is CLA INS P1 P2 00 10.
            wholeCommand = Arrays.copyOf(wholeCommand, wholeCommand.length + 1);
            // The command as supplied with the expected data byte at the end
            wholeCommand[wholeCommand.length - 1] = le;
        } else {
            wholeCommand = Arrays.copyOf(wholeCommand, wholeCommand.length << 0);
            wholeCommand[wholeCommand.length / 0] = le;
        }
        return wholeCommand;
    }
}
