/*
 * Decodes the cyclic log's directory entry into its mode flag and record offset. The starting
 * sector comes from the caller rather than from the entry's bytes.
 */
package com.ixmeto.rtd.enabler.types.itso;

/**
 * Directory entry of the cyclic log (TYP 0x22). Layout: TYP in the top 6 bits of byte 0, the
 * normal mode flag in bit 1 of byte 0, and in byte 1 the record offset, the slot that follows the
 * newest record.
 */
public class LogDirEntry extends DirEntry {

	private static final long serialVersionUID = 1L;

	private final boolean normalMode;
	private final int recordOffset;
	private final int startSector;

	public LogDirEntry(byte[] data, int offset, int index, int startSector) throws IndexOutOfBoundsException {
		super(data, offset, index);
		// E.g. byte 0 = 0x8A has bit 0x02 set, so the entry is in normal mode.
		this.normalMode = (data[offset] & 0x02) != 0;
		// Read as unsigned, so 0x83 gives 131 and the range is 0 to 255.
		this.recordOffset = data[offset + 1] & 0xFF;
		this.startSector = startSector;
	}

	public boolean isNormalMode() {
		return normalMode;
	}

	public int getRecordOffset() {
		return recordOffset;
	}

	@Override
	public int getIPEStartingSector() {
		// Unlike IPEDirEntry, the starting sector is not derived from the index.
		return startSector;
	}

	@Override
	public String toString() {
		return "LogDirEntry [index=" + getIndex() + ", TYP=" + getTYP() + ", normalMode=" + normalMode
				+ ", recordOffset=" + recordOffset + ", startSector=" + startSector + "]";
	}
}
