/* Stand-in for the vendor 3-D Secure SDK's challenge toolbar customisation (see Cardinal). */
package com.solretix.shared.userinterfaces;

public class ToolbarCustomization extends Customization {
    private String backgroundColor;
    private String headerText;
    private String buttonText;

    public void setBackgroundColor(String backgroundColor) { this.backgroundColor = backgroundColor; }
    public void setHeaderText(String headerText) { this.headerText = headerText; }
    public void setButtonText(String buttonText) { this.buttonText = buttonText; }
}
