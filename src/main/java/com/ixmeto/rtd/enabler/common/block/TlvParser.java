/*
 * Splits a byte array, from the given offset to its end, into a flat list of tag-length-value
 * blocks, each wrapped by ObjectSerializer together with this parser.
 */
package com.ixmeto.rtd.enabler.common.block;

import com.ixmeto.rtd.enabler.ObjectSerializer;

import java.util.ArrayList;
import java.util.List;

public final class TlvParser implements BlockParser {

	@Override
	public final List<Block> parse(byte[] bytes, int offset) {
		List<Block> blocks = new ArrayList<Block>();
		if (offset < 0) {
			throw new IllegalArgumentException("Invalid offset: " + offset);
		}
		// Each record is one tag byte, one unsigned length byte (0-255), then that many data
		// bytes; e.g. {01 02 AA BB} yields tag 01 with data AA BB.
		while (offset < bytes.length) {
			if (bytes.length - offset < 2) {
				throw new IllegalArgumentException("Truncated block header at offset " + offset);
			}
			byte tag = bytes[offset++];
			int length = bytes[offset++] & 0xFF;
			if (length > bytes.length - offset) {
				throw new IllegalArgumentException("Block length " + length + " exceeds remaining data at offset " + offset);
			}
			byte[] blockBytes = new byte[length];
			System.arraycopy(bytes, offset, blockBytes, 0, length);
			blocks.add(new ObjectSerializer(this, tag, blockBytes));
			offset += length;
		}
		return blocks;
	}

}
