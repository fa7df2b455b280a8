/*
 * Holds one day cell of the price calendar, with its date fields, display flags, a price that
 * defaults to -1 and an optional marker label, and turns the date into a Calendar on request.
 */
package com.valronia.core.widget.pricecalendar

import java.util.Calendar

/**
 * 所要显示日历的 每一天的信息
 */
class CalendarDay {
    companion object {
        /**
         * One shared object; every caller of getInstance reads and writes the same fields.
         */
        private val instance: CalendarDay = CalendarDay()

        @JvmStatic
        fun getInstance(): CalendarDay {
            return instance
        }

        fun create(text: String): CalendarDay {
            return CalendarDay().apply {
                marked = true
                label = text
            }
        }
    }

    var day = 0
    var month = 0
    var year = 0
    var selected = false
    var disabled = false //是否不可用
    var today = false
    var textOnly = false
    var weekend = false
    var text = ""
    var clickable = false //是否可用
    var highlighted = false
    var price: Int = -1
    var position = 0 // index in the calendar view's day list

    var marked = false
    var label = ""

    private var cachedCalendar: Calendar? = null

    fun getCalendar(): Calendar {
        // Reuses one Calendar per object and resets only year, month and date, so the time of day
        // stays from its first creation and every call returns that same object; month goes
        // straight into Calendar.MONTH, which counts from 0.
        return (cachedCalendar ?: Calendar.getInstance()).apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month)
            set(Calendar.DATE, day)
            cachedCalendar = this
        }
    }
}
