/*
 * Makes an SDK object from the device record that DatabaseService returns, then posts that record
 * as JSON to a URL named by a string resource. createInstance reports either the new object or a
 * database failure through its callback, on the caller's thread. trackFingerprint adds the key and
 * tempCustomerId, which the caller may set beforehand, to the six identifiers and hands the post
 * to one OkHttp client shared by every SDK object.
 */
package com.garsatia.sdk

import android.content.Context
import android.database.SQLException

import com.garsatia.sdk.services.DatabaseService
import com.google.gson.Gson

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import java.io.IOException

/**
 * The SDK for one application and key. The device id comes from DatabaseService, so it is made
 * once and the same on every later start.
 */
class GarsatiaSDK private constructor(
    private val context: Context,
    private val key: String,
    private val device: DeviceID
) {
    companion object {
        /**
         * Name of the string resource that holds the URL of the fingerprint service.
         */
        const val FINGERPRINT_URL_SETTING = "garsatia_fingerprint_url"

        /**
         * Held in the companion, so all SDK objects share this client's connection pool and
         * dispatcher threads.
         */
        private val client = OkHttpClient()

        fun createInstance(context: Context, key: String, callback: GarsatiaCallback<GarsatiaSDK>) {
            // Only SQLException is turned into failure; after it the function returns and success
            // is not called.
            val device = try {
                DatabaseService(context).getDeviceId()
            } catch (e: SQLException) {
                callback.failure(GarsatiaError("Device store: ${e.message}"))
                return
            }
            callback.success(GarsatiaSDK(context, key, device))
        }
    }

    val deviceId: String
        get() = device.id

    /**
     * Read each time trackFingerprint builds its map, so the value set before a call goes into
     * that call's fingerprint.
     */
    var tempCustomerId: String? = null

    /**
     * Sends the device's fingerprint to the fingerprint service; the callback gets its answer on
     * the HTTP client's thread.
     */
    fun trackFingerprint(callback: GarsatiaRequestCallback) {
        val fingerprint = mapOf(
            "key" to key,
            "tempCustomerId" to tempCustomerId,
            "deviceId" to device.id,
            "imei" to device.imei,
            "imsi" to device.imsi,
            "bluetoothMAC" to device.bluetoothMAC,
            "wiFiMAC" to device.wiFiMAC,
            "androidId" to device.androidId
        )
        // getIdentifier gives 0 when no such string resource exists, and getString(0) then throws
        // Resources.NotFoundException on the calling thread, before anything is sent.
        val setting = context.resources.getIdentifier(FINGERPRINT_URL_SETTING, "string", context.packageName)
        val request = Request.Builder()
            .url(context.getString(setting))
            .post(Gson().toJson(fingerprint).toRequestBody("application/json".toMediaType()))
            .build()

        // enqueue returns at once; onFailure covers connection and I/O errors, onResponse any HTTP
        // answer.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.failure(GarsatiaError("Fingerprint not sent: $e"))
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response after the callback runs, whatever the status code was.
                response.use {
                    if (it.isSuccessful) {
                        callback.success()
                    } else {
                        callback.failure(GarsatiaError("Fingerprint refused: HTTP ${it.code}"))
                    }
                }
            }
        })
    }
}
