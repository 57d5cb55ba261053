/*
 * Holds a single product entry read from five bytes at address; all-zero bytes give a null slot,
 * and header, sector map, instance ID and seal stay null.
 */
package com.ixmeto.rtd.enabler.types.itso;

public class DirectoryCMD4 extends Directory {

	private static final long serialVersionUID = 1L;

	public DirectoryCMD4(byte[] data, int address)
			throws IndexOutOfBoundsException {

		// Only a single directory entry is present.
		boolean allZeroes = true;
		for (int p = address; p < (address + 5); p++) {
			if (data[p] != 0) {
				allZeroes = false;
				break;
			}
		}

		if (!allZeroes) {
			dirEntries.add(new IPEDirEntry(data, address, 0));
		} else {
			dirEntries.add(null);
		}
	}
}
