/*
 * Parses a Value Record Group from a byte array at a given offset. It decodes a two-byte header,
 * then a bitmap-determined number of fixed 15-byte value records whose concrete class depends on
 * the IPE type. Next it finds the newest record by wrap-aware sequence comparison, optionally
 * parses an extension (the type-3 extension needs the newest record's reservation count), aligns
 * to four bytes, and reads the instance ID and an 8-byte seal. Order matters because the newest
 * record must be known before the extension is built.
 */
package com.ixmeto.rtd.enabler.types.itso.capping;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.types.itso.IPEInstanceID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Value Record Group object.
 * 
 */
public class VRDG implements Serializable {
	private static final long serialVersionUID = 1L;

	private byte length=0;
	private byte vrdgBitMap=0;
	private byte formatRev=0;
	private List<ValueRecord> valueRecords = new ArrayList<>();
	private int newestIndex=0;
	private VGX vrdgExtension=null;
	private int ipeType=0;
	
	private IPEInstanceID instanceID=null;
	
	private byte[] seal=null;
	
	public VRDG(final int ipeType, final int offset, final byte[] data) throws IndexOutOfBoundsException {
		this.ipeType = ipeType;
		// Every value record takes 15 bytes whatever its type; VRType2 reads ten common bytes plus
		// five of its own.
		final int vrSize = 15;
		ValueRecord vr = null;
		// Upper 6 bits of the first byte hold the length of the VRDG.
		this.length = (byte)((data[offset] & 0xFC)>>>2);
		// Value Record Group BitMap is spread over 2 bytes (2 & 4 bits).
		this.vrdgBitMap = (byte)(((data[offset]&0x03)<<4)|((data[offset+1]&0xF0)>>>4));
		// Lower 4 bits of the second byte hold the format revision.
		this.formatRev = (byte)(data[offset+1]&0x0F);
		
		//Build the Value Records.
		int idx = offset+2;
		// For example, header bytes 0x29, 0x3C give length 10, bitmap 0x13 and format 12, and
		// bitCount(0x12) = 2 records, at offset+2 and offset+17.
		while (this.valueRecords.size() < this.getNumSupportedVRs()) {
			
			switch (this.ipeType) {
				case 2:
					vr = new VRType2(idx, data);
					break;
				case 22:
					vr = new VRType22(idx, data);
					break;
				case 23:
					vr = new VRType23(idx, data);
					break;
				case 24:
					vr = new VRType24(idx, data);
					break;
				default:
					break;
			}
			
			idx = idx + vrSize;
			this.valueRecords.add(vr);
		}
		
		
		//Set the position of the newest VR
		for (int i = 0; i < this.valueRecords.size(); i++) {
			final short txnSeqNo = this.valueRecords.get(i).getTXNSeqNum();
			final short lastSeqNo = this.valueRecords.get(this.newestIndex).getTXNSeqNum();
			
			// A record becomes newest if its sequence number is 1-9 ahead, or more than 10 behind
			// (treated as wrapped). For example, newest 3 and candidate 5 wins, and newest 200 and
			// candidate 2 wins; a gap of exactly 10 never wins.
			if ((txnSeqNo > lastSeqNo && txnSeqNo - lastSeqNo < 10) ||
					(txnSeqNo < lastSeqNo && lastSeqNo - txnSeqNo > 10)) {
				this.newestIndex = i;
			}
		}
		
		//VRDG Extension.
		if (this.isVRDGExtensionPresent()) {
			// The generic header is parsed only for its reference number; the chosen subclass then
			// reparses from the same idx.
			final VGX vgHeader = new VGX(idx, data);
			switch (vgHeader.getVGXRefNum()) {
				case 1:
					this.vrdgExtension = new VGX1(idx, data);
					break;

				case 2:
					this.vrdgExtension = new VGX2(idx, data);
					break;

				case 3:
					// The newest record must be a VRType24 here, otherwise the cast throws
					// ClassCastException.
					final int numReservations = ((VRType24)this.valueRecords.get(this.newestIndex)).getNumReservations();
					this.vrdgExtension = new VGX3(numReservations, idx, data);
					break;

				default:
					throw new IndexOutOfBoundsException("VRDG extension reference " + vgHeader.getVGXRefNum());
			}
			
			// The extension size is padded to a 4 byte boundary.
			int extensionSize = this.vrdgExtension.getSize();
			// Rounds up to a multiple of four, for example 13 to 16.
			while(extensionSize % 4 != 0) {
				extensionSize++;
			}
			idx += extensionSize;
		}
		
		//Pad the context to be in 4byte boundary for the next section.
		while(idx % 4 != 0) {
			idx++;
		}
		
		//IPE InstanceID
		this.instanceID = new IPEInstanceID(idx, data);
		// The seal's eight bytes follow; copyOfRange zero-fills past the array end and throws only
		// when idx exceeds the array length.
		idx = idx + IPEInstanceID.PARSED_LENGTH;
		
		//Seal
		this.seal = Arrays.copyOfRange(data, idx, idx + 8);
	}

	public int getIPEType() {
		return ipeType;
	}

	public IPEInstanceID getInstanceID() {
		return this.instanceID;
	}
	
	/**
	 * @return the newest {@link ValueRecord}, null if the list is empty.
	 */
	public ValueRecord getNewestVR() {
		if (this.valueRecords.size() != 0) {
			return this.valueRecords.get(this.newestIndex);
		}
		return null;
	}

	public int getNumSupportedVRs() {
		// The mask keeps five bits, so there are at most five records; bit 0 is excluded.
		return Integer.bitCount(this.vrdgBitMap & 0x3E);
	}
	
	public byte[] getSeal() {
		return this.seal.clone();
	}
	
	public byte getVRDGBitMap() {
		return vrdgBitMap;
	}

	
	public VGX getVRDGExtension() {
		return this.vrdgExtension;
	}
	
	public byte getVRDGLength() {
		return this.length;
	}

	public List<ValueRecord> getValueRecords() {
		// A read-only view backed by the live list.
		return Collections.unmodifiableList(this.valueRecords);
	}
	
	public boolean isVRDGExtensionPresent() {
		return ByteUtils.isBitSet(this.vrdgBitMap, 0);
	}
	
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("VRDG [length=");
		builder.append(this.length);
		builder.append(", formatRev=");
		builder.append(this.formatRev);
		builder.append(", valueRecords=");
		builder.append(this.valueRecords);
		if (this.isVRDGExtensionPresent())
		{
			builder.append(", vgExtension=");
			builder.append(this.vrdgExtension);
		}
		builder.append(", instanceID=");
		builder.append(this.instanceID);
		builder.append(", seal=");
		builder.append("0x");
		builder.append(ByteUtils.byteArrayToString(this.seal));
		builder.append("]");
		return builder.toString();
	}
}
