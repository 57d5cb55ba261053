package itso.card;

import org.robolectric.annotation.Implements;

/**
 * Replaces Robolectric's own shadow, which fakes connect and transceive, so that tag technologies
 * reach the tag's service (SimulatedCard) as on a phone.
 */
@Implements(className = "android.nfc.tech.BasicTagTechnology")
public class PassThroughBasicTagTechnology {
}
