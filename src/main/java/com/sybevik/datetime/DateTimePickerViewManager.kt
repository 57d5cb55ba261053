package com.sybevik.datetime

import android.app.Activity
import android.util.Log
import android.view.View
import com.facebook.react.bridge.Arguments
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import java.lang.ref.WeakReference
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DateTimePickerViewManager : SimpleViewManager<View>() {
    private var mReactContext: ThemedReactContext? = null
    /**
     * Locale.UK keeps day and month names in English, so JS strings in this pattern parse whatever
     * the device locale.
     */
    private val simpleDateFormat = SimpleDateFormat(DATE_TIME_FORMAT, Locale.UK)
    private var dateTimeView: DateTimeView? = null

    override fun createViewInstance(reactContext: ThemedReactContext): View {
        mReactContext = reactContext
        // mActivity sits in the companion, so every instance shares it and each new view
        // overwrites it.
        mActivity = WeakReference(reactContext.currentActivity)

        // Only the most recently created view is kept; props on any view act on that one.
        dateTimeView = DateTimeView(mActivity!!.get())
        return dateTimeView!!.view
    }

    override fun getName() = TAG

    @ReactProp(name = "mode")
    fun setDateTimePickerMode(view: View, mode: String) {
        Log.d(TAG, "mode - $mode")
        try {
            dateTimeView?.let {
                it.initDateTimePicker(mode)
            } ?: throw NullPointerException()
        } catch (e: Exception) {
            Log.d(TAG, e.toString())
        }
    }

    // Setting this prop to true emits the currently selected date to JS as a "topChange" event
    @ReactProp(name = "getSelectedDate")
    fun getSelectableDate(view: View, getDate: Boolean?) {
        // A null value throws; true emits the date, false does nothing.
        if (getDate != null) {
            if (getDate) {
                val writableMap = Arguments.createMap()
                writableMap.putString("selectedDate", simpleDateFormat.format(dateTimeView!!.selectedDate!!.time))
                mReactContext!!.getJSModule(RCTEventEmitter::class.java).receiveEvent(
                        dateTimeView!!.view.id,
                        "topChange",
                        writableMap)
            }
        } else
            throw kotlin.NullPointerException()
    }

    @ReactProp(name = "selectedDate")
    fun setSelectedDate(view: View, selectedDate: String) {
        Log.d(TAG, "selectedDate - $selectedDate")
        try {
            // A bad string is logged and the previous date kept; a missing view's
            // NullPointerException is not caught here.
            dateTimeView?.let {
                it.selectedDate?.time = simpleDateFormat.parse(selectedDate)
                // Refills the pickers from the new selection; a null mode leaves their visibility.
                it.initDateTimePicker(null)
            } ?: throw NullPointerException()
        } catch (e: ParseException) {
            Log.d(TAG, e.message)
        }
    }

    @ReactProp(name = "minimumDate")
    fun setMinimumDate(view: View, minimumDate: String) {
        Log.d(TAG, "minimumDate - $minimumDate")
        val startCal = Calendar.getInstance()
        try {
            startCal.time = simpleDateFormat.parse(minimumDate)
            // Parse and argument errors are only logged, while the NullPointerException for a
            // missing view propagates.
            dateTimeView?.setMinimumSelectableDate(startCal) ?: throw NullPointerException()
        } catch (e: ParseException) {
            Log.d(TAG, e.message)
        } catch (e: IllegalArgumentException) {
            Log.d(TAG, e.message)
        }
    }

    @ReactProp(name = "maximumDate")
    fun setMaximumDate(view: View, maximumDate: String) {
        Log.d(TAG, "maximumDate - $maximumDate")
        val endCal = Calendar.getInstance()
        try {
            endCal.time = simpleDateFormat.parse(maximumDate)
            dateTimeView?.setMaximumSelectableDate(endCal) ?: throw NullPointerException()
        } catch (e: ParseException) {
            Log.d(TAG, e.message)
        } catch (e: IllegalArgumentException) {
            Log.d(TAG, e.message)
        }
    }

    companion object {
        private var mActivity: WeakReference<Activity>? = null
        private var TAG = "BNDateTimePicker"
        private var DATE_TIME_FORMAT = "EEE MMM dd yyyy HH:mm"
    }
}
