/*
 * ConfigManager.getValue turns each constant into its name to look it up. USE_TEST_CONFIG itself
 * has no twin, and any value other than "true", in any letter case, leaves the test set off.
 */
package com.ixmeto.rtd.enabler;

/**
 * Names of the config values. Each may have a "TEST_" twin that is used instead when
 * USE_TEST_CONFIG is "true".
 */
public enum ConfigKey {
    /** URL the ticketing requests are posted to */
    REQUEST_URL,
    /** URL of the download interface that commands the card */
    DOWNLOAD_INTERFACE_URL,
    /** basic-auth user name for the ticketing server, with PASSWORD */
    USERNAME,
    PASSWORD,
    /** put before the device id */
    DEVICE_ID_PREFIX,
    /** device id used instead of the platform's */
    DEVICE_ID,
    USE_TEST_CONFIG
}
