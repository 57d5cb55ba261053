/*
 * Lets a caller run its own commands on a connected IsoDep tag during card detection. Any
 * IOException it throws passes to the detector.
 */
package com.ixmeto.rtd.enabler;

import android.nfc.tech.IsoDep;

import java.io.IOException;

/**
 * Run by the card detector on a connected IsoDep tag after the test command and before the card
 * type is probed.
 */
public interface IsoDepDetectionHook {

	void performPreDetection(IsoDep isoDep) throws IOException;
}
