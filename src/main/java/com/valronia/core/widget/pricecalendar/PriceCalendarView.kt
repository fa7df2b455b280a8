/*
 * Draws a Sunday-first calendar of day cells, from today over a span of about three months, with
 * optional prices under each date, and lets the user pick a start and an end day. setData builds
 * one flat list that holds, for each month, a title entry, padding cells and day cells, and it
 * records each month's cell count. onMeasure, drawDays and handleTap all rely on that list and
 * those counts, so their layouts must agree. Selection is kept as flags on the day entries plus
 * firstSelected and lastSelected. It is set in code through selectRange or by taps through
 * selectDay, and it is reported through SelectionCallback. Until setData runs the list is empty,
 * so nothing is drawn and taps are ignored.
 */
package com.valronia.core.widget.pricecalendar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.valronia.core.AppContext
import com.valronia.core.R
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import kotlin.math.ceil

/**
 * Only a two-argument constructor exists, so the view can be inflated from XML, where attrs
 * carries the pcv* styles, but it has no one-argument code constructor.
 */
class PriceCalendarView : View {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    /**
     * Side of one square day cell in pixels, set in onMeasure to a seventh of the width. Drawing
     * and tap mapping both use it, and it stays 0 until the first measure.
     */
    private var cellWidth: Int = 0
    /**
     * Entries in display order: for each month a marked title entry, leading padding, the date
     * cells and trailing padding. A date's position field equals its index here, which selectDay
     * relies on when it fills a range.
     */
    private val days: ArrayList<CalendarDay> = ArrayList()
    private var onDayClickListener: OnDayClickListener? = null

    /**
     * Start of the selected range. Outside code can read it, but only setData, selectRange,
     * selectDay and clearSelection change it. lastSelected is set only once an end after the start
     * is chosen.
     */
    var firstSelected: CalendarDay? = null
        private set
    var lastSelected: CalendarDay? = null
        private set

    /**
     * Receives start and end events from both selectRange and selectDay.
     */
    private var callback: SelectionCallback? = null
    /**
     * Pixel height of each month's title band, counted once per month in onMeasure, drawDays and
     * handleTap.
     */
    private var monthYearHeight: Int = 100
    /**
     * Cell count per month in month order, title excluded. Every value is a multiple of 7, so
     * value / 7 is the month's row count. handleTap refuses taps unless its size equals
     * monthCount.
     */
    private val weekRowCounts: ArrayList<Int> = ArrayList()

    private var daySelectableColor: Int = Color.parseColor("#FF1B1B1B")
    private var dayUnSelectableColor: Int = Color.parseColor("#FFCACACA")
    private var daySelectedColor: Int = Color.parseColor("#FFFFFFFF")
    private var daySelectedFirstLastBgColor: Int = Color.parseColor("#FFF9382B")
    private var daySelectedBgColor: Int = Color.parseColor("#7FF9382B")
    private var priceSelectableColor: Int = Color.parseColor("#FF454545")
    private var priceUnSelectableColor: Int = Color.parseColor("#FF454545")
    private var priceSelectedColor: Int = Color.parseColor("#FFFFFFFF")
    private var todayCircleColor: Int = Color.parseColor("#FFF9382B")
    /**
     * Sizes are raw pixel values, used when no attribute overrides them.
     */
    private var dayTextSize: Float = 39f
    private var dayHasPriceTextSize: Float = 45f
    private var priceTextSize: Float = 30f
    private var todayCircleWidth: Float = 5f
    /**
     * Switches cells between a two-line layout (date plus price) and a date-only layout, and
     * decides which day text size the date paints get.
     */
    private var hasPrice: Boolean = true
    /**
     * When false, handleTap ignores taps, though onTouchEvent still consumes them.
     */
    private var dayClickable: Boolean = true

    private var monthYearTextColor: Int = Color.parseColor("#FF1B1B1B")
    private var monthYearTextSize: Float = 45f

    private val dayTextPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dayUnSelectablePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val daySelectedPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val selectedEdgePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rangePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val pricePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val priceUnSelectablePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val priceSelectedPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val todayCirclePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val monthYearPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var rowSpace: Float = 10f

    /**
     * Indexed by the zero-based Calendar month in formatMonthTitle, so the array needs an entry
     * for each index 0 to 11.
     */
    private val monthNames = AppContext.getResources().getStringArray(R.array.Month)
    /**
     * Applied to each integer price through String.format.
     */
    private val priceFormat: String = AppContext.getString(R.string.text_rmb_format)
    private var monthCount: Int = 0
    /**
     * Keyed by zero-padded year-month-day strings; a null map or a missing key leaves a day
     * without a price.
     */
    private var prices: HashMap<String, Int>? = null
    /**
     * Decides whether the start date, the day the list was built on, can be tapped.
     */
    private var initialSelectable: Boolean = true

    /**
     * Reads the pcv* attributes over the defaults above, then sets up every paint. With a null
     * context or attrs the styled read is skipped, but the paints are still set up from the
     * defaults. It runs once, from the constructor, so later changes to these fields do not reach
     * the paints.
     */
    private fun initAttributes(context: Context?, attrs: AttributeSet?) {
        if (context != null && attrs != null) {
            val styles = context.obtainStyledAttributes(
                attrs,
                R.styleable.PriceCalendarView
            )

            daySelectableColor = styles.getColor(
                R.styleable.PriceCalendarView_pcvDaySelectableColor,
                daySelectableColor
            )

            dayUnSelectableColor = styles.getColor(
                R.styleable.PriceCalendarView_pcvDayUnSelectableColor,
                dayUnSelectableColor
            )

            daySelectedColor = styles.getColor(
                R.styleable.PriceCalendarView_pcvDaySelectedColor,
                daySelectedColor
            )

            daySelectedFirstLastBgColor = styles.getColor(
                R.styleable.PriceCalendarView_pcvDaySelectedFirstLastBgColor,
                daySelectedFirstLastBgColor
            )

            daySelectedBgColor = styles.getColor(
                R.styleable.PriceCalendarView_pcvDaySelectedBgColor,
                daySelectedBgColor
            )

            priceSelectableColor = styles.getColor(
                R.styleable.PriceCalendarView_pcvPriceSelectableColor,
                priceSelectableColor
            )

            priceUnSelectableColor = styles.getColor(
                R.styleable.PriceCalendarView_pcvPriceUnSelectableColor,
                priceUnSelectableColor
            )

            todayCircleColor = styles.getColor(
                R.styleable.PriceCalendarView_pcvTodayCircleColor,
                todayCircleColor
            )

            todayCircleWidth = styles.getDimension(
                R.styleable.PriceCalendarView_pcvTodayCircleWidth,
                todayCircleWidth
            )

            dayTextSize = styles.getDimension(
                R.styleable.PriceCalendarView_pcvDayTextSize,
                dayTextSize
            )

            dayHasPriceTextSize = styles.getDimension(
                R.styleable.PriceCalendarView_pcvDayHasPriceTextSize,
                dayHasPriceTextSize
            )

            priceTextSize = styles.getDimension(
                R.styleable.PriceCalendarView_pcvPriceTextSize,
                priceTextSize
            )

            monthYearHeight = styles.getDimensionPixelOffset(
                R.styleable.PriceCalendarView_pcvMonthYearHeight,
                monthYearHeight
            )

            monthYearTextColor = styles.getColor(
                R.styleable.PriceCalendarView_pcvMonthYearTextColor,
                monthYearTextColor
            )

            monthYearTextSize = styles.getDimension(
                R.styleable.PriceCalendarView_pcvMonthYearTextSize,
                monthYearTextSize
            )

            rowSpace = styles.getDimension(
                R.styleable.PriceCalendarView_pcvRowSpace,
                rowSpace
            )

            hasPrice = styles.getBoolean(
                R.styleable.PriceCalendarView_pcvHasPrice,
                hasPrice
            )

            dayClickable = styles.getBoolean(
                R.styleable.PriceCalendarView_pcvDayClickable,
                dayClickable
            )

            // A TypedArray has to be recycled after the last read and must not be used afterwards.
            styles.recycle()
        }

        // All three date paints share the size chosen here: dayHasPriceTextSize when prices are
        // shown, dayTextSize otherwise.
        val dayTextSizeCell: Float = when {
            hasPrice -> dayHasPriceTextSize
            else -> dayTextSize
        }

        setupPaint(dayTextPaint, Paint.Style.FILL_AND_STROKE, daySelectableColor, dayTextSizeCell)
        setupPaint(
            dayUnSelectablePaint,
            Paint.Style.FILL_AND_STROKE,
            dayUnSelectableColor,
            dayTextSizeCell
        )
        setupPaint(daySelectedPaint, Paint.Style.FILL_AND_STROKE, daySelectedColor, dayTextSizeCell)

        // Dates are drawn bold only in the two-line layout with prices.
        dayTextPaint.isFakeBoldText = hasPrice
        dayUnSelectablePaint.isFakeBoldText = hasPrice
        daySelectedPaint.isFakeBoldText = hasPrice

        // Fill-only paints get 0 as their text size, which setupPaint skips, so their text size
        // stays at the Paint default.
        setupPaint(
            selectedEdgePaint,
            Paint.Style.FILL_AND_STROKE,
            daySelectedFirstLastBgColor,
            0f
        )
        setupPaint(
            rangePaint,
            Paint.Style.FILL_AND_STROKE,
            daySelectedBgColor,
            0f
        )

        setupPaint(pricePaint, Paint.Style.FILL_AND_STROKE, priceSelectableColor, priceTextSize)
        setupPaint(
            priceUnSelectablePaint,
            Paint.Style.FILL_AND_STROKE,
            priceUnSelectableColor,
            priceTextSize
        )
        setupPaint(
            priceSelectedPaint,
            Paint.Style.FILL_AND_STROKE,
            priceSelectedColor,
            priceTextSize
        )

        // The today ring is a stroked circle. drawDay subtracts half this width from the radius so
        // that the stroke stays inside the cell.
        setupPaint(todayCirclePaint, Paint.Style.STROKE, todayCircleColor, 0f)
        todayCirclePaint.strokeWidth = todayCircleWidth

        setupPaint(monthYearPaint, Paint.Style.FILL_AND_STROKE, monthYearTextColor, monthYearTextSize)
        monthYearPaint.isFakeBoldText = true
    }

    /**
     * Only the flag and a redraw change here. The text sizes and bold set in initAttributes, and
     * the price strings built by setData, keep the values they already had, so prices appear only
     * after the next setData.
     */
    fun setHasPrice(has: Boolean) {
        this.hasPrice = has
        postInvalidate()
    }

    /**
     * A textSize of 0 or less leaves the paint's current text size unchanged.
     */
    private fun setupPaint(paint: Paint, style: Paint.Style, color: Int, textSize: Float) {
        paint.style = style
        paint.color = color

        if (textSize > 0)
            paint.textSize = textSize
    }

    private fun formatMonthTitle(month: Int, year: Int): String {
        return "${monthNames[month]} $year"
    }

    /**
     * Rebuilds everything: it clears the days, the row counts and the selection, works out the
     * span from now to the end calendar, builds each month in order, and then applies first and
     * last through selectRange. selectRange is told not to redraw because a redraw is posted at
     * the end. A first or last of 0 leaves nothing selected.
     */
    fun setData(priceData: HashMap<String, Int>?, initialSelectable: Boolean, first: Long, last: Long) {

        prices = priceData
        this.initialSelectable = initialSelectable
        days.clear()
        weekRowCounts.clear()
        firstSelected = null
        lastSelected = null

        // cal holds the current instant. It is both the first month to build and the range start
        // passed to every buildMonth.
        val cal = getCalendar()

        val firstDay = cal.get(Calendar.DAY_OF_MONTH)
        val firstMonth = cal.get(Calendar.MONTH)
        val firstYear = cal.get(Calendar.YEAR)
        // lastCal keeps the current clock time until the fields below overwrite it.
        val lastCal = makeCalendar(firstYear, firstMonth, firstDay)

        // Counts months from the current one through the end month inclusive. Across a year
        // boundary, first month 10 and end month 1 give 11 - 10 + 1 + 1 + 1 = 4; within one year,
        // months 3 to 6 give 4. The span from makeCalendar always yields three or four months.
        monthCount = if (lastCal.get(Calendar.YEAR) - firstYear > 0) {
            // the range reaches into the next year
            11 - firstMonth + 1 + lastCal.get(Calendar.MONTH) + 1

        } else {
            lastCal.get(Calendar.MONTH) - firstMonth + 1
        }

        // With the end pushed to 23:59:59, the last date's cell calendar, which carries the
        // current clock time, still falls before it, so that date counts as in range.
        lastCal.set(Calendar.HOUR_OF_DAY, 23)
        lastCal.set(Calendar.MINUTE, 59)
        lastCal.set(Calendar.SECOND, 59)

        var firstTempCal = cal

        for (i in 0..(monthCount - 1)) {
            buildMonth(
                firstTempCal, cal,
                lastCal
            )
            // getNextMonth returns the 1st of the following month. After month 11 it rolls into
            // January of the next year.
            firstTempCal = getNextMonth(firstTempCal.get(Calendar.YEAR), firstTempCal.get(Calendar.MONTH))
        }

        // Applied after all months exist, because selectRange searches the finished list.
        selectRange(first, last, false)

        postInvalidate()
    }

    /**
     * Marks a range given as two epoch-millisecond instants, matched by calendar date in the
     * default time zone. It walks the days once in order. The date equal to first becomes the
     * start (textOnly), the date equal to last becomes the end (weekend), and cells in between get
     * only today. Every other date has its flags cleared. The start and end each fire their
     * callback. If either value is 0 nothing happens, not even a redraw. The selected and disabled
     * fields are left as they are.
     */
    fun selectRange(first: Long, last: Long, shouldInvalidate: Boolean = true) {
        if (first != 0L && last != 0L) {
            // find first and last in the calendar
            val lamCal = getCalendar()
            lamCal.timeInMillis = first

            val lamFirstYear = lamCal.get(Calendar.YEAR)
            val lamFirstMonth = lamCal.get(Calendar.MONTH)
            val lamFirstDay = lamCal.get(Calendar.DAY_OF_MONTH)

            val lamTempCal = getCalendar()
            lamTempCal.timeInMillis = last

            val lamLastYear = lamTempCal.get(Calendar.YEAR)
            val lamLastMonth = lamTempCal.get(Calendar.MONTH)
            val lamLastDay = lamTempCal.get(Calendar.DAY_OF_MONTH)

            // When first and last fall on the same date, the first branch below always matches, so
            // only firstSelected is assigned, and the cells after it have today cleared again.
            val sameDay =
                lamFirstYear == lamLastYear && lamFirstMonth == lamLastMonth && lamFirstDay == lamLastDay

            var firstFound = false
            var lastFound = false

            // Titles and padding are skipped. Every other entry has all three flags rewritten, so
            // any previous range is cleared in this same pass.
            days.forEach { day ->
                if (!day.marked && day != CalendarDay.getInstance()) {
                    if (day.year == lamFirstYear && day.month == lamFirstMonth && day.day == lamFirstDay) {
                        day.today = true
                        day.weekend = false
                        day.textOnly = true
                        firstFound = true

                        firstSelected = day
                        callback?.onFirstSelected(day)

                    } else if (day.year == lamLastYear && day.month == lamLastMonth && day.day == lamLastDay) {
                        day.today = true
                        day.weekend = true
                        day.textOnly = false

                        lastSelected = day
                        callback?.onLastSelected(day)

                        lastFound = true
                    } else {

                        // This holds only for dates after the start and before the end has been
                        // reached.
                        if (firstFound && !lastFound) {
                            day.today = true
                            if (sameDay) {
                                day.today = false
                            }
                            day.textOnly = false
                            day.weekend = false

                        } else {
                            day.today = false
                            day.textOnly = false
                            day.weekend = false
                        }
                    }
                }

            }

            if (shouldInvalidate)
                postInvalidate()
        }
    }

    /**
     * Appends one month to days: a title, DAY_OF_WEEK - 1 padding cells so that the 1st lands in
     * its Sunday-first column, one entry per date, and padding up to a full row. Example: a 31-day
     * month starting on Wednesday (4) gets 3 leading cells and 31 dates, 34 cells in all; 34 % 7 =
     * 6, so it gets 1 trailing cell, for 35 cells in five rows, which is recorded in
     * weekRowCounts.
     */
    private fun buildMonth(
        cal: Calendar, startCal: Calendar, endCal: Calendar
    ) {

        // Only the year, month and day of c are changed, so each date's calendar carries the
        // current clock time into the range test.
        val c = getCalendar()
        val month = cal.get(Calendar.MONTH)
        val year = cal.get(Calendar.YEAR)
        c.set(Calendar.YEAR, year)
        c.set(Calendar.MONTH, month)

        val startDay = startCal.get(Calendar.DAY_OF_MONTH)
        val startMonth = startCal.get(Calendar.MONTH)
        val startYear = startCal.get(Calendar.YEAR)

        val count = days.size - 1

        val title = formatMonthTitle(month, year)
        days.add(CalendarDay.create(title))

        // position is the index the title entry got, the list size before it was added.
        val position = count + 1

        val firstDayOfMonth = getFirstWeekday(year, month)
        var cellCount = 0

        // empty in the first row.
        for (i in 1 until firstDayOfMonth) {
            cellCount++
            days.add(CalendarDay.getInstance())
        }

        val monthLength = getActualMaxDay(year, month)
        // the days in the month are added to the actual position
        for (i in 1..monthLength) {
            c.set(Calendar.DAY_OF_MONTH, i)
            val isDayOfStart = i == startDay && cal.get(Calendar.MONTH) == startMonth && cal.get(Calendar.YEAR) == startYear

            val day = CalendarDay()
            day.day = i
            day.month = cal.get(Calendar.MONTH)
            day.year = cal.get(Calendar.YEAR)
            day.selected = isDayOfStart
            day.disabled = false
            day.today = false
            day.textOnly = false
            day.weekend = false
            day.text = formatPrice(day)
            // Equals this entry's index in days: the title index, plus the leading padding, plus
            // the date. With the title at 40 and 3 leading cells, date 1 lands at 44.
            day.position = position + cellCount + i

            day.clickable = (i == 1 || cellCount % 7 == 1)

            day.highlighted = (i == monthLength || cellCount % 7 == 0)

            // After updateInRange runs, the start date's disabled is replaced by
            // initialSelectable, so whether today can be tapped depends only on that flag.
            updateInRange(day, c, startCal, endCal)
            if (isDayOfStart) {
                day.disabled = initialSelectable

            }
            days.add(day)
        }

        // A month whose cells fill the rows exactly, such as 0 leading cells and 28 days, gives 7
        // - 0 = 7 here, so it still ends with one full row of padding.
        val remainingDays = 7 - (cellCount + monthLength) % 7

        for (i in 0 until remainingDays)
            days.add(CalendarDay.getInstance())

        weekRowCounts.add(monthLength + remainingDays + cellCount)
    }

    /**
     * Builds the lookup key with a 1-based, zero-padded month and day, so Calendar month 2 and day
     * 7 give <year>-03-07, then formats the matching price with priceFormat. Returns an empty
     * string when prices are off, the map is null or the date has no entry.
     */
    private fun formatPrice(day: CalendarDay): String {
        if (!hasPrice) {
            return ""
        }
        val monthStr = when {
            day.month + 1 < 10 -> "0${day.month + 1}"
            else -> "${day.month + 1}"
        }
        val dayStr = when {
            day.day < 10 -> "0${day.day}"
            else -> "${day.day}"
        }

        val price = prices?.get("${day.year}-$monthStr-$dayStr")

        return if (price != null) {
            String.format(priceFormat, price)
        } else {
            ""
        }
    }

    /**
     * Both comparisons are strict and compare full instants, so the result depends on the clock
     * time carried in c as well as on the date.
     */
    private fun updateInRange(
        day: CalendarDay,
        c: Calendar,
        startCal: Calendar,
        endCal: Calendar
    ) {

        // disabled set to true means the day can be tapped. selectDay ignores days where it is
        // false, and drawDay paints those in the unselectable colours. Only days strictly between
        // the start and end instants qualify, plus the start day.
        day.disabled = ((c.after(startCal) && c.before(endCal)) || day.selected)
    }

    /**
     * Relies on Calendar's lenient default to carry an out-of-range DAY_OF_MONTH into later
     * months. Day 20 becomes 108, which always lands in the third month after the given one,
     * because any three consecutive months hold 89 to 92 days.
     */
    private fun makeCalendar(year: Int, month: Int, offset: Int): Calendar {
        val cal = getCalendar()
        cal.set(Calendar.YEAR, year)
        cal.set(Calendar.MONTH, month)
        // the range ends 88 days after the given day
        cal.set(Calendar.DAY_OF_MONTH, offset + 88)
        return cal
    }

    /**
     * DAY_OF_MONTH is set to 1 so that today's date cannot push the month forward. For example, a
     * 31st applied to a 30-day month would otherwise resolve into the next month and give the
     * wrong maximum.
     */
    private fun getActualMaxDay(year: Int, month: Int): Int {
        val cal = getCalendar()
        cal.set(Calendar.DAY_OF_MONTH, 1)
        cal.set(Calendar.YEAR, year)
        cal.set(Calendar.MONTH, month)
        return cal.getActualMaximum(Calendar.DATE)
    }

    /**
     * A month + 1 of 12 resolves to January of the following year.
     */
    private fun getNextMonth(year: Int, month: Int): Calendar {
        val cal = getCalendar()
        cal.set(Calendar.YEAR, year)
        cal.set(Calendar.MONTH, month + 1)
        cal.set(Calendar.DAY_OF_MONTH, 1)
        return cal
    }

    /**
     * Returns 1 for Sunday through 7 for Saturday. buildMonth turns this into that value minus one
     * leading cells.
     */
    private fun getFirstWeekday(year: Int, month: Int): Int {
        val cal = getCalendar()
        cal.set(Calendar.YEAR, year)
        cal.set(Calendar.MONTH, month)
        cal.set(Calendar.DAY_OF_MONTH, 1)
        return cal.get(Calendar.DAY_OF_WEEK)
    }

    /**
     * The height is forced with EXACTLY, whatever the parent's height spec: all week rows at
     * cellWidth each, plus one title band per month. Width 1080 gives cellWidth (1080 / 7 +
     * 0.5).toInt() = 154. Four months with 5, 5, 6 and 5 rows and a 100 px band give 21 * 154 + 4
     * * 100 = 3634.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // week rows of all months; the month labels are not part of the rows
        val rows = (days.size - monthCount) / 7

        val width = MeasureSpec.getSize(widthMeasureSpec)

        cellWidth = (width * 1f / 7 + 0.5).toInt()
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(
                rows * cellWidth + monthYearHeight * monthCount,
                MeasureSpec.EXACTLY
            )
        )
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let {
            drawDays(it)
        }
    }

    /**
     * Lays out entries in the order they were built. A title moves top down by monthYearHeight and
     * restarts the column count. Every other entry takes the next of seven columns and wraps to a
     * new row after the seventh. Because each month's cell count is a multiple of 7, every title
     * starts at left 0.
     */
    private fun drawDays(canvas: Canvas) {
        var top = 0f
        var left = 0f
        var bottom = top + cellWidth
        var position = 0

        for (day in days) {

            if (day.marked) {
                val fontMetrics = monthYearPaint.fontMetricsInt
                // fontMetrics.top is negative, so this puts the middle of the glyph box on the
                // middle of the title band.
                val baseline = (monthYearHeight + top + top - fontMetrics.bottom - fontMetrics.top) / 2
                canvas.drawText(
                    day.label,
                    cellWidth / 2f - pricePaint.measureText("1"),
                    baseline.toFloat(),
                    monthYearPaint
                )
                top += monthYearHeight
                bottom = top + cellWidth
                position = 0
            } else if (day == CalendarDay.getInstance()) {
                position++
                left += cellWidth
                if (position % 7 == 0) {
                    left = 0f
                    top += cellWidth
                    bottom = top + cellWidth
                }
            } else {
                position++
                drawDay(canvas, day, left, top, bottom, cellWidth)
                left += cellWidth
                if (position % 7 == 0) {
                    left = 0f
                    top += cellWidth
                    bottom = top + cellWidth
                }
            }
        }
    }

    /**
     * Draws the background for the cell's selection role, then the text. textOnly marks the range
     * start: a filled circle, plus a band to the right edge once an end exists. weekend marks the
     * end: a circle, plus a band from the left edge while a start exists. today alone marks a
     * middle cell, drawn as a full-width band. The rowSpace / 2 inset at top and bottom leaves a
     * gap between rows.
     */
    private fun drawDay(
        canvas: Canvas,
        day: CalendarDay,
        left: Float,
        top: Float,
        bottom: Float,
        cellWidth: Int
    ) {
        val radius = cellWidth / 2f
        val deltaRowSpace = rowSpace / 2f
        // selected marks the date the list was built on. The ring's radius subtracts half the
        // stroke width so that the whole stroke stays inside the inset circle.
        if (day.selected) {
            canvas.drawCircle(
                left + radius,
                top + radius,
                radius - deltaRowSpace - todayCircleWidth / 2f,
                todayCirclePaint
            )
        }

        if (day.textOnly) {
            canvas.drawCircle(left + radius, top + radius, radius - deltaRowSpace, selectedEdgePaint)
            if (lastSelected != null)
                canvas.drawRect(
                    left + radius,
                    top + deltaRowSpace,
                    left + cellWidth,
                    top + cellWidth - deltaRowSpace,
                    rangePaint
                )
        } else if (day.weekend) {
            canvas.drawCircle(left + radius, top + radius, radius - deltaRowSpace, selectedEdgePaint)
            if (firstSelected != null)
                canvas.drawRect(
                    left,
                    top + deltaRowSpace,
                    left + radius,
                    top + cellWidth - deltaRowSpace,
                    rangePaint
                )
        } else if (day.today) {
            canvas.drawRect(
                left,
                top + deltaRowSpace,
                left + cellWidth,
                top + cellWidth - deltaRowSpace,
                rangePaint
            )
        }

        // With prices, the date is centered in the top 18/23 of the cell and the price in the part
        // below 8/23, so the two bands overlap. In a 154 px cell the date band runs from 0 to
        // 120.5 and the price band from 53.6 to 154.
        if (hasPrice) {
            // Range and edge cells use the selected colours. Otherwise, disabled set to true
            // picks the selectable colours.
            val dayPaint = if (day.today || day.textOnly || day.weekend) {
                daySelectedPaint
            } else if (day.disabled) {
                dayTextPaint
            } else {
                dayUnSelectablePaint
            }

            drawCenteredText(day.day.toString(), dayPaint, top + (bottom - top) * (18f / 23f), top, left, cellWidth, canvas)

            val pricePaint2 = if (day.today || day.textOnly || day.weekend) {
                priceSelectedPaint
            } else if (day.disabled) {
                pricePaint
            } else {
                priceUnSelectablePaint
            }

            drawCenteredText(day.text, pricePaint2, bottom, top + (bottom - top) * (8f / 23f), left, cellWidth, canvas)
        } else {
            val dayPaint = if (day.today || day.textOnly || day.weekend) {
                daySelectedPaint
            } else if (day.disabled) {
                dayTextPaint
            } else {
                dayUnSelectablePaint
            }

            drawCenteredText(day.day.toString(), dayPaint, bottom, top, left, cellWidth, canvas)
        }
    }

    /**
     * Centers the font box between top and bottom and centers the measured text width in the cell.
     * The parameters come in bottom-then-top order.
     */
    private fun drawCenteredText(
        text: String, paint: Paint, bottom: Float, top: Float, left: Float,
        cellWidth: Int, canvas: Canvas
    ) {
        val fontMetrics = paint.fontMetricsInt
        val baseline = (bottom + top - fontMetrics.bottom - fontMetrics.top) / 2f
        val startX = (cellWidth - paint.measureText(text)) / 2f + left
        canvas.drawText(text, startX, baseline, paint)
    }

    /**
     * Returns true for down and up so that the gesture stays with this view. The result of
     * handleTap is dropped, so an up is consumed even when it hits no day. Other actions go to
     * View's default handling.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val x = event?.x
        val y = event?.y

        var result = true
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // consume the down event so that the up event is delivered
            }

            MotionEvent.ACTION_UP -> {
                handleTap(event)
            }

            else -> result = super.onTouchEvent(event)
        }

        return result
    }

    /**
     * Maps the up point back to an entry in days by retracing the vertical layout of drawDays. For
     * each month it skips the title band, then checks whether y falls in that month's rows.
     * monthPos tracks the index of the month's first cell, one past its title.
     */
    private fun handleTap(event: MotionEvent?): Boolean {
        if (!dayClickable) {
            return false
        }

        val curMonthCount = monthCount
        val curCellWidth = cellWidth
        val curMonthYearHeight = monthYearHeight

        val curWeekRowCounts = weekRowCounts
        val curDays = days
        if (curWeekRowCounts.isEmpty() || event == null) {
            return false
        }

        // The loop below indexes weekRowCounts by month, so the two counts must match.
        if (curWeekRowCounts.size != curMonthCount) {
            return false
        }
        if (curDays.isEmpty()) {
            return false
        }

        val x = event.x
        val y = event.y

        var monthTop = 0
        var monthPos = 0

        for (curMonth in 0 until curMonthCount) {
            if (x < 0 || x > width) {
                return false
            }
            // Holds the month's row count, its cell count / 7.
            val remainingDays = curWeekRowCounts[curMonth] / 7

            // A tap on a title band selects nothing.
            if (y > monthTop && y < (monthTop + curMonthYearHeight)) {
                return false
            }
            monthPos += 1

            monthTop += curMonthYearHeight
            monthTop += remainingDays * curCellWidth

            if (y > monthTop - remainingDays * curCellWidth && y < monthTop) {
                // Row within the month, 0-based. With cellWidth 154 and the grid starting at 100,
                // y = 300 gives ceil(200 / 154) = 2, then 1.
                var row = ceil((y - (monthTop - remainingDays * curCellWidth)) * 1.0 / curCellWidth).toInt()
                if (row >= 1) {
                    row -= 1
                }
                // The column is capped at 6 because cellWidth is rounded: at width 1080, seven
                // cells span 1078 px, and x = 1079 gives 1079 / 154 = 7. Row 1, column 3, in a
                // month whose first cell is at index 41, gives 41 + 3 + 7 = 51.
                val pos = monthPos + minOf(x.toInt() / curCellWidth, 6) + row * 7

                if (pos in 0 until curDays.size) {

                    val day = curDays[pos]
                    selectDay(day)

                    return true
                } else {
                    return false
                }
            }

            // Skips this month's cells. With the +1 at the top of the loop, the next month's
            // monthPos again lands one past its title.
            monthPos += curWeekRowCounts[curMonth]
        }

        return false
    }

    fun setOnDayClickListener(listener: OnDayClickListener?) {
        onDayClickListener = listener
    }

    /**
     * Ignores padding, titles, entries whose disabled is false, and the current start or end. With
     * nothing selected, the day becomes the start. While lastSelected is set, or when a day
     * earlier than the start is tapped, all flags are cleared and the day becomes the new start. A
     * later day becomes the end and fills the cells between.
     */
    private fun selectDay(day: CalendarDay) {
        if (day == CalendarDay.getInstance() || day.marked || !day.disabled || day.textOnly || day.weekend)
            return

        val localFirstSelected = firstSelected
        val localLastSelected = lastSelected
        val curDays = days

        when {
            localFirstSelected == null && localLastSelected == null -> { // none selected
                postInvalidate()

                day.today = true
                day.textOnly = true

                firstSelected = day
                callback?.onFirstSelected(day)
                postInvalidate()

            }

            localFirstSelected != null && localLastSelected != null || (localFirstSelected == null && localLastSelected != null) -> {
                // previous selection exists, clear it.

                for (curDay in curDays) {
                    if (curDay != CalendarDay.getInstance() && !curDay.marked) {
                        curDay.today = false
                        curDay.weekend = false
                        curDay.textOnly = false
                    }
                }
                firstSelected = null
                lastSelected = null

                firstSelected = day

                firstSelected?.today = true
                firstSelected?.textOnly = true
                postInvalidate()
                callback?.onFirstSelected(day)

            }

            // new first selected is before previous first selected
            localFirstSelected != null && day.getCalendar().before(localFirstSelected.getCalendar()) -> {
                // previous selection exists, clear it.

                for (curDay in curDays) {
                    if (curDay != CalendarDay.getInstance() && !curDay.marked) {
                        curDay.today = false
                        curDay.weekend = false
                        curDay.textOnly = false
                    }
                }
                firstSelected = null
                lastSelected = null

                firstSelected = day

                firstSelected?.today = true
                firstSelected?.textOnly = true

                postInvalidate()
                callback?.onFirstSelected(day)
            }

            // new last selected is after previous first selected
            localFirstSelected != null && day.getCalendar().after(localFirstSelected.getCalendar()) -> {

                // This branch is reached only while a start exists and no end, since every case
                // with lastSelected set is handled above.
                day.today = true
                day.weekend = true

                // previous selected-up to cur day, show background color
                val start = localFirstSelected.position
                val end = day.position

                // Positions are indices into days, so the loop walks straight from start to end
                // across month boundaries and skips titles and padding. It also sets today on both
                // ends, which already have it.
                for (i in start..end) {
                    val curDay = curDays[i]
                    if (curDay != CalendarDay.getInstance() && !curDay.marked) {
                        curDay.today = true
                    }
                }

                lastSelected = day
                callback?.onLastSelected(day)
                postInvalidate()
            }
        }
    }

    /**
     * Resets only the three range flags and both ends. selected and disabled keep their values,
     * and the callback is not notified. With an empty list it returns without a redraw.
     */
    fun clearSelection() {
        val curDays = days
        if (curDays.isEmpty()) {
            return
        }

        for (curDay in curDays) {
            if (curDay != CalendarDay.getInstance() && !curDay.marked) {
                curDay.textOnly = false
                curDay.weekend = false
                curDay.today = false
            }
        }
        firstSelected = null
        lastSelected = null
        postInvalidate()
    }

    fun setCallback(callback: SelectionCallback?) {
        this.callback = callback
    }

    interface OnDayClickListener

    /**
     * onFirstSelected fires each time a start is set, whether by a tap or by selectRange,
     * including the call that setData makes. onLastSelected fires when an end is set.
     */
    interface SelectionCallback {
        fun onFirstSelected(firstSelected: CalendarDay)
        fun onLastSelected(lastSelected: CalendarDay)
    }

    /**
     * Each call returns a new Calendar at the current instant in the default time zone and locale,
     * so every helper changes its own copy.
     */
    private fun getCalendar(): Calendar {
        return Calendar.getInstance()
    }

    companion object {

    }

}
