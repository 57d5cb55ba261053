/*
 * Names the ITSO media types the enabler recognises and records whether each one supports remote
 * ticket download. Only CMD2 returns true from isSupportedByRTD.
 */
package com.ixmeto.rtd.enabler.types.card.itso;

/**
 * ITSO customer media definitions the enabler reads. Remote ticket download needs a CMD2 card,
 * whose start message carries its shell; DESFire (CMD7) and the MIFARE memory cards are read only.
 */
public enum ITSOCardType {
	CMD1(false),
	CMD2(true),
	CMD3(false),
	CMD4(false),
	CMD7(false);

	private final boolean supportedByRTD;

	ITSOCardType(boolean supportedByRTD) {
		this.supportedByRTD = supportedByRTD;
	}

	public boolean isSupportedByRTD() {
		return supportedByRTD;
	}
}
