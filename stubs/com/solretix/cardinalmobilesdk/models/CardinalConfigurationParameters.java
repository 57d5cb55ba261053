/* Stand-in for the vendor 3-D Secure SDK's configuration (see Cardinal): holds what it is given. */
package com.solretix.cardinalmobilesdk.models;

import com.solretix.cardinalmobilesdk.enums.CardinalEnvironment;
import com.solretix.cardinalmobilesdk.enums.CardinalUiType;
import com.solretix.shared.userinterfaces.UiCustomization;

import org.json.JSONArray;

/**
 * Only stores each value given to its setters; nothing in this stub reads them back.
 */
public class CardinalConfigurationParameters {
    private CardinalEnvironment environment;
    private int timeout;
    private boolean enableQuickAuth;
    private boolean enableDFSync;
    private CardinalUiType uiType;
    private JSONArray renderType;
    private UiCustomization uiCustomization;

    public void setEnvironment(CardinalEnvironment environment) { this.environment = environment; }
    public void setTimeout(int timeout) { this.timeout = timeout; }
    public void setEnableQuickAuth(boolean enableQuickAuth) { this.enableQuickAuth = enableQuickAuth; }
    public void setEnableDFSync(boolean enableDFSync) { this.enableDFSync = enableDFSync; }
    public void setUiType(CardinalUiType uiType) { this.uiType = uiType; }
    public void setRenderType(JSONArray renderType) { this.renderType = renderType; }
    public void setUICustomization(UiCustomization uiCustomization) { this.uiCustomization = uiCustomization; }
}
