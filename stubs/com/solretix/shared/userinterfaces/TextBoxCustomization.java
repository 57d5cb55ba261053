/* Stand-in for the vendor 3-D Secure SDK's challenge text box customisation (see Cardinal). */
package com.solretix.shared.userinterfaces;

public class TextBoxCustomization extends Customization {
    private String borderColor;
    private int cornerRadius;
    private int borderWidth;

    public void setBorderColor(String borderColor) { this.borderColor = borderColor; }
    public void setCornerRadius(int cornerRadius) { this.cornerRadius = cornerRadius; }
    public void setBorderWidth(int borderWidth) { this.borderWidth = borderWidth; }
}
