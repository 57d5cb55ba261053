/*
 * Stand-in for the Adyen 3DS2 SDK (com.adyen.threeds2), which cannot be had here. Only the
 * members the 3-D Secure library calls.
 */
package com.adyen.threeds2.customization;

/** Text style shared by the challenge screen's parts; colours are "#RRGGBB". */
public class Customization {
    private String textColor;
    private int textFontSize;

    public String getTextColor() {
        return textColor;
    }

    /**
     * Stores any string, unlike the real SDK, which rejects a colour that is not in hex.
     */
    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public int getTextFontSize() {
        return textFontSize;
    }

    public void setTextFontSize(int textFontSize) {
        this.textFontSize = textFontSize;
    }
}
