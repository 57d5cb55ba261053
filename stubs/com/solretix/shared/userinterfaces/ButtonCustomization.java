/* Stand-in for the vendor 3-D Secure SDK's challenge button customisation (see Cardinal). */
package com.solretix.shared.userinterfaces;

public class ButtonCustomization extends Customization {
    private String backgroundColor;
    private int cornerRadius;

    public void setBackgroundColor(String backgroundColor) { this.backgroundColor = backgroundColor; }
    public void setCornerRadius(int cornerRadius) { this.cornerRadius = cornerRadius; }
}
