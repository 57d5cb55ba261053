/*
 * Stand-in for the React Native package react-native-nfc-manager (not served as a usable jar): registered by MainApplication, it adds no
 * native module or view.
 */
package community.revteltech.nfc;

import com.facebook.react.shell.MainReactPackage;

public class NfcManagerPackage extends MainReactPackage {
}
