/* Stand-in for the vendor 3-D Secure SDK's challenge label customisation (see Cardinal). */
package com.solretix.shared.userinterfaces;

public class LabelCustomization extends Customization {
    private String headingTextColor;
    private int headingTextFontSize;

    public void setHeadingTextColor(String headingTextColor) { this.headingTextColor = headingTextColor; }
    public void setHeadingTextFontSize(int headingTextFontSize) { this.headingTextFontSize = headingTextFontSize; }
}
