package itso.card;

import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implements;

/**
 * Replaces Robolectric's own IsoDep shadow, so that IsoDep reaches the tag's service.
 */
@Implements(IsoDep.class)
public class PassThroughIsoDep extends PassThroughBasicTagTechnology {
}
