/*
 * A tagged data block exposing its tag, raw bytes and decoded forms.
 */
package com.ixmeto.rtd.enabler.common.block;

import java.util.List;

public interface Block {

	void assertLength(int length);

	byte getTag();

	byte[] getData();

	byte asByte();

	List<Block> asBlocks();

}
