/* Stand-in for the vendor 3-D Secure SDK's challenge UI customisation (see Cardinal). */
package com.solretix.shared.userinterfaces;

import com.solretix.shared.models.enums.ButtonType;

import java.util.EnumMap;
import java.util.Map;

public class UiCustomization {
    private ToolbarCustomization toolbarCustomization;
    private LabelCustomization labelCustomization;
    private TextBoxCustomization textBoxCustomization;
    private final Map<ButtonType, ButtonCustomization> buttonCustomizations = new EnumMap<>(ButtonType.class);

    public ToolbarCustomization getToolbarCustomization() { return toolbarCustomization; }
    public void setToolbarCustomization(ToolbarCustomization value) { toolbarCustomization = value; }
    public LabelCustomization getLabelCustomization() { return labelCustomization; }
    public void setLabelCustomization(LabelCustomization value) { labelCustomization = value; }
    public TextBoxCustomization getTextBoxCustomization() { return textBoxCustomization; }
    public void setTextBoxCustomization(TextBoxCustomization value) { textBoxCustomization = value; }

    /**
     * A button's settings are stored but cannot be read back, unlike the 3-D Secure
     * UiCustomization, which also has getButtonCustomization.
     */
    public void setButtonCustomization(ButtonCustomization value, ButtonType type) {
        buttonCustomizations.put(type, value);
    }
}
