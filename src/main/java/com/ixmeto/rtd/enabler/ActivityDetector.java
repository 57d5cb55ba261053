/*
 * Ties per-activity detection to the activity lifecycle: getInstance picks a subclass by API
 * level, and startAutoDetection registers one callbacks object with the Application so every
 * resumed activity gets enableDetection and every paused one gets disableDetection. The callbacks
 * field is the only shared state, and both start and stop are synchronized and check it first, so
 * repeated starts register once and a stop without a start only logs. Subclasses supply what
 * enabling and disabling actually do.
 */
package com.ixmeto.rtd.enabler;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import java.util.logging.Logger;

abstract class ActivityDetector {
    private ActivityCallbacks callbacks = null;
    private static final Logger log = Logger.getLogger(ActivityDetector.class.getName());

    protected ActivityDetector() {
    }

    /**
     * Builds a new detector on every call, so a later stopAutoDetection must be called on the same
     * instance that was started, since registration lives in that instance's callbacks field.
     */
    public static ActivityDetector getInstance() {
        // Pick the implementation that matches the running API level
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return new LegacyDetector();
        }
        return new NfcReaderDetector();
    }

    public synchronized void startAutoDetection(Application application) {
        // A null callbacks field means nothing is registered; creating and registering it together
        // keeps the field and the Application's registration in step.
        if (this.callbacks == null) {
            this.callbacks = new ActivityCallbacks();
            application.registerActivityLifecycleCallbacks(this.callbacks);
            log.info("Registered for app callbacks");
        } else {
            log.info("Already registered for app callbacks");
        }
    }

    public synchronized void stopAutoDetection(Application application) {
        if (this.callbacks == null) {
            log.info("Already unregistered for app callbacks");
            return;
        }
        // The exact object registered earlier must be passed to unregister; clearing the field
        // afterwards lets a later start register a fresh one.
        application.unregisterActivityLifecycleCallbacks(this.callbacks);
        this.callbacks = null;
        log.info("Unregistered for app callbacks");
    }

    public abstract void disableDetection(Activity activity);

    public abstract void enableDetection(Activity activity);

    final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        private ActivityDetector owner;

        /**
         * Captures the enclosing detector so lifecycle events reach the instance that registered
         * them.
         */
        private ActivityCallbacks() {
            this.owner = ActivityDetector.this;
        }

        @Override
        public final void onActivityPaused(Activity activity) {
            // Pausing disables detection and resuming re-enables it, so detection is active only
            // while an activity is in the foreground; the other lifecycle callbacks are
            // deliberately empty.
            this.owner.disableDetection(activity);
        }

        @Override
        public final void onActivityResumed(Activity activity) {
            this.owner.enableDetection(activity);
        }

        @Override
        public final void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public final void onActivityStarted(Activity activity) {
        }

        @Override
        public final void onActivityStopped(Activity activity) {
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }
    }
}
