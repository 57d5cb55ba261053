/*
 * Exposes a native date-time picker to React Native as a view component. Each created view keeps
 * its own DateTimeView in a tag, and the mode, selectedDate, minimumDate and maximumDate props are
 * forwarded to it, with date strings parsed by one shared formatter. Setting getSelectedDate to
 * true sends the current selection back to JS as a topChange event in the same format. Parse
 * errors are logged rather than thrown.
 */
package com.sybevik.datetime

import android.app.Activity
import android.util.Log
import android.view.View
import com.facebook.react.bridge.Arguments
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.sybevik.R
import java.lang.ref.WeakReference
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DateTimePickerViewManager : SimpleViewManager<View>() {
    /**
     * Overwritten on every createViewInstance, so it holds the context of the most recently
     * created view; getSelectableDate uses it to reach the event emitter.
     */
    private var mReactContext: ThemedReactContext? = null
    /**
     * The UK locale keeps weekday and month names in English whatever the device locale, so
     * strings from JS must use English names to parse.
     */
    private val simpleDateFormat = SimpleDateFormat(DATE_TIME_FORMAT, Locale.UK)

    /** The DateTimeView behind a view this manager created, kept in the view's own tag. */
    private fun dateTimeView(view: View) = view.getTag(R.layout.date_time_picker) as DateTimeView?

    override fun createViewInstance(reactContext: ThemedReactContext): View {
        mReactContext = reactContext
        // Stored weakly in the companion, which every manager shares, so the activity is not kept
        // alive; get() may return null when there is no current activity.
        mActivity = WeakReference(reactContext.currentActivity)

        // Each view keeps its own DateTimeView, so props act on the view they are set on.
        val dateTimeView = DateTimeView(mActivity!!.get())
        dateTimeView.view.setTag(R.layout.date_time_picker, dateTimeView)
        return dateTimeView.view
    }

    override fun getName() = TAG

    @ReactProp(name = "mode")
    fun setDateTimePickerMode(view: View, mode: String) {
        Log.d(TAG, "mode - $mode")
        try {
            dateTimeView(view)?.let {
                it.initDateTimePicker(mode)
            } ?: throw NullPointerException()
        } catch (e: Exception) {
            Log.d(TAG, e.toString())
        }
    }

    // Setting this prop to true emits the currently selected date to JS as a "topChange" event
    @ReactProp(name = "getSelectedDate")
    fun getSelectableDate(view: View, getDate: Boolean?) {
        // True emits the date; false, or null when JS unsets the prop, does nothing.
        if (getDate != null) {
            if (getDate) {
                val writableMap = Arguments.createMap()
                // Uses the same formatter as the props, so JS can pass this value straight back as
                // selectedDate.
                writableMap.putString("selectedDate", simpleDateFormat.format(dateTimeView(view)!!.selectedDate!!.time))
                mReactContext!!.getJSModule(RCTEventEmitter::class.java).receiveEvent(
                        view.id,
                        "topChange",
                        writableMap)
            }
        }
    }

    @ReactProp(name = "selectedDate")
    fun setSelectedDate(view: View, selectedDate: String) {
        Log.d(TAG, "selectedDate - $selectedDate")
        try {
            dateTimeView(view)?.let {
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
        // The parsed Date then replaces the calendar's whole instant, read in the default time
        // zone.
        val startCal = Calendar.getInstance()
        try {
            startCal.time = simpleDateFormat.parse(minimumDate)
            dateTimeView(view)?.setMinimumSelectableDate(startCal) ?: throw NullPointerException()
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
            // Same flow as setMinimumDate, for the upper bound.
            dateTimeView(view)?.setMaximumSelectableDate(endCal) ?: throw NullPointerException()
        } catch (e: ParseException) {
            Log.d(TAG, e.message)
        } catch (e: IllegalArgumentException) {
            Log.d(TAG, e.message)
        }
    }

    companion object {
        private var mActivity: WeakReference<Activity>? = null
        /**
         * Returned by getName, so it is the component name JS requires; it is also the log tag.
         */
        private var TAG = "BNDateTimePicker"
        private var DATE_TIME_FORMAT = "EEE MMM dd yyyy HH:mm"
    }
}
