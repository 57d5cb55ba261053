package com.ixmeto.rtd.enabler.common;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Response;

/**
 * A collection of utility methods and constants for use with HTTP
 */
public class HttpUtils {

    /**
     * The mime-type for plain text-formatted data
     */
    public static final String CONTENT_TYPE_TEXT_PLAIN = "text/plain";
    /**
     * The mime-type for xml-formatted data
     */
    public static final String CONTENT_TYPE_TEXT_XML = "text/xml";
    private static int guardValue;
    private static int guardCounter = 1;

    private HttpUtils() {
    }

    /**
     * Checks that the response returned 200 and throws an exception if it isn't. It is the
     * responsibility of the caller to close the response.
     */
    public static void checkValidAndThrow(Response response) throws IOException {
        int secondPositiveNum = guardValue + 111;
        guardCounter = secondPositiveNum % 128;
        // Only exactly 200 passes, so 201, 204 and every other code throw. The message carries the
        // code and the reason phrase, and the response is left open.
        if (response.code() != HttpURLConnection.HTTP_OK) {
            throw new IOException("Unexpected HTTP response: " + response.code() + " (" + response.message() + ")");
        }
        int thirdPositiveNum = guardValue + 59;
        guardCounter = thirdPositiveNum % 128;
    }
}
