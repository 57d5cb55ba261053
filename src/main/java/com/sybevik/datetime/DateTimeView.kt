/*
 * Builds a month, day, hour and minute date-time selector from four NumberPickers in an inflated
 * layout, and keeps one Calendar, selectedDate, in step with them. Optional minimum and maximum
 * dates narrow the month list and the first and last day lists. Setting either bound clamps
 * selectedDate and rebuilds the month and day pickers through updateSelection. Each picker reports
 * back through onValueChange, which writes the chosen index into selectedDate, and a month change
 * also rebuilds the day list. Pickers hold indices, not calendar values, so the offsets used when
 * filling a picker and when reading it back must stay matched.
 */
package com.sybevik.datetime

import android.app.Activity
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import com.sybevik.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

/**
 * Registers itself as the value-change listener of all four pickers, so every user scroll is
 * routed to onValueChange.
 */
class DateTimeView(activity: Activity?) : NumberPicker.OnValueChangeListener {

    /**
     * Step in minutes between minute picker entries; minute index times this value gives the
     * minute.
     */
    private val minuteInterval: Int = 1
    /**
     * Stores the caller's Calendar object itself, which setMaximumSelectableDate also moves to
     * 23:59.
     */
    private var maximumDate: Calendar? = null
    private var minimumDate: Calendar? = null
    /**
     * Mutated in place by the change handlers; callers read it but can only replace it through the
     * bound setters.
     */
    var selectedDate: Calendar? = null
        private set
    val view: View
        get() = dateTimePicker

    private val dayPicker: NumberPicker
    private val hourPicker: NumberPicker
    private val minutePicker: NumberPicker
    private val monthPicker: NumberPicker

    /**
     * Inflated with no parent; a null activity throws here before any picker exists.
     */
    private val dateTimePicker = activity!!.layoutInflater.inflate(R.layout.date_time_picker, null)

    private val separator: TextView

    /**
     * The pickers must be assigned before updateSelection and updateTimePickers run, since both
     * fill and select values on them.
     */
    init {
        this.monthPicker = configurePicker(
            dateTimePicker.findViewById<View>(R.id.month) as NumberPicker,
            true
        )
        this.dayPicker = configurePicker(dateTimePicker.findViewById<View>(R.id.day) as NumberPicker, true)
        this.hourPicker = configurePicker(dateTimePicker.findViewById<View>(R.id.hour) as NumberPicker, true)
        this.minutePicker = configurePicker(dateTimePicker.findViewById<View>(R.id.minute) as NumberPicker, true)
        this.separator = dateTimePicker.findViewById<View>(R.id.separator) as TextView
        updateSelection()
        updateTimePickers()
    }

    private fun checkInterval(interval: Int) {
        if (interval <= 0) {
            // Logs to Crashlytics first so the reason is recorded alongside the crash the
            // exception causes.
            FirebaseCrashlytics.getInstance()
                .log("Minutes interval not higher than zero : interval - $interval")
            throw IllegalArgumentException("Minutes interval should be higher than zero")
        }
    }

    private fun configurePicker(picker: NumberPicker, wrapSelectorWheel: Boolean): NumberPicker {
        picker.wrapSelectorWheel = wrapSelectorWheel
        picker.setOnValueChangedListener(this)
        return picker
    }

    private fun hideTimePickers() {
        hourPicker.setVisibility(View.GONE)
        minutePicker.setVisibility(View.GONE)
        separator.setVisibility(View.GONE)
    }

    /**
     * Rebuilds all pickers from the current selection; only the mode "date", in any letter case,
     * hides the time pickers, while null or any other mode leaves them visible.
     */
    fun initDateTimePicker(mode: String?) {
        updateSelection()
        updateTimePickers()
        if (mode != null) {
            if (mode.equals("date", ignoreCase = true)) {
                hideTimePickers()
            }
        }
    }

    /**
     * Inside the minimum month, index 0 is the minimum day, so day of year is the minimum's day of
     * year plus the index; e.g. minimum day 20 and index 3 gives day 23. Elsewhere the list starts
     * at day 1, so the day is index plus 1.
     */
    private fun onDayChanged(selectedValue: Int) {
        val minimum = minimumDate
        if (minimum != null &&
            selectedDate!!.get(Calendar.YEAR) == minimum.get(Calendar.YEAR) &&
            selectedDate!!.get(Calendar.MONTH) == minimum.get(Calendar.MONTH)
        ) {
            selectedDate!!.set(
                Calendar.DAY_OF_YEAR, selectedValue +
                        minimum.get(Calendar.DAY_OF_YEAR)
            )
        } else {
            selectedDate!!.set(Calendar.DAY_OF_MONTH, selectedValue + 1)
        }
    }

    private fun onMinuteChanged(selectedValue: Int) {
        selectedDate!!.set(Calendar.MINUTE, selectedValue * minuteInterval)
    }

    /**
     * Month index counts from the minimum month and may pass December. With minimum month November
     * (10) and index 3, month is 13: it is stored as 13 % 12 = 1, February, in the minimum year
     * plus one. Without a minimum, counting starts at January of the current year.
     */
    private fun onMonthChanged(selectedValue: Int) {
        val minimumMonth = minimumDate?.get(Calendar.MONTH) ?: Calendar.JANUARY
        val minimumYear: Int = minimumDate?.get(Calendar.YEAR) ?: GregorianCalendar().get(
            Calendar.YEAR)
        val month: Int = minimumMonth + selectedValue
        // A clone measures the target month's length without disturbing selectedDate; the lenient
        // Calendar rolls month 13 into the next year, so February's real length is used.
        val calendar: Calendar = selectedDate!!.clone() as Calendar
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.MONTH, month)
        val maxDays: Int = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        // Clamps the day first so that setting the month cannot overflow, e.g. 31 moving into a
        // 30-day month.
        if (selectedDate!!.get(Calendar.DAY_OF_MONTH) > maxDays) {
            selectedDate!!.set(Calendar.DAY_OF_MONTH, maxDays)
            selectedDate!!.set(Calendar.MONTH, month % 12)
        } else {
            selectedDate!!.set(Calendar.MONTH, month % 12)
        }
        if (month > Calendar.DECEMBER) {
            selectedDate!!.set(Calendar.YEAR, minimumYear + 1)
        } else {
            selectedDate!!.set(Calendar.YEAR, minimumYear)
        }
        // The new month can change both the month length and whether the minimum or maximum day
        // applies, so the day list is rebuilt.
        updateDayPicker()
    }

    private fun onHourChanged(selectedValue: Int) {
        selectedDate!!.set(Calendar.HOUR_OF_DAY, selectedValue)
    }

    override fun onValueChange(picker: NumberPicker, oldValue: Int, newVal: Int) {
        when (picker) {
            monthPicker -> {
                onMonthChanged(newVal)
            }
            dayPicker -> {
                onDayChanged(newVal)
            }
            hourPicker -> {
                onHourChanged(newVal)
            }
            minutePicker -> {
                onMinuteChanged(newVal)
            }
        }
    }

    /**
     * Moves the bound to 23:59 so the whole last day stays selectable; a selection past it is
     * replaced by a copy rounded down to the minute step.
     */
    fun setMaximumSelectableDate(end: Calendar) {
        maximumDate = end
        end.set(Calendar.MINUTE, 59)
        end.set(Calendar.HOUR_OF_DAY, 23)
        if (selectedDate != null && selectedDate!!.after(end)) {
            selectedDate = end.clone() as Calendar
            normalizeTime(this.selectedDate!!, minuteInterval, false)
        }
        if (minimumDate != null && minimumDate!!.after(end)) {
            FirebaseCrashlytics.getInstance()
                .log("Start date after end Date : endDate - $end - startDate - $minimumDate")
            throw IllegalArgumentException("End date cannot be before the start date")
        }
        updateSelection()
    }

    /**
     * Moves the bound to midnight so the whole first day stays selectable; a selection before it
     * is replaced by a copy rounded up to the minute step.
     */
    fun setMinimumSelectableDate(start: Calendar) {
        minimumDate = start
        start.set(Calendar.MINUTE, 0)
        start.set(Calendar.HOUR_OF_DAY, 0)
        if (selectedDate != null && selectedDate!!.before(start)) {
            selectedDate = start.clone() as Calendar
            normalizeTime(this.selectedDate!!, minuteInterval, true)
        }
        if (maximumDate != null && maximumDate!!.before(start)) {
            FirebaseCrashlytics.getInstance()
                .log("End date before Start Date : endDate - $maximumDate - startDate - $start")
            throw IllegalArgumentException("Start date cannot be after the end date")
        }
        updateSelection()
    }

    /**
     * Lists the days of the selected month, starting at the minimum day when in the minimum's
     * month and ending at the maximum day when in the maximum's month. With minimum day 20 in a
     * 31-day month, there are 12 entries and index 0 is day 20.
     */
    private fun updateDayPicker() {
        val calendar: Calendar? = selectedDate
        val maxDayOfMonth = calendar!!.getActualMaximum(Calendar.DAY_OF_MONTH)
        var minDay = 1
        if (minimumDate != null) {
            minDay = if (calendar.get(Calendar.YEAR) == minimumDate?.get(Calendar.YEAR) &&
                calendar.get(Calendar.MONTH) == minimumDate?.get(Calendar.MONTH)
            ) {
                minimumDate?.get(Calendar.DAY_OF_MONTH) ?: 0
            } else {
                1
            }
        }
        var maxDay = maxDayOfMonth
        if (maximumDate != null && calendar.get(Calendar.YEAR) == maximumDate?.get(Calendar.YEAR)
            && calendar.get(Calendar.MONTH) == maximumDate?.get(Calendar.MONTH)
        ) {
            maxDay = maximumDate?.get(Calendar.DAY_OF_MONTH) ?: 0
        }
        // Can go negative or past the list end when the bounds cut the month; the branches after
        // the list is set clamp both cases.
        val selectedDay = calendar.get(Calendar.DAY_OF_MONTH) - minDay
        val displayedValues = arrayOfNulls<String>(maxDay - minDay + 1)
        val format = SimpleDateFormat(dayFormat, LOCALE)
        val pickerDate = calendar.clone() as Calendar
        val today = GregorianCalendar()
        val tomorrow = today.clone() as GregorianCalendar
        tomorrow.add(Calendar.DAY_OF_MONTH, 1)
        pickerDate.set(Calendar.DAY_OF_MONTH, minDay)
        var i = minDay
        while (i <= maxDay) {
            // Labels the entry for the current day "Today"; other entries use dayFormat, e.g.
            // weekday abbreviation and day number.
            displayedValues[i - minDay] =
                if (today.get(Calendar.YEAR) == pickerDate.get(Calendar.YEAR)
                    && today.get(Calendar.DAY_OF_YEAR) == pickerDate.get(Calendar.DAY_OF_YEAR)
                ) {
                    "Today"
                } else {
                    format.format(pickerDate.time)
                }
            pickerDate.add(Calendar.DATE, 1)
            i++
        }
        setPickerValues(displayedValues, dayPicker, false)
        if (selectedDay > maxDay - minDay) {
            calendar.set(Calendar.DAY_OF_MONTH, maxDay)
            dayPicker.setValue(maxDay - minDay)
        } else if (selectedDay < 0) {
            calendar.set(Calendar.DAY_OF_MONTH, minDay)
            dayPicker.setValue(0)
        } else {
            dayPicker.setValue(selectedDay)
        }
    }

    /**
     * Hour index equals HOUR_OF_DAY, 0 to 23, shown as two digits.
     */
    private fun updateHourPicker() {
        val hours = arrayOfNulls<String>(24)
        for (i in 0..23) {
            hours[i] = String.format(LOCALE, hourFormat, i)
        }
        setPickerValues(hours, hourPicker, true)
        hourPicker.value = selectedDate!![Calendar.HOUR_OF_DAY]
    }

    private fun updateMinutePicker() {
        checkInterval(minuteInterval)
        // With a step of 15 this gives four entries, 00, 15, 30 and 45, and minute 30 selects
        // index 2.
        val minutes = arrayOfNulls<String>(60 / minuteInterval)
        var i = 0
        var m = 0
        while (m < 60) {
            minutes[i] = String.format(LOCALE, minuteFormat, m)
            i++
            m += minuteInterval
        }
        setPickerValues(minutes, minutePicker, true)
        minutePicker.value = selectedDate!![Calendar.MINUTE] / minuteInterval
    }

    /**
     * Lists months from the minimum month to the maximum month; with no bounds that is January to
     * December. When the minimum month comes later than the maximum, e.g. November (10) to
     * February (1), the list wraps: 12 - 10 + 1 + 1 = 4 entries, Nov, Dec, Jan, Feb.
     */
    private fun updateMonthPicker() {
        val minMonthInt: Int = minimumDate?.get(Calendar.MONTH) ?: Calendar.JANUARY
        val maxMonthInt: Int = maximumDate?.get(Calendar.MONTH) ?: Calendar.DECEMBER
        val formatter = SimpleDateFormat(monthFormat, LOCALE)
        val selectedMonthInt = selectedDate!!.get(Calendar.MONTH)
        var initialSelectionIndex = 0

        val displayed: Array<String?>
        var firstMonth = minMonthInt

        var index = 0
        if (minMonthInt > maxMonthInt) {
            // range wraps past December: list the months up to December first, then continue from January
            displayed = arrayOfNulls(12 - minMonthInt + maxMonthInt + 1)
            for (i in minMonthInt until 12) {
                val month = GregorianCalendar()
                month.set(Calendar.DAY_OF_MONTH, 1)
                month.set(Calendar.MONTH, i)
                if (selectedMonthInt == i) initialSelectionIndex = index
                displayed[index] = formatter.format(month.time)
                index++
            }
            firstMonth = Calendar.JANUARY
        } else {
            displayed = arrayOfNulls(maxMonthInt - minMonthInt + 1)
        }

        for (i in firstMonth..maxMonthInt) {
            val month = GregorianCalendar(LOCALE)
            month.set(Calendar.DAY_OF_MONTH, 1)
            month.set(Calendar.MONTH, i)
            if (selectedMonthInt == i) initialSelectionIndex = index
            displayed[index] = formatter.format(month.time)
            index++
        }

        setPickerValues(displayed, monthPicker, false)
        monthPicker.value = initialSelectionIndex
    }

    /**
     * Creates the selection only once, from now or from the minimum, rounded up to the next minute
     * step, then refreshes the date pickers.
     */
    private fun updateSelection() {
        if (selectedDate == null) {
            if (minimumDate == null) {
                selectedDate = GregorianCalendar()
                selectedDate?.let { normalizeTime(it, minuteInterval, true) }
            } else {
                selectedDate = minimumDate!!.clone() as Calendar
                selectedDate?.let { normalizeTime(it, minuteInterval, true) }
            }
        }
        updateMonthPicker()
        updateDayPicker()
    }

    private fun updateTimePickers() {
        updateMinutePicker()
        updateHourPicker()
    }

    companion object {

        private val twoDigitFormat = "%02d"
        private val minuteFormat = twoDigitFormat
        private val hourFormat = minuteFormat
        private val monthFormat = "MMM"
        private val dayFormat = "EEE, d"

        /**
         * A fixed locale for all picker text, so labels do not follow the device language.
         */
        val LOCALE:Locale  = Locale.UK

        /**
         * Resets the value to 0 before resizing so the current value is never outside the new
         * range.
         */
        private fun setPickerValues(values: Array<String?>, picker: NumberPicker, wrapSelectorWheel: Boolean) {
            // order matters: the displayed values must always cover the range up to the max value
            val graterMaxValue = values.size - 1 > picker.maxValue
            picker.minValue = 0
            picker.value = 0
            if (graterMaxValue) {
                //set values
                picker.displayedValues = values

                //set max value
                picker.maxValue = values.size - 1
            } else {

                //set max value first
                picker.maxValue = values.size - 1

                //set values
                picker.displayedValues = values
            }

            //set wrap selector wheel
            if (values.size > 3) {
                // Lists of three or fewer entries never wrap, whatever the caller asked for.
                picker.wrapSelectorWheel = wrapSelectorWheel
            } else {
                picker.wrapSelectorWheel = false
            }
        }

        /**
         * Rounds the minute to a multiple of the step, up when afterTime is true and down
         * otherwise, then clears seconds and milliseconds. With step 15, minute 50 and afterTime,
         * ceil(3.33) is 4, and 4 * 15 % 60 gives 0; since the minute was positive, one hour is
         * added and the minute becomes 0.
         */
        private fun normalizeTime(calendar: Calendar, minutesInterval: Int, afterTime: Boolean): Calendar {
            if (minutesInterval > 1) {
                val minutes = calendar.get(Calendar.MINUTE)
                val incrementResult = minutes / minutesInterval.toFloat()
                if (incrementResult.toDouble() != Math.floor(incrementResult.toDouble()) || incrementResult.isInfinite()) {
                    val newMinutes = if (afterTime) {
                        val result = Math.ceil((minutes / minutesInterval.toFloat()).toDouble()).toInt()
                        result * minutesInterval % 60
                    } else {
                        val result = Math.floor((minutes / minutesInterval.toFloat()).toDouble()).toInt()
                        result * minutesInterval % 60
                    }
                    if (minutes > 0 && newMinutes == 0) {
                        calendar.add(Calendar.HOUR_OF_DAY, 1)
                    }
                    calendar.set(Calendar.MINUTE, newMinutes)
                } else {
                    // Already a multiple of the step, so the minute is kept.
                    calendar.set(Calendar.MINUTE, minutes)
                }
            }
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            return calendar
        }
    }

}
