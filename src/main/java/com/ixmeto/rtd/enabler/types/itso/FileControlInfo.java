/*
 * Extracts an ITSOShell and a ParameterEF from TLV-encoded data. Top-level blocks tagged 0x6F are
 * opened, then blocks tagged 0xA5 inside them, and children of those tagged 0xC0 and 0xE0 build
 * the shell and the parameter object. Other tags are skipped, a missing tag leaves its field null,
 * and a repeated tag replaces the earlier result.
 */
package com.ixmeto.rtd.enabler.types.itso;

import com.ixmeto.rtd.enabler.common.block.Block;
import com.ixmeto.rtd.enabler.common.block.TlvParser;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class FileControlInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private ITSOShell shell;
	private ParameterEF parameterEF;

	public FileControlInfo(List<Block> blocks) {

		for (Block currentBlock : blocks) {
			switch (currentBlock.getTag()) {
			case 0x6F:
				parseTags(currentBlock.asBlocks());
				break;
			}
		}
	}

	public FileControlInfo(byte[] fci, int index) { 
		// Parses the bytes starting at index into blocks and hands them to the list constructor.
		this(new TlvParser().parse(fci, index));
	}

	private void parseTags(List<Block> blocks) {
		for (Iterator<Block> iterator = blocks.iterator(); iterator.hasNext();) {
			Block fmdBlock = iterator.next();
			// tag 0xA5
			if (fmdBlock.getTag() != -91) {
				continue;
			}

			for (Iterator<Block> innerIterator = fmdBlock.asBlocks().iterator(); innerIterator
					.hasNext();) {
				Block currentBlock = innerIterator.next();
				switch (currentBlock.getTag()) {
				case -64: // tag 0xC0
					shell = new ITSOShell(currentBlock.getData(), 0);
					break;
				case -32: // tag 0xE0
					this.parameterEF = new ParameterEF(currentBlock.getData(),
							currentBlock.asBlocks());
					break;
				}
			}
		}
	}

	public ITSOShell getITSOShell() {
		return shell;
	}

	public ParameterEF getParameterEF() {
		return parameterEF;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("FileControlInfo [");
		if (shell != null) {
			builder.append("shell=");
			builder.append(shell);
			builder.append(", ");
		}
		if (parameterEF != null) {
			builder.append("paramEF=");
			builder.append(parameterEF);
		}

		builder.append("]");
		return builder.toString();
	}

}
