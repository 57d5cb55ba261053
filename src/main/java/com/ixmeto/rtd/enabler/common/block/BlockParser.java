package com.ixmeto.rtd.enabler.common.block;

import java.util.List;

/**
 * A BlockParser transforms a byte array into a type-length-value (tlv) tree
 * structure.
 */
public interface BlockParser {

	/**
	 * Parses from offset to the end of bytes.
	 */
	List<Block> parse(byte[] bytes, int offset);

}
