package com.eltator.mpui.datetimepicker

import android.content.Context
import android.util.AttributeSet
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TimePicker
import java.util.Calendar

/** Picks a day and a time of day (24 h) together; the time is read and set in milliseconds. */
class DateTimePicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val datePicker = DatePicker(context)
    private val timePicker = TimePicker(context)

    init {
        orientation = VERTICAL
        timePicker.setIs24HourView(true)
        addView(datePicker)
        addView(timePicker)
    }

    fun setDefaultDateTime(millis: Long) {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = millis
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        timePicker.hour = calendar.get(Calendar.HOUR_OF_DAY)
        timePicker.minute = calendar.get(Calendar.MINUTE)
    }

    fun getTimeMilis(): Long {
        val calendar = Calendar.getInstance()
        calendar.set(datePicker.year, datePicker.month, datePicker.dayOfMonth, timePicker.hour, timePicker.minute, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }
}
