package com.eltator.mpui.wheelview.datetimepicker

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import com.eltator.mpui.R
import com.eltator.mpui.wheelview.WheelView
import java.util.Calendar

/**
 * A bottom sheet of date and time wheels ([DateTimeWheel]): a(type) picks the wheels shown, a(start, end) the range,
 * a(year, month, day) the date it opens on (month 0-based); "确定" hands the picked date to the [DoneCallback].
 */
class DateTimePickerFragment : DialogFragment() {

    interface DoneCallback {
        fun callbackDateTime(str: String?, calendar: Calendar?)
    }

    private var type = DateTimeWheel.DEFAULT_TYPE
    private var start: Calendar? = null
    private var end: Calendar? = null
    private val pick = Calendar.getInstance()
    private var callback: DoneCallback? = null

    fun a(type: BooleanArray) = apply { this.type = type }

    fun a(start: Calendar?, end: Calendar?) = apply { this.start = start; this.end = end }

    fun a(year: Int, month: Int, day: Int) = apply { pick.set(year, month, day, 0, 0, 0) }

    fun a(callback: DoneCallback) = apply { this.callback = callback }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val wheels = LinearLayout(context)
        for (id in intArrayOf(R.id.year, R.id.month, R.id.day, R.id.hour, R.id.minute, R.id.second)) {
            wheels.addView(WheelView(context).also { it.id = id }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        val wheel = DateTimeWheel(context, wheels)
        wheel.type = type
        wheel.setRangDate(start, end)
        wheel.setPickDateTime(pick[Calendar.YEAR], pick[Calendar.MONTH], pick[Calendar.DAY_OF_MONTH],
            pick[Calendar.HOUR_OF_DAY], pick[Calendar.MINUTE], pick[Calendar.SECOND])
        val confirm = Button(context)
        confirm.text = "确定"
        confirm.setOnClickListener {
            val picked = wheel.getPickDateTimeCalendar()
            dismissAllowingStateLoss()
            callback?.callbackDateTime(DateTimeWheel.DEFAULT_DATEFORMAT.format(picked.time), picked)
        }
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.END
        root.addView(confirm)
        root.addView(wheels)
        return root
    }
}
