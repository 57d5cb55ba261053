/*
 * Stand-in for the Adyen 3DS2 SDK (com.adyen.threeds2), which cannot be had here. Only the
 * members the 3-D Secure library calls.
 */
package com.adyen.threeds2.customization;

public class LabelCustomization extends Customization {
    private String headingTextColor;
    private int headingTextFontSize;

    public String getHeadingTextColor() {
        return headingTextColor;
    }

    public void setHeadingTextColor(String headingTextColor) {
        this.headingTextColor = headingTextColor;
    }

    public int getHeadingTextFontSize() {
        return headingTextFontSize;
    }

    public void setHeadingTextFontSize(int headingTextFontSize) {
        this.headingTextFontSize = headingTextFontSize;
    }
}
