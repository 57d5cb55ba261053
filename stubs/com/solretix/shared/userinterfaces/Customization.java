/* Stand-in for the vendor 3-D Secure SDK's challenge UI customisation base (see Cardinal). */
package com.solretix.shared.userinterfaces;

public class Customization {
    private String textColor;
    private int textFontSize;

    public void setTextColor(String textColor) { this.textColor = textColor; }
    public void setTextFontSize(int textFontSize) { this.textFontSize = textFontSize; }
}
