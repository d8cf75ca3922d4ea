/*
 * Drives six wheel views (year, month, day, hour, minute and second) inside a host layout as a
 * date-time picker limited to a configurable range. Callers first set the bounds with setRangDate
 * and choose which wheels show through type, then call setPickDateTime. That call looks up each
 * wheel by id, gives it a numeric adapter for the allowed values, selects the starting value and
 * attaches listeners to the year and month wheels. Those listeners rebuild the month and day
 * adapters through setReDay, so the day list fits the month length and the range ends.
 * getPickDateTimeCalendar maps the wheels' item indexes back into a Calendar and needs
 * setPickDateTime to have run first.
 */
package com.eltator.mpui.wheelview.datetimepicker

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.mpui.R
import com.eltator.mpui.wheelview.OnWheelChangedListener
import com.eltator.mpui.wheelview.WheelView
import com.umeng.apm.monitor.NumericWheelAdapter
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * The wheels are looked up in view by id, so view must contain year, month, day, hour, minute and
 * second WheelView children. Months in the start and end fields are 1-based, while Calendar months
 * are 0-based.
 */
class DateTimeWheel(val context: Context, val view: View) {
    /**
     * The wheels are lateinit and are only assigned in setPickDateTime, so reading the selection
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var wvYear: WheelView
    private lateinit var wvMonth: WheelView
    private lateinit var wvDay: WheelView
    private lateinit var wvHour: WheelView
    private lateinit var wvMinute: WheelView
    private lateinit var wvSecond: WheelView

    /**
     * Year shown on the year wheel; setPickDateTime and the year listener write it, and the month
     * listener and getPickDateTimeCalendar read it to tell whether the start-year offsets apply.
     */
    var currentYear = 0

    var startYear = 1900
    var endYear = 2100
    var startMonth = 1
    var endMonth = 12
    var startDay = 1
    var endDay = 31

    /**
     * Built once from the default fields at construction with time 00:00:00; setRangDate later
     * swaps in the caller's Calendar object itself.
     */
    var startDateTime: Calendar = Calendar.getInstance().apply { set(startYear, startMonth - 1, startDay, 0, 0, 0) }
    var endDateTime: Calendar = Calendar.getInstance().apply { set(endYear, endMonth - 1, endDay, 0, 0, 0) }

    /**
     * Six flags in the order year, month, day, hour, minute, second. The default assigns the
     * shared companion array, not a copy, so writing into its elements changes DEFAULT_TYPE for
     * every instance.
     */
    var type: BooleanArray = DEFAULT_TYPE

    // 设置可选择的时间范围
    fun setRangDate(startDate: Calendar?, endDate: Calendar?) {
        // When only an end date is given, it is kept only if its year, month and day come strictly
        // after the current start; otherwise the call leaves everything unchanged. Example: with
        // the default start of 1900-01-01, an end of 2030-05-10 is accepted, and endMonth becomes
        // 5.
        if (startDate == null && endDate != null) {// 设置了结束时间，没有设置起始时间
            val eYear = endDate[Calendar.YEAR]
            val eMonth = endDate[Calendar.MONTH] + 1
            val eDay = endDate[Calendar.DAY_OF_MONTH]
            if (eYear > startYear) {
                endYear = eYear
                endMonth = eMonth
                endDay = eDay
                endDateTime = endDate
            } else if (eYear == startYear) {
                if (eMonth > startMonth) {
                    endYear = eYear
                    endMonth = eMonth
                    endDay = eDay
                    endDateTime = endDate
                } else if (eMonth == startMonth) {
                    if (eDay > startDay) {
                        endYear = eYear
                        endMonth = eMonth
                        endDay = eDay
                        endDateTime = endDate
                    }
                }
            }
        } else if (startDate != null && endDate == null) {// 没有设置结束时间，设置了起始时间
            // The mirror case keeps a lone start date only if it falls strictly before the current
            // end by year, month and day.
            val sYear = startDate[Calendar.YEAR]
            val sMonth = startDate[Calendar.MONTH] + 1
            val sDay = startDate[Calendar.DAY_OF_MONTH]
            if (sYear < endYear) {
                startMonth = sMonth
                startDay = sDay
                startYear = sYear
                startDateTime = startDate
            } else if (sYear == endYear) {
                if (sMonth < endMonth) {
                    startMonth = sMonth
                    startDay = sDay
                    startYear = sYear
                    startDateTime = startDate
                } else if (sMonth == endMonth) {
                    if (sDay < endDay) {
                        startMonth = sMonth
                        startDay = sDay
                        startYear = sYear
                        startDateTime = startDate
                    }
                }
            }
        } else if (startDate != null && endDate != null) {// 都设置了
            // With both dates given, Calendar.compareTo also weighs the time of day, so two dates
            // on the same day are accepted if the start time is earlier. If start is not before
            // end, neither bound changes.
            if (startDate.compareTo(endDate) < 0) {
                startYear = startDate[Calendar.YEAR]
                endYear = endDate[Calendar.YEAR]
                startMonth = startDate[Calendar.MONTH] + 1
                endMonth = endDate[Calendar.MONTH] + 1
                startDay = startDate[Calendar.DAY_OF_MONTH]
                endDay = endDate[Calendar.DAY_OF_MONTH]
                startDateTime = startDate
                endDateTime = endDate
            }
        }
    }

    // 初始化各滚轮并选中给定时间，超出范围时选中起始日期
    fun setPickDateTime(_year: Int, _month: Int, _day: Int, _h: Int, _m: Int, _s: Int) {
        // month is a 0-based Calendar month and day is 1-based; h, m and s are used directly as
        // wheel indexes. The range must already be set, because every adapter is built from the
        // current start and end fields.
        var year = _year
        var month = _month
        var day = _day
        var h = _h
        var m = _m
        var s = _s
        val pickDate = Calendar.getInstance().apply { set(year, month, day, h, m, s) }
        // Any pick outside the range is replaced by the range start at midnight. For example, with
        // start 2020-03-15, a pick in 2019 becomes year 2020, month 2 and day 15.
        if (pickDate.compareTo(startDateTime) < 0 || pickDate.compareTo(endDateTime) > 0) {
            year = startYear
            // month 从 0 开始，startMonth 从 1 开始
            month = startMonth - 1
            day = startDay
            h = 0
            m = 0
            s = 0
        }
        // These are 1-based month numbers with 31 and 30 days; a month in neither list is treated
        // as February.
        val listBig = listOf(1, 3, 5, 7, 8, 10, 12)
        val listLittle = listOf(4, 6, 9, 11)
        currentYear = year
        wvYear = view.findViewById<View>(R.id.year) as WheelView
        wvYear.setVisibleItems(7)
        val dateAdapter = CustomDateTimeAdapter(context, startYear, endYear, "%d年")
        wvYear.setViewAdapter(dateAdapter)
        // The wheel index is the offset from startYear, e.g. 2024 with startYear 1900 selects item
        // 124.
        wvYear.setCurrentItem(year - startYear)

        //设置月
        wvMonth = view.findViewById<View>(R.id.month) as WheelView
        wvMonth.setVisibleItems(7)
        // The month list starts at startMonth only when the selected year is the first year of the
        // range, so the index subtracts startMonth there. Example: startMonth 3 and May (month 4)
        // give index 2. In later years the list starts at January, and the 0-based month is
        // already the index.
        if (startYear == endYear) {//开始年等于终止年
            val monthAdapter = CustomDateTimeAdapter(context, startMonth, endMonth, "%d月")
            wvMonth.setViewAdapter(monthAdapter)
            wvMonth.setCurrentItem(month + 1 - startMonth)
        } else if (year == startYear) {//起始日期的月份控制
            //重新设置月份
            val monthAdapter = CustomDateTimeAdapter(context, startMonth, 12, "%d月")
            wvMonth.setViewAdapter(monthAdapter)
            wvMonth.setCurrentItem(month + 1 - startMonth)
        } else if (year == endYear) {
            val monthAdapter = CustomDateTimeAdapter(context, 1, endMonth, "%d月")
            wvMonth.setViewAdapter(monthAdapter)
            wvMonth.setCurrentItem(month)
        } else {
            val monthAdapter = CustomDateTimeAdapter(context, 1, 12, "%d月")
            wvMonth.setViewAdapter(monthAdapter)
            wvMonth.setCurrentItem(month)
        }
        //设置日
        wvDay = view.findViewById<View>(R.id.day) as WheelView
        wvDay.setVisibleItems(7)
        // Gregorian leap-year rule: 2000 and 2024 are leap years, 1900 is not.
        val isLeapYear = year % 4 == 0 && year % 100 != 0 || year % 400 == 0
        // When the whole range lies in a single month, the day list runs from startDay to endDay.
        // This branch and the end-month branch lower the endDay field itself to the month length,
        // so later listener calls also see the lowered value.
        if (startYear == endYear && startMonth == endMonth) {
            if ((month + 1) in listBig) {
                //重新设置日
                if (endDay > 31) endDay = 31
                val dayAdapter = CustomDateTimeAdapter(context, startDay, endDay, "%d日")
                wvDay.setViewAdapter(dayAdapter)
            } else if (month + 1 in listLittle) {
                //重新设置日
                if (endDay > 30) endDay = 30
                val dayAdapter = CustomDateTimeAdapter(context, startDay, endDay, "%d日")
                wvDay.setViewAdapter(dayAdapter)
            } else {
                if (isLeapYear) {
                    if (endDay > 29) endDay = 29
                    val dayAdapter = CustomDateTimeAdapter(context, startDay, endDay, "%d日")
                    wvDay.setViewAdapter(dayAdapter)
                } else {
                    if (endDay > 28) endDay = 28
                    val dayAdapter = CustomDateTimeAdapter(context, startDay, endDay, "%d日")
                    wvDay.setViewAdapter(dayAdapter)
                }
            }
            // Days in the start month begin at startDay, so the index is the offset from it; in
            // every other month the list starts at 1 and the index is day - 1.
            wvDay.setCurrentItem(day - startDay)
        } else if (year == startYear && month + 1 == startMonth) {
            //重新设置日
            if (month + 1 in listBig) {
                val dayAdapter = CustomDateTimeAdapter(context, startDay, 31, "%d日")
                wvDay.setViewAdapter(dayAdapter)
            } else if (month + 1 in listLittle) {
                val dayAdapter = CustomDateTimeAdapter(context, startDay, 30, "%d日")
                wvDay.setViewAdapter(dayAdapter)
            } else {
                if (isLeapYear) {
                    val dayAdapter = CustomDateTimeAdapter(context, startDay, 29, "%d日")
                    wvDay.setViewAdapter(dayAdapter)
                } else {
                    val dayAdapter = CustomDateTimeAdapter(context, startDay, 28, "%d日")
                    wvDay.setViewAdapter(dayAdapter)
                }
            }
            wvDay.setCurrentItem(day - startDay)
        } else if (year == endYear && month + 1 == endMonth) {
            if (month + 1 in listBig) {
                //重新设置日
                if (endDay > 31) endDay = 31
                val dayAdapter = CustomDateTimeAdapter(context, 1, endDay, "%d日")
                wvDay.setViewAdapter(dayAdapter)
            } else if (month + 1 in listLittle) {
                //重新设置日
                if (endDay > 30) endDay = 30
                val dayAdapter = CustomDateTimeAdapter(context, 1, endDay, "%d日")
                wvDay.setViewAdapter(dayAdapter)
            } else {
                if (isLeapYear) {
                    if (endDay > 29) endDay = 29
                    val dayAdapter = CustomDateTimeAdapter(context, 1, endDay, "%d日")
                    wvDay.setViewAdapter(dayAdapter)
                } else {
                    if (endDay > 28) endDay = 28
                    val dayAdapter = CustomDateTimeAdapter(context, 1, endDay, "%d日")
                    wvDay.setViewAdapter(dayAdapter)
                }
            }
            wvDay.setCurrentItem(day - 1)
        } else {
            if (month + 1 in listBig) {
                val dayAdapter = CustomDateTimeAdapter(context, 1, 31, "%d日")
                wvDay.setViewAdapter(dayAdapter)
            } else if (month + 1 in listLittle) {
                val dayAdapter = CustomDateTimeAdapter(context, 1, 30, "%d日")
                wvDay.setViewAdapter(dayAdapter)
            } else {
                if (isLeapYear) {
                    val dayAdapter = CustomDateTimeAdapter(context, 1, 29, "%d日")
                    wvDay.setViewAdapter(dayAdapter)
                } else {
                    val dayAdapter = CustomDateTimeAdapter(context, 1, 28, "%d日")
                    wvDay.setViewAdapter(dayAdapter)
                }
            }
            wvDay.setCurrentItem(day - 1)
        }
        // Hour, minute and second wheels always cover their full range starting at 0, so each
        // index equals its value.
        wvHour = view.findViewById<View>(R.id.hour) as WheelView
        wvHour.setVisibleItems(7)
        val hourAdapter = CustomDateTimeAdapter(context, 0, 23, "%d时")
        wvHour.setViewAdapter(hourAdapter)
        wvHour.setCurrentItem(h)
        wvMinute = view.findViewById<View>(R.id.minute) as WheelView
        wvMinute.setVisibleItems(7)
        val minuteAdapter = CustomDateTimeAdapter(context, 0, 59, "%d分")
        wvMinute.setViewAdapter(minuteAdapter)
        wvMinute.setCurrentItem(m)
        wvSecond = view.findViewById<View>(R.id.second) as WheelView
        wvSecond.setVisibleItems(7)
        val secondAdapter = CustomDateTimeAdapter(context, 0, 59, "%d秒")
        wvSecond.setViewAdapter(secondAdapter)
        wvSecond.setCurrentItem(s)

        //添加"年"监听
        wvYear.addChangedListener(object : OnWheelChangedListener {
            override fun onChanged(view: WheelView?, oldValue: Int, newValue: Int) {
                val year_num = newValue + startYear
                currentYear = year_num
                //判断是大月还是小月或是2月
                var month_num = wvMonth.currentItem
                if (startYear == endYear) {
                    //重新设置月份
                    val monthAdapter = CustomDateTimeAdapter(context, startMonth, endMonth, "%d月")
                    wvMonth.viewAdapter = monthAdapter
                    if (month_num > wvMonth.viewAdapter.itemsCount - 1) {
                        month_num = wvMonth.viewAdapter.itemsCount - 1
                        wvMonth.currentItem = month_num
                    }
                    // The index is 0-based, so adding startMonth gives the 1-based month only
                    // because this list starts at startMonth.
                    month_num += startMonth//从零开始
                    if (startMonth == endMonth) {
                        setReDay(year_num, month_num, startDay, endDay, listBig, listLittle)
                    } else if (month_num == startMonth) {
                        setReDay(year_num, month_num, startDay, 31, listBig, listLittle)
                    } else if (month_num == endMonth) {
                        setReDay(year_num, month_num, 1, endDay, listBig, listLittle)
                    } else {
                        setReDay(year_num, month_num, 1, 31, listBig, listLittle)
                    }
                } else if (year_num == startYear) {
                    //重新设置月份
                    val monthAdapter = CustomDateTimeAdapter(context, startMonth, 12, "%d月")
                    wvMonth.viewAdapter = monthAdapter
                    if (month_num > wvMonth.viewAdapter.itemsCount - 1) {
                        month_num = wvMonth.viewAdapter.itemsCount - 1
                        wvMonth.currentItem = month_num
                    }
                    month_num += startMonth
                    if (month_num == startMonth) {
                        setReDay(year_num, month_num, startDay, 31, listBig, listLittle)
                    } else {
                        setReDay(year_num, month_num, 1, 31, listBig, listLittle)
                    }
                } else if (year_num == endYear) {
                    //重新设置月份
                    val monthAdapter = CustomDateTimeAdapter(context, 1, endMonth, "%d月")
                    wvMonth.viewAdapter = monthAdapter
                    if (month_num > wvMonth.viewAdapter.itemsCount - 1) {
                        month_num = wvMonth.viewAdapter.itemsCount - 1
                        wvMonth.currentItem = month_num
                    }
                    month_num += 1
                    if (month_num == endMonth) {
                        setReDay(year_num, month_num, 1, endDay, listBig, listLittle)
                    } else {
                        setReDay(year_num, month_num, 1, 31, listBig, listLittle)
                    }
                } else {
                    val monthAdapter = CustomDateTimeAdapter(context, 1, 12, "%d月")
                    wvMonth.viewAdapter = monthAdapter
                    // Middle years keep the month index unchanged, since both the old and new
                    // lists can differ only by their start, and here the list starts at 1.
                    setReDay(year_num, wvMonth.currentItem + 1, 1, 31, listBig, listLittle)
                }

            }

        })

        //添加"月"监听
        wvMonth.addChangedListener(object : OnWheelChangedListener {
            // newValue is the new 0-based index. Adding 1 gives the month when the list starts at
            // January; in the start year the extra startMonth - 1 shifts it, e.g. index 2 with
            // startMonth 3 is May.
            override fun onChanged(view: WheelView?, oldValue: Int, newValue: Int) {
                var month_num = newValue + 1
                //判断是大月还是小月或是2月
                if (startYear == endYear) {
                    month_num += startMonth - 1
                    if (startMonth == endMonth) {
                        setReDay(currentYear, month_num, startDay, endDay, listBig, listLittle)
                    } else if (startMonth == month_num) {
                        setReDay(currentYear, month_num, startDay, 31, listBig, listLittle)
                    } else if (endMonth == month_num) {
                        setReDay(currentYear, month_num, 1, endDay, listBig, listLittle)
                    } else {
                        setReDay(currentYear, month_num, 1, 31, listBig, listLittle)
                    }
                } else if (currentYear == startYear) {
                    month_num += startMonth - 1
                    if (month_num == startMonth) {
                        setReDay(currentYear, month_num, startDay, 31, listBig, listLittle)
                    } else {
                        setReDay(currentYear, month_num, 1, 31, listBig, listLittle)
                    }
                } else if (currentYear == endYear) {
                    // In the end year the list starts at January, so wvMonth.currentItem + 1
                    // equals month_num here.
                    if (month_num == endMonth) {
                        setReDay(currentYear, wvMonth.currentItem + 1, 1, endDay, listBig, listLittle)
                    } else {
                        setReDay(currentYear, wvMonth.currentItem + 1, 1, 31, listBig, listLittle)
                    }
                } else {
                    setReDay(currentYear, month_num, 1, 31, listBig, listLittle)
                }
            }
        })

        //根据 type 设置各滚轮是否显示
        if (type.size != 6)
            throw IllegalArgumentException("type[] size is not 6")
        wvYear.setVisibility(if (type[0]) View.VISIBLE else View.GONE)
        wvMonth.setVisibility(if (type[1]) View.VISIBLE else View.GONE)
        wvDay.setVisibility(if (type[2]) View.VISIBLE else View.GONE)
        wvHour.setVisibility(if (type[3]) View.VISIBLE else View.GONE)
        wvMinute.setVisibility(if (type[4]) View.VISIBLE else View.GONE)
        wvSecond.setVisibility(if (type[5]) View.VISIBLE else View.GONE)

    }


    /**
     * Rebuilds the day wheel for a 1-based month, capping endD at that month's length, so callers
     * can pass 31 as "to month end". The selected index is read before the adapter is replaced and
     * then clamped to the last item. Example: day 31 (index 30), then a switch to a non-leap
     * February from 1, gives 28 items, so day 28 (index 27) is selected.
     */
    private fun setReDay(yearNum: Int, monthNum: Int, startD: Int, endD: Int, listBig: List<Int>, listLittle: List<Int>) {
        val dayAdapter: CustomDateTimeAdapter
        val curItem = wvDay.currentItem
        if (monthNum in listBig) {
            dayAdapter = CustomDateTimeAdapter(context, startD, if (endD > 31) 31 else endD, "%d日")
        } else if (monthNum in listLittle) {
            dayAdapter = CustomDateTimeAdapter(context, startD, if (endD > 30) 30 else endD, "%d日")
        } else {
            if ((yearNum % 4 == 0 && yearNum % 100 != 0) || yearNum % 400 == 0)
                dayAdapter = CustomDateTimeAdapter(context, startD, if (endD > 29) 29 else endD, "%d日")
            else
                dayAdapter = CustomDateTimeAdapter(context, startD, if (endD > 28) 28 else endD, "%d日")
        }
        wvDay.viewAdapter = dayAdapter
        if (curItem > wvDay.viewAdapter.itemsCount - 1) {
            val item = wvDay.viewAdapter.itemsCount - 1
            wvDay.currentItem = item
        }
    }

    //获取选择的日期
    fun getPickDateTimeCalendar(): Calendar {
        // Calendar.set with six fields leaves milliseconds at the value taken from the current
        // time.
        val calendar: Calendar = Calendar.getInstance();
        if (currentYear == startYear) {
            // This holds only when the month index is 0, i.e. the start month itself, whose day
            // list begins at startDay. Example: startYear 2020, startMonth 3, startDay 15 and
            // indexes 0, 0, 2 give 2020, Calendar month 2 (March) and day 17.
            if (wvMonth.currentItem + startMonth == startMonth) {
                //起始月份的日从 startDay 开始
                val minYear = startYear + wvYear.currentItem
                val minDate = wvMonth.currentItem + startMonth - 1
                val minDay = startDay + wvDay.currentItem
                val minHour = wvHour.currentItem
                val minMinute = wvMinute.currentItem
                val minSecond = wvSecond.currentItem
                calendar.set(minYear, minDate, minDay, minHour, minMinute, minSecond)

            } else {
                val minYear = startYear + wvYear.currentItem
                val minDate = wvMonth.currentItem + startMonth - 1
                val minDay = wvDay.currentItem + 1
                val minHour = wvHour.currentItem
                val minMinute = wvMinute.currentItem
                val minSecond = wvSecond.currentItem
                calendar.set(minYear, minDate, minDay, minHour, minMinute, minSecond)
            }
        } else {
            // Outside the start year the month list begins at January, so the index already is the
            // 0-based Calendar month. For example, year index 3 from 2020, month index 5 and day
            // index 9 give 2023-06-10.
            val minYear = startYear + wvYear.currentItem
            val minDate = wvMonth.currentItem
            val minDay = wvDay.currentItem + 1
            val minHour = wvHour.currentItem
            val minMinute = wvMinute.currentItem
            val minSecond = wvSecond.currentItem
            calendar.set(minYear, minDate, minDay, minHour, minMinute, minSecond)
        }
        return calendar
    }

    /**
     * Numeric adapter with a fixed text size and colour, used for every wheel in this picker;
     * format is the pattern each number is shown with.
     */
    class CustomDateTimeAdapter(context: Context, minValue: Int, maxValue: Int, format: String) : NumericWheelAdapter(context, minValue, maxValue, format) {
        override fun configureTextView(view: TextView?) {
            super.configureTextView(view)
            // Adds 4 dp of top and bottom padding, converted to pixels, to each item view after
            // the base class has styled it.
            view?.setPadding(0, DensityUtils.dp2px(4f, context), 0, DensityUtils.dp2px(4f, context))
        }

        init {
            setTextSize(22)
            setTextColor(Color.parseColor("#191919"))
        }
    }

    companion object {
        val DEFAULT_TYPE = booleanArrayOf(true, true, true, true, true, true)

        /**
         * Created on first access; pattern gives a 24-hour year-month-day hour:minute:second text.
         */
        val DEFAULT_DATEFORMAT: DateFormat by lazy {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        }
    }
}
