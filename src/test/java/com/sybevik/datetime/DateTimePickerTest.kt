/*
 * Exercises the BNDateTimePicker view manager by setting its props as React would and reading back
 * the NumberPicker wheels and the date it emits. createPicker makes one manager and one view per
 * test and clears the log, so later checks only see that test's output. A selection is read by
 * setting the getSelectedDate prop to true, which emits a topChange event that the test pulls out
 * of the ReactNativeJS log. Day indices are zero-based: index 0 is the first selectable day of the
 * shown month.
 */
package com.sybevik.datetime

import android.app.Activity
import android.view.View
import android.widget.NumberPicker
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager
import com.sybevik.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(RobolectricTestRunner::class)
class DateTimePickerTest {
    private lateinit var manager: ViewManager<View, *>
    private lateinit var view: View
    private lateinit var themedContext: ThemedReactContext

    @Before
    @Suppress("UNCHECKED_CAST")
    fun createPicker() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val reactContext = ReactApplicationContext(RuntimeEnvironment.getApplication())
        reactContext.onHostResume(activity)
        // The package must yield exactly one view manager; single() fails otherwise.
        manager = DateTimePickerPackage().createViewManagers(reactContext).single() as ViewManager<View, *>
        assertEquals("BNDateTimePicker", manager.name)
        themedContext = ThemedReactContext(reactContext, activity)
        view = manager.createView(themedContext)
        ShadowLog.clear()
    }

    private fun picker(id: Int) = view.findViewById<NumberPicker>(id)

    /** Turns a picker's wheel to [value] as a user does, which tells its listener. */
    private fun turn(id: Int, value: Int) = ReflectionHelpers.callInstanceMethod<Any>(picker(id), "setValueInternal",
        ClassParameter.from(Int::class.javaPrimitiveType, value), ClassParameter.from(Boolean::class.javaPrimitiveType, true))

    /**
     * Sets getSelectedDate, then takes the last ReactNativeJS line and returns the text between
     * "selectedDate=" and the next closing brace, the date in the same format the props use.
     */
    private fun emittedDate(): String {
        manager.updateProperty(view, "getSelectedDate", true)
        val event = ShadowLog.getLogsForTag("ReactNativeJS").last().msg
        assertTrue(event, event.startsWith("RCTEventEmitter.receiveEvent[") && event.contains("topChange"))
        return event.substringAfter("selectedDate=").substringBefore("}")
    }

    @Test
    fun datePickerBoundsTheSelectionAndEmitsIt() {
        manager.updateProperty(view, "mode", "date")
        manager.updateProperty(view, "minimumDate", "Mon Nov 10 2025 00:00")
        manager.updateProperty(view, "maximumDate", "Tue Feb 10 2026 00:00")
        manager.updateProperty(view, "selectedDate", "Mon Dec 15 2025 09:30")

        // Date mode hides the hour and minute wheels and the separator.
        assertEquals(View.GONE, picker(R.id.hour).visibility)
        assertEquals(View.GONE, picker(R.id.minute).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.separator).visibility)
        // The month wheel lists only the four months from the minimum to the maximum, and the
        // selection sits at index 1, the second of them.
        assertEquals(listOf("Nov", "Dec", "Jan", "Feb"), picker(R.id.month).displayedValues.toList())
        assertEquals(1, picker(R.id.month).value)
        // Day 15 shows as index 14, since its month is not the minimum month and the wheel starts
        // at day 1.
        assertEquals(14, picker(R.id.day).value)
        // The time of day is kept in the emitted date even though date mode hides it.
        assertEquals("Mon Dec 15 2025 09:30", emittedDate())
    }

    @Test
    fun pickerChangesMoveTheSelection() {
        manager.updateProperty(view, "selectedDate", "Thu Jan 15 2026 09:30")
        // Hour 18 replaces 09 while the minutes stay; day index 2 is the third day, and the
        // weekday is worked out again.
        turn(R.id.hour, 18)
        turn(R.id.day, 2)
        assertEquals("Sat Jan 03 2026 18:30", emittedDate())
    }

    @Test
    fun movingToTheMinimumMonthKeepsTheDayFromTheMinimumOn() {
        manager.updateProperty(view, "minimumDate", "Mon Nov 10 2025 00:00")
        manager.updateProperty(view, "maximumDate", "Tue Feb 10 2026 00:00")
        manager.updateProperty(view, "selectedDate", "Fri Dec 05 2025 09:30")
        turn(R.id.month, 0)

        // The selected day 5 lies before the minimum's day 10, so moving to the minimum month
        // clamps it to day 10. The day wheel shows that at index 0 because in that month it starts
        // at the minimum's day.
        assertEquals(0, picker(R.id.day).value)
        assertEquals("Mon Nov 10 2025 09:30", emittedDate())
    }

    @Test
    fun propsActOnThePickerTheyAreSetOn() {
        val second = manager.createView(themedContext)
        manager.updateProperty(view, "mode", "date")
        manager.updateProperty(view, "selectedDate", "Thu Jan 15 2026 09:30")
        // A null getSelectedDate emits nothing, as the empty log below shows.
        manager.updateProperty(view, "getSelectedDate", null)

        assertEquals(View.GONE, picker(R.id.hour).visibility)
        // The second view keeps its default visible hour wheel, so props change only the view they
        // are set on.
        assertEquals(View.VISIBLE, second.findViewById<View>(R.id.hour).visibility)
        assertTrue(ShadowLog.getLogsForTag("ReactNativeJS").isEmpty())
        assertEquals("Thu Jan 15 2026 09:30", emittedDate())
    }

    @Test
    fun selectionPastTheLastSelectableDayIsClamped() {
        manager.updateProperty(view, "minimumDate", "Mon Dec 15 2025 00:00")
        manager.updateProperty(view, "maximumDate", "Sat Dec 20 2025 00:00")
        manager.updateProperty(view, "selectedDate", "Thu Dec 25 2025 10:00")

        // The maximum is five days after the minimum in the same month, so the clamped day sits at
        // index 20 - 15 = 5 while the time is kept.
        assertEquals(5, picker(R.id.day).value)
        assertEquals("Sat Dec 20 2025 10:00", emittedDate())
    }

    @Test
    fun unparsableDateIsLoggedAndTheSelectionKept() {
        manager.updateProperty(view, "selectedDate", "Thu Jan 15 2026 09:30")
        manager.updateProperty(view, "selectedDate", "15/01/2026")
        manager.updateProperty(view, "minimumDate", "tomorrow")

        // Both bad values are logged with the parse error and leave the earlier selection and
        // bounds untouched.
        assertTrue(ShadowLog.getLogsForTag("BNDateTimePicker").any { it.msg.contains("Unparseable date") })
        assertEquals("Thu Jan 15 2026 09:30", emittedDate())
    }
}
