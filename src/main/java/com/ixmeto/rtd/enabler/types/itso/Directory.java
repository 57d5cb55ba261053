/*
 * Parses a directory from a byte image by reading, from one advancing address, a header, five-byte
 * product entries, log entries, a packed sector table, a sequence number, an instance ID and an
 * eight-byte seal, in that order. The packed table is expanded to one byte per sector, and each
 * product entry's chain through it is followed to set that product's state. Empty entries are
 * stored as null so that list positions match entry indices, and getDirEntries hides them. Getters
 * hand out copies of the byte arrays.
 */
package com.ixmeto.rtd.enabler.types.itso;

import com.ixmeto.rtd.enabler.common.ByteUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class Directory implements Serializable {

	private static final long serialVersionUID = 1L;
	private Header header;
	protected List<DirEntry> dirEntries = new ArrayList<DirEntry>();
	/**
	 * Sector map unpacked to one byte per sector: index is the sector number minus one, and the
	 * value names the next sector of a chain; originalSct keeps the packed bytes as read.
	 */
	private byte[] sct = null;
	private byte[] originalSct = null;
	private short dirSeqNum = 0;
	private InstanceID instanceID = null;
	private byte[] seal = null;


	/**
	 * Expands a bit-packed table of numSectors - 3 entries, read most significant bit first. Each
	 * entry is just wide enough for values up to numSectors - 1 and may straddle a byte boundary.
	 * Fewer than three sectors throws.
	 */
	private static byte[] unpackSectorMap(short numSectors, byte[] byteMap) {

		if (numSectors < 3) {
			throw new IndexOutOfBoundsException("numSectors: " + numSectors);
		}
		int mapSize = numSectors - 3;
		byte[] loadedMap = new byte[mapSize];

		int valueRange;

		// Number of bits per packed entry
		byte bitsPerEntry = 0;
		// Finds the smallest width whose value count, 1 << bitsPerEntry, reaches numSectors: 16
		// sectors give 4 bits, and 17 give 5.
		for (valueRange = 0; valueRange < numSectors; valueRange = 1 << bitsPerEntry) {
			bitsPerEntry++;
		}

		// bitsLeft counts the unread bits left in byteMap[byteIndex].
		byte bitsLeft = 8;
		byte byteIndex = 0;
		for (int entryIndex = 0; entryIndex < mapSize; entryIndex++) {
			int remaining = bitsLeft - bitsPerEntry;
			// An entry that ends exactly at the byte boundary (remaining 0) takes the else branch
			// so that byteIndex advances. There, shift is 0 and the next byte, which may lie past the
			// map's end, is not read.
			if (remaining > 0) {
				// Entry lies entirely within the current byte
				loadedMap[entryIndex] = (byte) ((byteMap[byteIndex] & 0xFF) << 8 - bitsLeft);
				// The left shift drops the bits already consumed, and the right shift by 8 -
				// bitsPerEntry leaves the entry in the low bits; with 5-bit entries, the first
				// entry is the top five bits of byte 0.
				loadedMap[entryIndex] = (byte) ((loadedMap[entryIndex] & 0xFF) >>> 8 - bitsPerEntry);
				bitsLeft = (byte) remaining;
			} else {
				// Entry spans into the next byte
				byte nextIndex = (byte) (byteIndex + 1);
				loadedMap[entryIndex] = byteMap[byteIndex];
				// Masks the current byte to its bitsLeft unread low bits; with bitsLeft at 8, no
				// case matches and the whole byte is kept.
				switch (bitsLeft) {
				case 1:
					loadedMap[entryIndex] &= 1;
					break;
				case 2:
					loadedMap[entryIndex] &= 3;
					break;
				case 3:
					loadedMap[entryIndex] &= 7;
					break;
				case 4:
					loadedMap[entryIndex] &= 15;
					break;
				case 5:
					loadedMap[entryIndex] &= 31;
					break;
				case 6:
					loadedMap[entryIndex] &= 63;
					break;
				case 7:
					loadedMap[entryIndex] &= 127;
				}

				int shift = bitsPerEntry - bitsLeft;
				loadedMap[entryIndex] = (byte) (loadedMap[entryIndex] << shift);
				bitsLeft = (byte) (8 - shift);
				// With 5-bit entries, 3 bits are left after the first entry, so those bits move up
				// by a shift of 2, the top 2 bits of the next byte fill the gap, and 6 bits stay
				// unread there.
				loadedMap[entryIndex] = (byte) (loadedMap[entryIndex] + (byte) (shift == 0 ? 0 : (byteMap[nextIndex] & 0xFF) >>> bitsLeft));
				byteIndex = nextIndex;
			}
		}
		return loadedMap;
	}

	protected Directory() {}

	public Directory(ITSOShell shell, byte[] data, int address, boolean hpType) throws IndexOutOfBoundsException {

		short numLogEntries = 0;
		byte[] entryBytes = new byte[5];

		short sctLength = shell.getSCTLength();
		short numDirEntries = shell.getNumDirEntries();

		this.header = new Header(data, address);

		address += Header.HEADER_LEN;
		// Must follow the Header, because the log count comes from its bit map and decides how
		// many of the entries are logs.
		numLogEntries = getNumLogEntries();

		// Product entries come first; an all-zero slot is stored as null so that each entry keeps
		// its slot index.
		for (int i = 0; i < (numDirEntries - numLogEntries); i++) {
			boolean allZeros = true;

			for (int j = 0; j < 5; j++) {
				entryBytes[j] = data[address++];
				if (entryBytes[j] != 0) {
					allZeros = false;
				}

			}

			if (!allZeros) {
				this.dirEntries.add(new IPEDirEntry(entryBytes, 0, i));
			} else {
				this.dirEntries.add(null);
			}
		}

		for (int i = Math.max(0, numDirEntries - numLogEntries); i < numDirEntries; i++) {
			boolean allZeros = true;

			for (int j = 0; j < 5; j++) {
				entryBytes[j] = data[address++];
				if (entryBytes[j] != 0) {
					allZeros = false;
				}

			}

			if (!allZeros) {
				if (hpType) {
					// The last argument is 14 for every log entry when hpType is set, and
					// otherwise the entry's index plus one.
					this.dirEntries.add(new LogDirEntry(entryBytes, 0, i, 14));
				} else {
					this.dirEntries.add(new LogDirEntry(entryBytes, 0, i, i + 1));
				}
			} else {
				this.dirEntries.add(null);
			}
		}

		if (sctLength < 0) {
			throw new IndexOutOfBoundsException("sctLength: " + sctLength);
		}
		this.originalSct = new byte[sctLength];
		for (int i = 0; i < sctLength; i++) {
			this.originalSct[i] = data[address++];
		}

		// The expanded map always has numSectors - 3 bytes, whatever sctLength is.
		this.sct = unpackSectorMap(shell.getNumSectors(), originalSct);

		this.dirSeqNum = ByteUtils.b2s(data[address++]);

		this.instanceID = new InstanceID(address, data);

		address += InstanceID.PARSED_LENGTH;

		// Arrays.copyOfRange pads with zeros if the seal runs past the end of data.
		this.seal = Arrays.copyOfRange(data, address, address + 8);

		for (int i = 0; i < numDirEntries - numLogEntries; i++) {
			if (this.getDirEntry(i) == null) {
				continue;
			}
			IPEDirEntry ipeDirEntry = (IPEDirEntry) this.getDirEntry(i);

			// Inactive products
			if (this.sct.length <= 0) {
				ipeDirEntry.productState = IPEDirEntry.ProductState.UNUSED;
			} else {
				byte endSector = sct[i];
				int steps = 0;
				// Follows the chain until it reaches a value of numSectors - 2 or above, zero or a
				// negative byte, a sector that points to itself, or sct.length steps, which stops
				// cycles. The upper bound keeps endSector - 1 within sct. With 16 sectors,
				// sct[0]=2 and sct[1]=15 end at 15, which marks a VALID product.
				while (endSector > 0
						&& endSector < (shell.getNumSectors() - 2)
						&& endSector != (this.sct[endSector - 1])
						&& steps++ < this.sct.length) {
					endSector = sct[endSector - 1];
				}

				// Valid Product
				if (endSector == shell.getNumSectors() - 1) {
					ipeDirEntry.productState = IPEDirEntry.ProductState.VALID;
				}
				// Blocked Product
				else if (endSector == shell.getNumSectors() - 2) {
					ipeDirEntry.productState = IPEDirEntry.ProductState.BLOCKED;
				}
				// Unusable Product
				else {
					ipeDirEntry.productState = IPEDirEntry.ProductState.UNUSED;
				}
			}
		}
	}

	public List<DirEntry> getDirEntries() {
		// Returns a new list without the null placeholders, so its positions can differ from the
		// indices getDirEntry takes.
		List<DirEntry> dirEntriesCopy = new ArrayList<>(dirEntries);
		for (Iterator<DirEntry> iterator = dirEntriesCopy.iterator(); iterator
				.hasNext();) {
			DirEntry entry = iterator.next();
			if (entry == null) {
				iterator.remove();
			}
		}
		return dirEntriesCopy;
	}

	public DirEntry getDirEntry(int index) {
		// The index counts all slots, empty ones included; an empty slot returns null.
		return this.dirEntries.get(index);
	}

	public short getDirSeqNum() {
		return this.dirSeqNum;
	}

	public Header getHeader() {
		return this.header;
	}

	/**
	 * Gets the iteration number from the directory instance ID.
	 * 
	 * @return A byte containing iteration number.
	 */
	public byte getIns() {
		return instanceID.getIterationNum();
	}

	/**
	 * Gets the instance ID.
	 * 
	 * @return The instance ID.
	 */
	public InstanceID getInstanceID() {
		return instanceID;
	}

	/**
	 * Gets the ISAM ID from the instance ID.
	 * 
	 * @return A string of ISAM ID.
	 */
	public String getIsamID() {
		return instanceID.getISAMID();
	}

	/**
	 * Gets the KID from the instance ID.
	 * 
	 * @return A byte of KID.
	 */
	public byte getKID() {
		return instanceID.getKID();
	}

	public byte getNumLogEntries() {
		byte nLog = 0;

		// Bit 1 is tested first, so a bit map with both bits 1 and 2 set gives 1; neither bit set
		// gives 0.
		if (ByteUtils.isBitSet(this.header.getBitMap(), (short) 1)) {
			nLog = 1;
		} else if (ByteUtils.isBitSet(this.header.getBitMap(), (short) 2)) {
			nLog = 2;
		}

		return nLog;
	}

	/**
	 * Returns copies, so callers cannot change the stored arrays.
	 */
	public byte[] getOriginalSCT() {
		if (this.originalSct == null) {
			return null;
		} else {
			return this.originalSct.clone();
		}
	}

	public byte[] getSct() {
		if (this.sct != null) {
			return this.sct.clone();
		} else {
			return null;
		}
	}

	/**
	 * Gets the seal value of the directory.
	 * 
	 * @return A copy of the seal bytes, or null if there is none.
	 */
	public byte[] getSeal() {

		if (this.seal != null) {
			return this.seal.clone();
		} else {
			return null;
		}
	}

	/**
	 * Equal sequence numbers count as newer. The roll-over case makes 0 newer than 0xFF, which the
	 * plain comparison alone would reject; 0xFF against 0 is also true, through the plain
	 * comparison.
	 */
	public boolean isNewerThan(Directory directory) {

		boolean newerThan = false;

		// check for roll-over
		if (directory.dirSeqNum == 0xFF && this.dirSeqNum == 0) {
			newerThan = true;
		} else if (directory.dirSeqNum <= this.dirSeqNum) {
			newerThan = true;
		}

		return newerThan;
	}

	public boolean isShellBlocked() {
		// Reads bit 0 of the header bit map; a directory built without a header, as through the
		// protected constructor, reports false.
		return header != null && ByteUtils.isBitSet(header.getBitMap(), (short) 0);
	}

	public void setShellBlocked(ITSOShell shell) {
		shell.blocked = isShellBlocked();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Directory [");
		builder.append("header=");
		builder.append(header);
		builder.append(", ");
		if (dirEntries != null) {
			builder.append("dirEntries=");
			builder.append(getDirEntries());
			builder.append(", ");
		}
		// Entries are printed with their one-based sector number.
		if (sct != null && sct.length > 0) {
			builder.append("sct=[");
			for (int i = 0; i < sct.length - 1; i++) {
				builder.append((i + 1));
				builder.append(":");
				builder.append(sct[i]);
				builder.append(", ");
			}
			builder.append(sct.length);
			builder.append(":");
			builder.append(sct[sct.length - 1]);
			builder.append("], ");
		}
		builder.append("dirSeqNum=");
		builder.append(dirSeqNum);
		builder.append(", ");
		if (instanceID != null) {
			builder.append("instanceID=");
			builder.append(instanceID);
			builder.append(", ");
		}
		if (seal != null) {
			builder.append("seal=0x");
			builder.append(ByteUtils.byteArrayToString(seal));
			builder.append(", ");
		}
		builder.append("isShellBlocked=");
		builder.append(isShellBlocked());
		builder.append("]");
		return builder.toString();
	}
}
