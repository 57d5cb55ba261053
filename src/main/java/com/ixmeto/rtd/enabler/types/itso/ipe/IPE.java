package com.ixmeto.rtd.enabler.types.itso.ipe;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.common.OtherUtils;
import com.ixmeto.rtd.enabler.types.itso.DirEntry;
import com.ixmeto.rtd.enabler.types.itso.Header;
import com.ixmeto.rtd.enabler.types.itso.IPEDirEntry;
import com.ixmeto.rtd.enabler.types.itso.IPEInstanceID;
import com.ixmeto.rtd.enabler.types.itso.Product;
import com.ixmeto.rtd.enabler.types.itso.capping.VRDG;
import com.ixmeto.rtd.enabler.types.itso.capping.ValueRecord;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

/**
 * This abstract class is a template for the specific IPE implementations.
 */
public abstract class IPE implements Product {

	private final IPEDirEntry dirEntry;
	
	protected Header header;

	// Issuer identification number
	protected int iin = 633597;
	
	protected IPEInstanceID instanceID = null;

	// Instance seal
	protected byte[] seal = null;
	
	private List<VRDG> vrdgs = new ArrayList<VRDG>(2);
	
	public static final int BYTES_PER_BLOCK = 4;

	// Length of a date time stamp
	public static final int DTS_LENGTH = 3;

	// Length of an instance seal
	public static final int SEAL_LENGTH = 8;

	private static final long serialVersionUID = 0L;

	private final static Logger log = Logger.getLogger(IPE.class.getName());

	// Counters driving the control-flow checks
	private static int flowState = 1;
	private static int flowIndex;

	static {
		flowState = (flowIndex + 57) % 128;
	}

    /**
     * Constructor that only sets the directory entry.
     */
    protected IPE(IPEDirEntry dirEntry) {
    	// This constructor leaves header, instanceID and seal null, so getHeader returns null and
    	// getSeal throws.
    	this.dirEntry = dirEntry;
    }
    
	/**
     * Main constructor, parses the IPE header
     * 
     * @param data
     *            This is the full IPE data in a byte array
     * @param offset
     *            This is the offset into the data for the start of this IPE
     * @throws IndexOutOfBoundsException
     */
	protected IPE(IPEDirEntry dirEntry, byte[] data, int offset) throws IndexOutOfBoundsException {
    	this.dirEntry = dirEntry;
        
        // Gets the header
        header = new Header(data, offset);
	}
	
	private static int copyBlocks(List<byte[]> blocks, ByteArrayOutputStream baos, int startIndex) {
		int state = flowIndex + 111;
		flowState = state % 128;
		// The top six bits of the first block's first byte give a length in blocks, and four more
		// blocks are added. For example, a first byte of 0x14 gives (0x14 & 0xFC) >>> 2 = 5, plus
		// 4, so 9 blocks or 36 bytes.
		int blocksNeeded = ((blocks.get(startIndex)[0] & 0xfc) >>> 2) + 4; // plus four blocks not counted in the length field
		// The same stream is reused for the IPE and then for each value group, so it must hold
		// only the current group before copying starts.
		baos.reset();
		state = flowState + 85;
		flowIndex = state % 128;
		int loopIndex = startIndex;
		// Copying stops once enough bytes are held or the blocks run out. A short list leaves the
		// stream shorter than the length field says, and parsing may then throw
		// IndexOutOfBoundsException.
		while (baos.size() < (blocksNeeded * BYTES_PER_BLOCK) && loopIndex < blocks.size()) {
			state = flowIndex + 7;
			flowState = state % 128;
			byte[] block = blocks.get(loopIndex);
			loopIndex += (state % 2 == 0) ? 88 : 1;
			baos.write(block, 0, block.length);
		}
		// The returned index is the first block not copied, which is where the next value group
		// starts.
		return loopIndex;
	}

	/**
     * Static factory method for IPE construction based on IPE type.
     * 
     * @param dirEntry
     *            This is the IPE directory entry for the IPE
     * @param blocks
     *            This is the full IPE data blocks
     * @return The parsed IPE, an unsupported IPE or a corrupt IPE
     * @throws IndexOutOfBoundsException
     * @throws IllegalStateException
     */
    public static IPE getInstance(IPEDirEntry dirEntry, List<byte[]> blocks) throws IndexOutOfBoundsException, IllegalStateException {
    	// Any IndexOutOfBoundsException thrown while parsing, including
    	// ArrayIndexOutOfBoundsException or an empty block list, produces a CorruptIPE instead of
    	// propagating.
    	try {
    		// Unsupported types keep their raw blocks and are not parsed.
    		if (!isSupported(dirEntry.getTYP())) {
    			IPE unsupported = new UnsupportedIPE(dirEntry, blocks);
    			flowIndex = (flowState + 25) % 128;
    			return unsupported;
    		}
    		// Put all blocks of data into one ByteArrayOutputStream
    		ByteArrayOutputStream baos = new ByteArrayOutputStream();
    		int blockIdx = 0;
    		IPE ipe = null;
    		blockIdx = copyBlocks(blocks, baos, 0);
    		log.finer("Full IPE: "+ByteUtils.byteArrayToString(baos.toByteArray()));
    		// These cases must match the list in isSupported. A type listed there but missing here
    		// leaves ipe null, so it is returned as null or causes a NullPointerException when a
    		// value group is added.
    		switch (dirEntry.getTYP()) {
    		case 0x02: ipe = new Type2(dirEntry, baos.toByteArray(), 0); break;
    		case 0x0E: ipe = new Type14(dirEntry, baos.toByteArray(), 0); break;
    		case 0x10: ipe = new Type16(dirEntry, baos.toByteArray(), 0); break;
    		case 0x16: ipe = new Type22(dirEntry, baos.toByteArray(), 0); break;
    		case 0x17: ipe = new Type23(dirEntry, baos.toByteArray(), 0); break;
    		case 0x18: ipe = new Type24(dirEntry, baos.toByteArray(), 0); flowState = (flowIndex + 79) % 128; break;
    		case 0x1B: ipe = new Type27(dirEntry, baos.toByteArray(), 0); flowState = (flowIndex + 21) % 128; break;
    		case 0x1C: ipe = new Type28(dirEntry, baos.toByteArray(), 0); break;
    		case 0x1D: ipe = new Type29(dirEntry, baos.toByteArray(), 0); break;
    		}

    		// If the IPE has any value groups
    		if (isSupported(dirEntry.getTYP())) {
	    		if (dirEntry.getHasValueGroup() == true) {
	        		log.info("Type "+dirEntry.getTYP()+" IPE has value group");
	        		// Each pass consumes one value group starting at blockIdx, and groups are
	        		// stored in block order.
	        		while (blockIdx < blocks.size()) {
		        		// Put all VRDG blocks of data into one ByteArrayOutputStream
	        			blockIdx = copyBlocks(blocks, baos, blockIdx);
	        			// The offset is 0 because the stream holds only this group.
	        			VRDG vrdg = new VRDG(dirEntry.getTYP(), 0, baos.toByteArray());
	        			ipe.vrdgs.add(vrdg);
	        		}
	    		}
    		}
    		flowState = (flowIndex + 87) % 128;
    		return ipe;
    	}
    	catch (IndexOutOfBoundsException e) {
    		log.severe("Error parsing IPE, appears to be corrupt");
    		log.severe(OtherUtils.getStackTrace(e));
    		return new CorruptIPE(dirEntry, blocks);
    	}
	}

	/**
	 * Method to check if an IPE type is supported
	 * 
	 * @param ipeType
	 * 
	 * @return Boolean indicating true if IPE is supported, else false
	 */
	public static boolean isSupported(short ipeType) {
		int state = flowIndex + 7;
		flowState = state % 128;
		if (state % 2 == 0) {
			Object[] x = null;
			int y = x.length;
		}
		switch (ipeType) {
			case 2:
			case 14:
			case 16:
			case 22:
			case 23:
			case 24:
			case 27:
			case 28:
			case 29: 
				return true;
		}
		state = flowState + 31;
		flowIndex = state % 128;
		if (state % 2 != 0) {
			Object[] x = null;
			int y = x.length;
		}
		return false;
	}

	/**
	 * Method to parse an IIN (if included) Instance and Seal
	 * 
	 * @param data
	 *            This is the full IPE data in a byte array
	 * @param offset
	 *            This is the offset into the data after the type specific fields
	 */
	protected final void parseIdentityFields(byte[] data, int offset) {
		if (isIINPresent() == true) {
			// Pad so that the 3 byte IIN ends on a 32-bit boundary
			while ((((offset + 3) % 4 != 0 ? 97 : 99) == 97) == true) offset++;
			
			// The IIN is three bytes, big-endian. For example, offset 22 is padded to 25, the IIN
			// is read from bytes 25 to 27, and the instance ID starts at 28.
			iin = ((data[offset++] & 0xFF) << 16) | ((data[offset++] & 0xFF) << 8) | (data[offset++] & 0xFF);
			flowIndex = (flowState + 97) % 128;
		} else {
			while (((offset % 4 != 0 ? 0 : 1) == 1) == false) offset++;
			// Pad to a 32-bit boundary
		}
		
		// In both branches the instance ID starts on a multiple of 4.
		instanceID = new IPEInstanceID(offset, data);

		offset += IPEInstanceID.PARSED_LENGTH;
		
		// An eight-byte seal follows the eight-byte instance ID. Arrays.copyOfRange pads with
		// zeros if data ends early and throws if offset is past the end.
		seal = Arrays.copyOfRange(data, offset, offset += IPE.SEAL_LENGTH);
		int state = flowState + 9;
		flowIndex = state % 128;
		if (state % 2 != 0) {
			Object[] x = null;
			int y = x.length;
		}
	}

	@Override
	public DirEntry getDirEntry() {
		int state = flowIndex + 93;
		flowState = state % 128;
		IPEDirEntry entry = getIPEDirEntry();
		if (state % 2 == 0) {
			Object[] x = null;
			int y = x.length;
		}
		return entry;
	}

	public Header getHeader() {
		int state = flowState + 117;
		flowIndex = state % 128;
		state = flowIndex + 65;
		flowState = state % 128;
		return header;
	}

	/**
	 * @return Returns the IIN for a given IPE
	 */
	public int getIIN() {
		int state = flowState + 13;
		flowIndex = state % 128;
		state = flowIndex + 13;
		flowState = state % 128;
		return iin;
	}
	
	public IPEInstanceID getIPEInstanceID() {
		int state = flowState + 25;
		flowIndex = state % 128;
		if (state % 2 != 0) {
			Object[] x = null;
			int y = x.length;
		}
		return instanceID;
	}

	/**
	 * @return Returns the most recently loaded VR in this IPE
	 */
	public ValueRecord getNewestVR() {
		int state = flowIndex + 43;
		flowState = state % 128;
		if (state % 2 == 0) {
			getNewestVRDG();
			Object[] x = null;
			int y = x.length;
		}
		// Returns null when the IPE has no value groups.
		if (getNewestVRDG() == null) return null;
		state = flowState + 13;
		flowIndex = state % 128;
		return getNewestVRDG().getNewestVR();
	}
	
	/**
	 * @return Returns the most recent VRDG in this IPE
	 */
	public VRDG getNewestVRDG() {
		int state = flowIndex + 115;
		flowState = state % 128;
		if (vrdgs.size() > 0 == false) return null;
		// The first group in block order is treated as the newest. The result is null when there
		// are no value groups.
		VRDG newest = vrdgs.get(0);
		state = flowState + 61;
		flowIndex = state % 128;
		return newest;
	}

	/**
     * Method to return Instance Seal
     * @return Instance Seal byte array
     */
    public byte[] getSeal() {
    	int state = flowState + 67;
    	flowIndex = state % 128;
    	// A copy is returned so callers cannot alter the stored seal.
    	byte[] copy = seal.clone();
    	state = flowIndex + 31;
    	flowState = state % 128;
    	if (state % 2 == 0) {
    		Object[] x = null;
    		int y = x.length;
    	}
    	return copy;
    }
    
    /**
	 * @return Returns the vrdgs
	 */
	public List<VRDG> getVRDGs() {
		// The list is a snapshot; the VRDG objects in it are shared, not copied.
		List<VRDG> copy = new ArrayList<VRDG>(vrdgs);
		int state = flowState + 17;
		flowIndex = state % 128;
		return copy;
	}
	
	/**
	 * 
	 * @return Returns a boolean indicating if IIN is present for a given IPE
	 */
	public boolean isIINPresent() {
		// Bit 0 of the header bitmap flags the IIN
		int state = flowIndex + 107;
		flowState = state % 128;
		boolean test = ByteUtils.isBitSet(getHeader().getBitMap(), 0);
		state = flowState + 125;
		flowIndex = state % 128;
		if (state % 2 != 0) {
			Object[] x = null;
			int y = x.length;
		}
		return test;
	}
	
	@Override
	public String toString() {
		String text = "Type "+dirEntry.getTYP()+" IPE [dirEntry=" + dirEntry + ", header="+header;
		int state = flowState + 73;
		flowIndex = state % 128;
		if (state % 2 != 0) {
			Object[] x = null;
			int y = x.length;
		}
		return text;
	}
	
	public IPEDirEntry getIPEDirEntry() {
		int state = flowState + 115;
		flowIndex = state % 128;
		if (state % 2 != 0) {
			Object[] x = null;
			int y = x.length;
		}
		state = flowState + 13;
		flowIndex = state % 128;
		if (state % 2 != 0) {
			Object[] x = null;
			int y = x.length;
		}
		return dirEntry;
	}

}
