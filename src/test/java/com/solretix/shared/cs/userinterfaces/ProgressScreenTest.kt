/*
 * Checks that the progress dialog fetches and shows a directory server image, then closes promptly
 * from its toolbar button. A 3 by 2 PNG is generated at runtime and served from a local
 * MockWebServer. The image URL is stored in the shared preferences configuration under the "visa"
 * entry. The test polls the main looper until the image view is filled, then checks the request
 * path and the decoded width.
 */
package com.solretix.shared.cs.userinterfaces

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import com.solretix.cardinalmobilesdk.R
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class ProgressScreenTest {

    @Test
    fun showsTheDirectoryServerImageAndClosesByItsButton() {
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val server = MockWebServer()
        server.enqueue(MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(png)))
        // Port 0 lets the system pick a free loopback port, and server.url builds the matching
        // address.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val app = RuntimeEnvironment.getApplication()
        // commit writes synchronously, so the configuration is stored before show reads it.
        app.getSharedPreferences("com.solretix.cardinalmobilesdkcmsdk", Context.MODE_PRIVATE).edit()
            .putString("dsConfigurationString", """{"dsConfigurations":{"directoryServers":{"visa":{"imageUrl":"${server.url("/visa.png")}"}}}}""")
            .commit()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        ProgressScreen.getInstance().show(activity, "visa")

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val image = dialog.findViewById<ImageView>(R.id.imageView)
        val deadline = System.currentTimeMillis() + 10_000
        // The image arrives asynchronously, so the loop runs queued main-thread work and sleeps
        // until a drawable appears or 10 seconds pass.
        while (image.drawable == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // takeRequest waits for the recorded request, confirming the path came from the stored
        // imageUrl.
        assertEquals("/visa.png", server.takeRequest().path)
        assertEquals(3, (image.drawable as BitmapDrawable).bitmap.width)

        val start = System.currentTimeMillis()
        dialog.findViewById<android.view.View>(R.id.toolbarButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        // Closing must not wait on any pending work: the dialog has to be gone within 1.5 seconds
        // of the click.
        assertTrue(System.currentTimeMillis() - start < 1500)
        server.shutdown()
    }
}
