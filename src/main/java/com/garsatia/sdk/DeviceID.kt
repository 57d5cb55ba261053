/*
 * Builds a record of this device's identifiers, either fresh from the platform's telephony,
 * Bluetooth, Wi-Fi and settings services or from a row already stored. calculateDeviceId keeps the
 * caller's id or draws a random UUID for it, then reads each hardware identifier through ifGiven,
 * so a denied permission gives null instead of an exception. The Cursor constructor reads the same
 * six columns by name and needs the cursor placed on a row; a missing column makes
 * getColumnIndexOrThrow throw IllegalArgumentException.
 */
package com.garsatia.sdk

import android.bluetooth.BluetoothManager
import android.content.Context
import android.database.Cursor
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager

import com.garsatia.sdk.services.DatabaseService

import java.util.UUID

/**
 * The Garsatia id of this device with the device's own identifiers. An identifier the platform does
 * not give this app (no permission, or no such hardware) is null.
 */
class DeviceID private constructor(
    val id: String,
    val imei: String?,
    val imsi: String?,
    val bluetoothMAC: String?,
    val wiFiMAC: String?,
    val androidId: String?
) {
    /**
     * Reads a row of DatabaseService's device table.
     */
    internal constructor(cursor: Cursor) : this(
        cursor.getString(cursor.getColumnIndexOrThrow(DatabaseService.KEY_GARSATIA_ID)),
        cursor.getString(cursor.getColumnIndexOrThrow(DatabaseService.KEY_IMEI)),
        cursor.getString(cursor.getColumnIndexOrThrow(DatabaseService.KEY_IMSI)),
        cursor.getString(cursor.getColumnIndexOrThrow(DatabaseService.KEY_BLUETOOTH_MAC)),
        cursor.getString(cursor.getColumnIndexOrThrow(DatabaseService.KEY_WIFI_MAC)),
        cursor.getString(cursor.getColumnIndexOrThrow(DatabaseService.KEY_ANDROID_ID))
    )

    companion object {
        /**
         * Keeps the given Garsatia id, or makes a new one when it is null, and reads the device's
         * identifiers.
         */
        fun calculateDeviceId(id: String?, context: Context): DeviceID {
            // Any of the three services may be missing, so each is cast to a nullable type and
            // read with ?. calls, and a missing service leaves its identifier null. The Wi-Fi
            // service is taken from the application context. On API 26 (O) and later the IMEI is
            // read with imei, below that with deviceId.
            val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            val bluetooth = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
            val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?

            return DeviceID(
                id ?: UUID.randomUUID().toString(),
                ifGiven { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) telephony?.imei else telephony?.deviceId },
                ifGiven { telephony?.subscriberId },
                ifGiven { bluetooth?.adapter?.address },
                ifGiven { wifi?.connectionInfo?.macAddress },
                Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            )
        }

        // The platform throws SecurityException for an identifier this app may not read.
        private fun ifGiven(read: () -> String?): String? {
            // Only SecurityException turns into null; any other exception thrown by read reaches
            // the caller of calculateDeviceId.
            return try {
                read()
            } catch (e: SecurityException) {
                null
            }
        }
    }
}
