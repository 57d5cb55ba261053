/*
 * Turns a configured image URL into one for this screen by filling in a density placeholder; URLs
 * without it pass through unchanged.
 */
package com.solretix.shared.cs.urls;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Resolves a configured image URL for the device: a "{density}" placeholder becomes the screen's
 * density bucket (mdpi, hdpi, xhdpi, xxhdpi, xxxhdpi).
 */
public class ImageUrlResolver {

    private final String url;

    public ImageUrlResolver(String url) {
        this.url = url;
    }

    public String resolve(Context context) {
        // A null URL comes back as null.
        if (url == null || !url.contains("{density}")) {
            return url;
        }
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        // Each bucket takes dpi up to its platform constant: 320 gives xhdpi, 400 gives xxhdpi,
        // anything above 480 gives xxxhdpi. replace fills every occurrence of the placeholder.
        String bucket = dpi <= DisplayMetrics.DENSITY_MEDIUM ? "mdpi"
                : dpi <= DisplayMetrics.DENSITY_HIGH ? "hdpi"
                : dpi <= DisplayMetrics.DENSITY_XHIGH ? "xhdpi"
                : dpi <= DisplayMetrics.DENSITY_XXHIGH ? "xxhdpi" : "xxxhdpi";
        return url.replace("{density}", bucket);
    }
}
