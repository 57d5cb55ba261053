/*
 * Shows a full-screen progress dialog with a directory server's image and a close button, then
 * dismisses it no sooner than two seconds after it was shown. A single shared instance from
 * getInstance holds the dialog, the close button and the show time, so show and dismiss work
 * together only on that instance. show builds the dialog, loads the image from a DS configuration
 * JSON kept in SharedPreferences, binds the close button, records startTime and hands a
 * ShowProgressRunnable to the UI thread. dismiss waits out whatever remains of the two seconds,
 * then posts a DismissProgressRunnable.
 */
package com.solretix.shared.cs.userinterfaces;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.solretix.cardinalmobilesdk.R;
import com.solretix.emvco.utils.EMVCoError;
import com.solretix.shared.cs.tasks.ImageDownloadTask;
import com.solretix.shared.cs.urls.ImageUrlResolver;
import com.solretix.shared.cs.utils.CardinalLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ProgressScreen {

    String logTag = "ProgressScreen";
    @SuppressLint("StaticFieldLeak")
    private static ProgressScreen sharedInstance = null;
    private TextView closeButton;
    Dialog dialog;
    /**
     * While true, dismiss skips the two-second minimum wait.
     */
    boolean dismissRequested = false;
    /**
     * Set by show and read by dismiss to work out how long the dialog has been up.
     */
    public long startTime;
    CardinalLogger logger = CardinalLogger.getInstance();


    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized static ProgressScreen getInstance() {
        if (sharedInstance == null)
            sharedInstance = new ProgressScreen();

        return sharedInstance;
    }

    private void loadDirectoryServerImage(ImageView imageView, Activity activity, String renderDirectoryServer) {
        // Load the directory server's image from the stored DS configuration
        SharedPreferences sp = activity.getApplicationContext().getSharedPreferences("com.solretix.cardinalmobilesdkcmsdk", Context.MODE_PRIVATE);
        String dsConfigurationString = sp.getString("dsConfigurationString", null);
        try {
            JSONObject configJsonObject = new JSONObject(dsConfigurationString);
            JSONObject dsConfigsJsonObject = configJsonObject.getJSONObject("dsConfigurations");
            JSONObject directoryServers = dsConfigsJsonObject.getJSONObject("directoryServers");
            // Each getJSONObject throws JSONException when its key is missing, so an unknown
            // server name ends in the catch below and no image is loaded.
            JSONObject renderDirectoryServerJson = directoryServers.getJSONObject(renderDirectoryServer);

            if (renderDirectoryServerJson != null) {
                // optString returns an empty string when the key is absent, and the check below
                // then skips the download.
                String imageUrl = renderDirectoryServerJson.optString("imageUrl");

                // Resolve the configured URL against the application context
                imageUrl = new ImageUrlResolver(imageUrl).resolve(activity.getApplicationContext());
                if (imageUrl != null && imageUrl.trim().length() > 0) { // don't process empty inputs
                    new ImageDownloadTask(imageView, imageUrl).execute();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void bindCloseButton() {
        closeButton.setOnClickListener(new CloseClickListener(this));
    }

    public void show(Activity activity, String renderDirectoryServer) {
        // Returns early so a visible dialog is not replaced, and its startTime is left unchanged.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        dialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.progress_view);

        ImageView imageView = dialog.findViewById(R.id.imageView);
        // Must be assigned before bindCloseButton, which attaches the listener to this field.
        closeButton = dialog.findViewById(R.id.toolbarButton);

        loadDirectoryServerImage(imageView, activity, renderDirectoryServer);
        bindCloseButton();

        startTime = System.currentTimeMillis();

        activity.runOnUiThread(new ShowProgressRunnable(this));
    }

    public void dismiss() {
        // Only proceed if there is an existing view we can dismiss
        if (dialog != null && dialog.isShowing()) {

            long endTime = System.currentTimeMillis();
            long difference = endTime - startTime;

            // Example: a dismiss 500 ms after show sleeps 1500 ms, while one after 2500 ms does
            // not wait.
            if (difference < 2000) {
                if (!dismissRequested) {
                    try {
                        // Keep the screen visible for at least two seconds
                        Thread.sleep(2000 - difference);
                    } catch (InterruptedException ie) {
                        logger.logError(logTag, new EMVCoError(11422, "Error while dismissing progress screen \n" + ie.getLocalizedMessage()));
                    }
                }
            }
            // The no-argument Handler binds to the calling thread's Looper, so dismiss must run on
            // a thread that has one.
            new Handler().post(new DismissProgressRunnable(this));
        }
    }
}
