/*
 * Stand-in for the Tune attribution SDK: each measured event is written, with every field it was
 * given and the user it was measured for, to the Android log under the tag "Tune", where a run can
 * read it; nothing is sent.
 */
package com.tune;

import android.content.Context;
import android.util.Log;

public class Tune {
    static final String TAG = "Tune";

    private static Tune instance;

    private final String advertiserId;
    private String userId;
    private String userEmail;

    private Tune(String advertiserId) {
        this.advertiserId = advertiserId;
    }

    /**
     * conversionKey is ignored here, whereas the Tune SDK uses it with the advertiser id for the
     * app's requests.
     */
    public static Tune init(Context context, String advertiserId, String conversionKey) {
        instance = new Tune(advertiserId);
        Log.i(TAG, "init advertiser " + advertiserId + " for " + context.getPackageName());
        return instance;
    }

    /** Null until init. */
    public static Tune getInstance() {
        return instance;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void measureEvent(String eventName) {
        measureEvent(new TuneEvent(eventName));
    }

    public void measureEvent(TuneEvent event) {
        Log.i(TAG, "measure " + event + " advertiser=" + advertiserId + " userId=" + userId
                + " userEmail=" + userEmail);
    }
}
