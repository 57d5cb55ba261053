/*
 * Holds the fields common to all directory entries: the TYP decoded from byte 0, and the slot
 * index the caller passes in. Subclasses decode the rest.
 */
package com.ixmeto.rtd.enabler.types.itso;

import java.io.Serializable;

/**
 * A 5-byte directory entry. The top 6 bits of the first byte hold the TYP. The entry decodes its
 * bytes in the constructor, because Directory reuses one buffer for every entry.
 */
public abstract class DirEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private final short typ;
	private final int index;

	protected DirEntry(byte[] data, int offset, int index) throws IndexOutOfBoundsException {
		// E.g. 0x8A & 0xFC = 0x88, and shifting right by 2 gives TYP 0x22, the log's TYP. TYP
		// ranges from 0 to 63.
		this.typ = (short) ((data[offset] & 0xFC) >>> 2);
		this.index = index;
	}

	public short getTYP() {
		return typ;
	}

	/**
	 * @return the entry's slot in the directory
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * @return the 1-based number of the first sector holding the entry's data
	 */
	public abstract int getIPEStartingSector();
}
