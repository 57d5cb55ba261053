/*
 * Stores device identifier records in one SQLite table and hands back the newest one, creating one
 * on demand. getDeviceId reads the row with the highest id. If there is no row, or that row's
 * identifier column is null, createDeviceRecord computes a DeviceID, inserts it and returns it.
 * setDeviceId always appends a new row instead of updating, so the last insert is what the next
 * read returns. Both public methods close the database they opened before returning.
 */
package com.garsatia.sdk.services

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.garsatia.sdk.DeviceID

internal class DatabaseService(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
    companion object {
        const val DB_NAME = "com.garsatia.sdk.device"
        const val DB_TABLE_NAME = "device"
        const val DB_VERSION = 1

        const val KEY_ID = "id"

        /**
         * Every SQL string and ContentValues map in this class uses these constants, so changing a
         * value changes the column name on disk.
         */
        const val KEY_GARSATIA_ID = "one"
        const val KEY_IMEI = "two"
        const val KEY_IMSI = "three"
        const val KEY_BLUETOOTH_MAC = "four"
        const val KEY_WIFI_MAC = "five"
        const val KEY_ANDROID_ID = "six"
    }

    private val appContext = context

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS $DB_TABLE_NAME ($KEY_ID INTEGER PRIMARY KEY AUTOINCREMENT, $KEY_GARSATIA_ID TEXT, $KEY_IMEI TEXT, $KEY_IMSI TEXT, $KEY_BLUETOOTH_MAC TEXT, $KEY_WIFI_MAC TEXT, $KEY_ANDROID_ID TEXT);")
    }

    /**
     * Left empty with version 1, so raising DB_VERSION runs no migration and keeps the existing
     * table as is.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /**
     * Uses the caller's open database and leaves closing to the caller; if the insert fails,
     * insertOrThrow throws and no DeviceID is returned.
     */
    private fun createDeviceRecord(database: SQLiteDatabase): DeviceID {
        val deviceId = DeviceID.calculateDeviceId(null, appContext)
        val record = ContentValues().also {
            it.put(KEY_GARSATIA_ID, deviceId.id)
            it.put(KEY_IMEI, deviceId.imei)
            it.put(KEY_IMSI, deviceId.imsi)
            it.put(KEY_BLUETOOTH_MAC, deviceId.bluetoothMAC)
            it.put(KEY_WIFI_MAC, deviceId.wiFiMAC)
            it.put(KEY_ANDROID_ID, deviceId.androidId)
        }

        database.insertOrThrow(
            DB_TABLE_NAME,
            null,
            record
        )

        return deviceId
    }

    @SuppressLint("Recycle")
    internal fun getDeviceId(): DeviceID {
        val db = writableDatabase
        // AUTOINCREMENT ids only grow, so this selects the latest insert: with rows 1, 2 and 3
        // present, row 3 is read.
        val cursor = db.rawQuery("SELECT * FROM $DB_TABLE_NAME ORDER BY id DESC LIMIT 1", null)

        val deviceId = if (cursor != null && cursor.moveToFirst()) {
            val garsatiaId = cursor.getString(cursor.getColumnIndexOrThrow(KEY_GARSATIA_ID))

            // A null identifier counts as no record, so a new row is appended and the old row
            // stays in the table.
            if (garsatiaId == null) {
                createDeviceRecord(db)
            } else {
                DeviceID(cursor)
            }
        } else {
            createDeviceRecord(db)
        }

        // The cursor is closed only after DeviceID(cursor) has read from it.
        cursor?.close()
        db.close()
        return deviceId
    }

    /**
     * Inserts rather than replaces, adding one row per call.
     */
    internal fun setDeviceId(deviceId: DeviceID) {
        val db = writableDatabase

        val record = ContentValues().also {
            it.put(KEY_GARSATIA_ID, deviceId.id)
            it.put(KEY_IMEI, deviceId.imei)
            it.put(KEY_IMSI, deviceId.imsi)
            it.put(KEY_BLUETOOTH_MAC, deviceId.bluetoothMAC)
            it.put(KEY_WIFI_MAC, deviceId.wiFiMAC)
            it.put(KEY_ANDROID_ID, deviceId.androidId)
        }

        db.insertOrThrow(
            DB_TABLE_NAME,
            null,
            record
        )

        db.close()
    }
}
