/*
 * Fetches an image over HTTP on AsyncTask's background thread, decodes it into a Bitmap and sets
 * it on the ImageView from the main thread. When the download fails, doInBackground logs the
 * failure and returns null, and onPostExecute then leaves the view as it was.
 */
package com.solretix.shared.cs.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.solretix.emvco.utils.EMVCoError;
import com.solretix.shared.cs.utils.CardinalLogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the image at a URL off the main thread and sets it on the ImageView.
 */
public class ImageDownloadTask extends AsyncTask<Void, Void, Bitmap> {

    private final ImageView imageView;
    private final String imageUrl;

    public ImageDownloadTask(ImageView imageView, String imageUrl) {
        this.imageView = imageView;
        this.imageUrl = imageUrl;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        // Declared outside the try so the finally block can reach it.
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            // try-with-resources closes the stream before the finally block disconnects.
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            CardinalLogger.getInstance().logError("ImageDownloadTask", new EMVCoError(11423, "Error while downloading image \n" + e.getLocalizedMessage()));
            return null;
        } finally {
            // The connection stays null when the URL is malformed or openConnection throws, both
            // IOExceptions, so disconnect is skipped.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A null bitmap, from a failed download or data BitmapFactory could not decode, keeps the
        // view's current image.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
