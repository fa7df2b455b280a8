/*
 * Shows a bottom sheet where the user picks a rental date range on a price calendar and a pick-up
 * and return time on two wheels, then reports the combined start and end as epoch millis. A host
 * builds it with Builder, which copies the hour windows, step, advance and minimum-rent settings
 * into fields. The host then may call setPrices, setDateRange and applyTimeStrings or
 * setTimeRangeValues, and registers a TimeSelectListener. bindViews turns the windows into "HH:mm"
 * lists that back the wheel adapters. The rent list is rebuilt on each completed range selection
 * and, when the first day's selected flag is set, is cut to slots after now plus minAdvanceHours.
 * On confirm, checkSelection joins the chosen days with the wheel slots, enforces minRentHours,
 * notifies the listener and dismisses.
 */
package com.valronia.core.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.view.WheelView
import com.valronia.core.AppContext
import com.valronia.core.R
import com.valronia.core.toast.Toaster
import com.valronia.core.device.DeviceUtils
import com.valronia.core.device.PixelUtil
import com.valronia.core.widget.pricecalendar.CalendarDay
import com.valronia.core.widget.pricecalendar.PriceCalendarView
import java.util.Calendar

class PriceCalendarFragment : BaseFullBottomSheetFragment() {

    /**
     * Whichever list currently backs rentWheel, either defaultRentTimes or a clock-filtered list;
     * checkSelection indexes it with the wheel's current item, so it must always be replaced
     * together with the adapter.
     */
    private var rentTimes: ArrayList<String>? = null
    /**
     * Backs returnAdapter; it is rebuilt with it in bindViews and setTimeRangeValues and indexed
     * by checkSelection.
     */
    private var returnTimes: ArrayList<String>? = null
    
    /**
     * Preset range in epoch millis; 0 means none, and updateDateLabels only writes the header when
     * both values are above 0.
     */
    private var startMillis = 0L
    private var endMillis = 0L
    private var calendarView: PriceCalendarView? = null
    /**
     * Kept so a later bindViews can hand it to the calendar view; setPrices also passes it
     * straight through when the view already exists.
     */
    private var prices: HashMap<String, Int>? = null
    private var rentWheel: WheelView? = null
    private var returnWheel: WheelView? = null
    private var returnAdapter: ArrayWheelAdapter<String>? = null
    /**
     * Full rent window with no clock filter, reused as is whenever there is no first day with its
     * selected flag set.
     */
    private var defaultRentTimes: ArrayList<String>? = null
    private var defaultRentAdapter: ArrayWheelAdapter<String>? = null
    private var leftTopText: TextView? = null
    private var rightTopText: TextView? = null

    private var listener: TimeSelectListener? = null
    /**
     * The rent window runs from startHour:startMinute to endHour:endMinute in steps of
     * stepMinutes; with the defaults that is 08:00 to 22:30, 30 slots.
     */
    private var startHour: Int = 8
    private var startMinute: Int = 0
    private var endHour: Int = 22
    private var endMinute: Int = 30
    private var stepMinutes: Int = 30
    private var minAdvanceHours: Int = 2          // 当天默认至少提前 2 小时
    /**
     * The return window; the defaults give 08:30 to 17:00, 18 slots.
     */
    private var returnStartHour: Int = 8
    private var returnStartMinute: Int = 30
    private var returnEndHour: Int = 17
    private var returnEndMinute: Int = 0
    /**
     * Passed to the calendar view's setHasPrice in bindViews.
     */
    private var showToday: Boolean = true
    private var minRentHours: Int = 24        // 默认最小租期 24 小时

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The settings and the listener live only in fields the host fills, so a sheet the system
        // restores has neither and closes; the host opens its own again on the next tap.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_price_calendar, container, false)
        bindViews(rootView)
        return rootView
    }

    /**
     * Builds both slot lists from the current window fields before touching any view, so values
     * set by Builder or setTimeRangeValues before the view exists take effect here. It then wires
     * the calendar callbacks and the clear and confirm actions, styles the wheels, and fills the
     * header from any preset range.
     */
    private fun bindViews(rootView: View?) {
        returnTimes = buildTimeList(
            returnStartHour,
            returnStartMinute,
            returnEndHour,
            returnEndMinute
        )
        returnAdapter = ArrayWheelAdapter(
            returnTimes
        )

        defaultRentTimes = buildTimeList(startHour, startMinute, endHour, endMinute)
        defaultRentAdapter = ArrayWheelAdapter(defaultRentTimes)

        leftTopText = rootView?.findViewById(R.id.tv_calendar_top_left)
        rightTopText = rootView?.findViewById(R.id.tv_calendar_top_right)
        val clearView = rootView?.findViewById<View>(R.id.tv_calendar_clear)

        calendarView = rootView?.findViewById(R.id.price_calendar_view)
        calendarView?.setHasPrice(showToday)
        // The second argument is computed from the clock at this moment, so it reflects the time
        // the sheet opens, not when a day is tapped.
        calendarView?.setData(prices, hasAvailableTime(), startMillis, endMillis)

        val bottomLayout = rootView?.findViewById<View>(R.id.ll_price_calendar_bottom)
        val confirmView = rootView?.findViewById<View>(R.id.tv_price_calendar_confirm)

        rentWheel = rootView?.findViewById(R.id.wheel_view_rent_time)
        returnWheel = rootView?.findViewById(R.id.wheel_view_return_time)


        val startFormat = AppContext.getString(R.string.price_calendar_start_format)
        val endFormat = AppContext.getString(R.string.price_calendar_end_format)

        // The first tap fills the left label, prompts for the end day and hides the wheel area;
        // the second tap completes the range, shows the wheels and refreshes the rent list for the
        // chosen first day.
        calendarView?.setCallback(object : PriceCalendarView.SelectionCallback {
            override fun onFirstSelected(day: CalendarDay) {
                val month = (day.month + 1).toString()
                val date = day.day.toString()
                leftTopText?.text = String.format(startFormat, month, date)
                rightTopText?.setText(R.string.price_calendar_select_end)
                rightTopText?.setTextColor(resources.getColor(R.color.color_FF969696))
                bottomLayout?.visibility = View.GONE
                day.selected
            }

            override fun onLastSelected(day: CalendarDay) {
                val month = (day.month + 1).toString()
                val date = day.day.toString()
                rightTopText?.text = String.format(endFormat, month, date)
                rightTopText?.setTextColor(resources.getColor(R.color.color_FF1B1B1B))
                bottomLayout?.visibility = View.VISIBLE
                // Rebuilds the rent slots and moves the wheel back to its first item, dropping any
                // earlier pick.
                updateRentWheel()
            }
        })

        // Clearing leaves both wheels' lists and positions as they were; only the calendar and the
        // header are reset.
        clearView?.setOnClickListener {
            calendarView?.clearSelection()
            leftTopText?.setText(R.string.price_calendar_select_title)
            rightTopText?.text = ""
            bottomLayout?.visibility = View.GONE
        }

        // Both wheels get the same styling: five visible rows, a transparent divider, and no
        // wrap-around from the last slot to the first.
        rentWheel?.let {
            it.setTextColorOut(AppContext.getResources().getColor(R.color.color_FF969696))
            it.setTextColorCenter(AppContext.getResources().getColor(R.color.color_FF1B1B1B))
            it.setDividerColor(0)
            it.setCyclic(false)
            it.setItemsVisible(5)
            it.setTextSize(20f)
        }
        // The rent adapter is assigned here rather than in the block above, since the choice
        // between the filtered and the default list depends on the calendar's selection.
        updateRentWheel()

        returnWheel?.let {
            it.setTextColorOut(AppContext.getResources().getColor(R.color.color_FF969696))
            it.setTextColorCenter(AppContext.getResources().getColor(R.color.color_FF1B1B1B))
            it.setDividerColor(0)
            it.setTextSize(20f)
            it.setCyclic(false)
            it.setItemsVisible(5)
            it.adapter = returnAdapter
        }

        confirmView?.setOnClickListener {
             // The Boolean result is not used here; the method shows its own messages and closes
             // the sheet on success.
             checkSelection(calendarView)
        }
        
        updateDateLabels()
    }
    
    /**
     * When the calendar has a first selected day whose selected flag is set, builds a fresh list
     * cut to slots at or after now plus minAdvanceHours; otherwise reuses the shared default list
     * and adapter. Either way the wheel gets a matching adapter and, if the list is not empty,
     * jumps to its first slot, so rentTimes and the wheel's index stay in step.
     */
    private fun updateRentWheel() {
        val first = calendarView?.firstSelected
        if (first != null && first.selected) {
            rentTimes = buildRentTimesAfterNow()
            rentWheel?.let {
                it.setAdapter(ArrayWheelAdapter<String>(rentTimes))
                it.requestLayout()
            }
            if (rentTimes?.size ?: 0 > 0) {
                rentWheel?.currentItem = 0
            }
        } else {
            rentTimes = defaultRentTimes
            rentWheel?.let {
                it.setAdapter(defaultRentAdapter)
                it.requestLayout()
            }
            if (rentTimes?.size ?: 0 > 0) {
                rentWheel?.currentItem = 0
            }
        }
    }

    /**
     * Works before or after the view exists: before, the lookup gives null and bindViews later
     * uses the stored values; after, the range is selected on the calendar directly and the rent
     * wheel and labels are refreshed.
     */
    fun setDateRange(startMillis: Long, endMillis: Long) {
        this.startMillis = startMillis
        this.endMillis = endMillis
        val calendar = view?.findViewById<PriceCalendarView>(R.id.price_calendar_view)
        calendar?.selectRange(this.startMillis, this.endMillis)
        updateRentWheel()
        updateDateLabels()
    }

    private fun updateDateLabels() {
        val s = startMillis
        val e = endMillis
        if (s > 0 && e > 0) {
             val startFormat = AppContext.getString(R.string.price_calendar_start_format)
             val endFormat = AppContext.getString(R.string.price_calendar_end_format)
             
             val startCal = Calendar.getInstance().apply { timeInMillis = s }
             val endCal = Calendar.getInstance().apply { timeInMillis = e }
             
             leftTopText?.setTextColor(AppContext.getResources().getColor(R.color.color_FF1B1B1B))
             // Calendar.MONTH is zero-based, so one is added; a start on 5 March passes 3 and 5 to
             // the format.
             leftTopText?.text = String.format(startFormat, startCal.get(Calendar.MONTH) + 1, startCal.get(Calendar.DAY_OF_MONTH))
             
             rightTopText?.setTextColor(AppContext.getResources().getColor(R.color.color_FF1B1B1B))
             rightTopText?.text = String.format(endFormat, endCal.get(Calendar.MONTH) + 1, endCal.get(Calendar.DAY_OF_MONTH))
        }
    }

    /**
     * Expects both strings as "HH:mm-HH:mm"; for example "09:00-21:30" gives 9, 0, 21, 30. A
     * missing dash or colon raises IndexOutOfBoundsException and a non-number raises
     * NumberFormatException; the catch then drops the whole call, so neither window changes, even
     * when the rent part was valid.
     */
    fun applyTimeStrings(rentTime: String, returnTime: String) {
        try {
            // Parse rentTime "HH:mm-HH:mm"
            val rentParts = rentTime.split("-")
            val startParts = rentParts[0].split(":")
            val endParts = rentParts[1].split(":")
            
            val rStartH = startParts[0].toInt()
            val rStartM = startParts[1].toInt()
            val rEndH = endParts[0].toInt()
            val rEndM = endParts[1].toInt()
            
            // Parse returnTime "HH:mm-HH:mm"
            val retParts = returnTime.split("-")
            val retStartParts = retParts[0].split(":")
            val retEndParts = retParts[1].split(":")
            
            val retSH = retStartParts[0].toInt()
            val retSM = retStartParts[1].toInt()
            val retEH = retEndParts[0].toInt()
            val retEM = retEndParts[1].toInt()
            
            setTimeRangeValues(rStartH, rStartM, rEndH, rEndM, retSH, retSM, retEH, retEM)
            
        } catch (e: Exception) {
            // Ignore parsing errors
        }
    }

    fun setTimeRangeValues(
        startHour: Int,
        startMinute: Int,
        endHour: Int,
        endMinute: Int,
        returnStartHour: Int,
        returnStartMinute: Int,
        returnEndHour: Int,
        returnEndMinute: Int
    ) {
        // Does nothing when all eight values match, so repeated calls with the same values keep
        // the wheels' current positions.
        if (startHour != this.startHour || startMinute != this.startMinute || 
            endHour != this.endHour || endMinute != this.endMinute ||
            returnStartHour != this.returnStartHour || returnStartMinute != this.returnStartMinute ||
            returnEndHour != this.returnEndHour || returnEndMinute != this.returnEndMinute) {
            
            this.startHour = startHour
            this.startMinute = startMinute
            this.endHour = endHour
            this.endMinute = endMinute
            this.returnStartHour = returnStartHour
            this.returnStartMinute = returnStartMinute
            this.returnEndHour = returnEndHour
            this.returnEndMinute = returnEndMinute
            
            // Rebuild lists and adapters
            returnTimes = buildTimeList(this.returnStartHour, this.returnStartMinute, this.returnEndHour, this.returnEndMinute)
            returnAdapter = ArrayWheelAdapter(returnTimes)
            
            defaultRentTimes = buildTimeList(this.startHour, this.startMinute, this.endHour, this.endMinute)
            defaultRentAdapter = ArrayWheelAdapter(defaultRentTimes)
            
            // The rent wheel is reset through updateRentWheel, while the return wheel only
            // receives the new adapter below. When this runs before onCreateView the views are
            // null, and bindViews builds the lists again from these fields.
            updateRentWheel()
            
            returnWheel?.adapter = returnAdapter
        }
    }

    /**
     * Checks in order: both days, then both wheel indexes against their current lists, then the
     * slot format, then the minimum span. Each failure shows a message and leaves the sheet open;
     * only the success path calls the listener and dismisses.
     */
    private fun checkSelection(calendar: PriceCalendarView?): Boolean {
        val first = calendar?.firstSelected
        val last = calendar?.lastSelected
        if (first == null) {
            Toaster.showShortRes(R.string.price_calendar_no_first)
            return true
        }
        if (last == null) {
            Toaster.showShortRes(R.string.price_calendar_no_last)
            return true
        }

        val rentIndex = rentWheel?.currentItem ?: -1
        val returnIndex = returnWheel?.currentItem ?: -1
        val rentList = rentTimes
        val retList = returnTimes
        
        if (rentIndex < 0 || rentList == null || rentIndex >= rentList.size) {
             Toaster.showShortRes(R.string.price_calendar_no_first_time)
             return true
        }
        if (returnIndex < 0 || retList == null || returnIndex >= retList.size) {
             Toaster.showShortRes(R.string.price_calendar_no_last_time)
             return true
        }

        val rentItem = rentList[rentIndex]
        val returnItem = retList[returnIndex]

        val h1 = rentItem.split(":")
        val h2 = returnItem.split(":")
        if (h1.size != 2 || h2.size != 2) return true

        // The first day's calendar gets the rent slot's hour and minute with seconds and millis
        // cleared, so the result lands exactly on the slot time.
        val startCalendar = first.getCalendar().apply {
            set(Calendar.HOUR_OF_DAY, h1[0].toInt())
            set(Calendar.MINUTE, h1[1].toInt())
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val endCalendar = last.getCalendar().apply {
            set(Calendar.HOUR_OF_DAY, h2[0].toInt())
            set(Calendar.MINUTE, h2[1].toInt())
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val start = startCalendar.timeInMillis
        val end = endCalendar.timeInMillis
        // The trailing 1000L makes the product a Long; with 24 hours the limit is 86,400,000 ms.
        // Renting on 1 May at 10:00 and returning on 2 May at 09:30 spans 23.5 hours and is
        // refused.
        if (end - start < minRentHours * 60 * 60 * 1000L) {
            Toaster.showShortRes(R.string.text_rent_time_min_one_day)
            return false
        }

        listener?.onTimeSelected(start, end)
        dismissAllowingStateLoss()
        return false
    }

    /**
     * Builds "HH:mm" labels from h1:byH1 to h2:byH2. The loop counts minutes from h1:00, starting
     * at byH1; the hour is h1 plus the whole hours since the start slot, plus one more when the
     * start minute carries past 60, and the minute is the count mod 60. For 8:30 to 17:00 with
     * step 30, i runs 30, 60 … 540: 30 gives 08:30, 60 gives 09:00 through the carry, and 540
     * gives 17:00.
     */
    private fun buildTimeList(h1: Int, byH1: Int, h2: Int, byH2: Int): ArrayList<String> {
        val list = ArrayList<String>()
        val range = byH1..(((h2 - h1) * 60) + byH2) step stepMinutes
        for (i in range) {
            val m1 = (i - byH1) % 60
            val h = (i - byH1) / 60 + h1
            val m2 = i % 60
            val h2Str = if (m1 + byH1 >= 60) h + 1 else h
            val m2Str = if (m2 < 10) "0$m2" else m2.toString()
            val h2Pad = if (h2Str < 10) "0$h2Str" else h2Str.toString()
            list.add("$h2Pad:$m2Str")
        }
        return list
    }

    /**
     * Walks the rent window the same way as buildTimeList but keeps only slots not before the
     * cutoff of now plus minAdvanceHours. Setting MINUTE past 59 relies on Calendar's lenient
     * rollover to carry into the hour. Example: at 13:10 with two hours the cutoff is 15:10, so
     * 15:00 is dropped and 15:30 is the first slot.
     */
    private fun buildRentTimesAfterNow(): ArrayList<String> {
        val minNow = getNow()
        minNow.set(Calendar.MINUTE, minNow.get(Calendar.MINUTE) + minAdvanceHours * 60)
        val currentH = minNow.get(Calendar.HOUR_OF_DAY)
        val currentM = minNow.get(Calendar.MINUTE)
        
        val list = ArrayList<String>()
        val range = startMinute..((endHour - startHour) * 60 + endMinute) step stepMinutes
        for (minutes in range) {
            val m1 = (minutes - startMinute) % 60
            val h1 = startHour + (minutes - startMinute) / 60
            val h2 = if (m1 + startMinute >= 60) h1 + 1 else h1
            
            // A slot is kept when its hour is later than the cutoff hour, or when it is the same
            // hour at or past the cutoff minute. The hour compared here is the one after the
            // 60-minute carry.
            if (h2 >= currentH) {
                val m2 = minutes % 60
                if (h2 != currentH || m2 >= currentM) {
                    val m2Str = if (m2 < 10) "0$m2" else m2.toString()
                    val h2Pad = if (h2 < 10) "0$h2" else h2.toString()
                    list.add("$h2Pad:$m2Str")
                }
            }
        }
        return list
    }

    /**
     * Reports whether any rent slot remains today after the advance cutoff. It returns false when
     * now plus minAdvanceHours falls after next midnight. Otherwise it stops at the first slot
     * whose hour is past the cutoff hour, or equal to it with a minute at or past the cutoff
     * minute. Here the slot hour is startHour plus minutes over 60, without the start-minute carry
     * used by the list builders. Example: a cutoff of 22:40 with the default window gives false,
     * since 22:30 is the last slot.
     */
    private fun hasAvailableTime(): Boolean {
        val minNow = getNow()
        minNow.set(Calendar.HOUR_OF_DAY, minNow.get(Calendar.HOUR_OF_DAY) + minAdvanceHours)
        
        // Tomorrow 00:00
        val tomorrow = getNow()
        // A DAY_OF_MONTH past the month's end is carried into the next month by the lenient
        // Calendar.
        tomorrow.set(Calendar.DAY_OF_MONTH, tomorrow.get(Calendar.DAY_OF_MONTH) + 1)
        tomorrow.set(Calendar.HOUR_OF_DAY, 0)
        tomorrow.set(Calendar.MINUTE, 0)
        tomorrow.set(Calendar.SECOND, 0)
        tomorrow.set(Calendar.MILLISECOND, 0)

        if (minNow.after(tomorrow)) {
            return false
        }

        val currentH = minNow.get(Calendar.HOUR_OF_DAY)
        val currentM = minNow.get(Calendar.MINUTE)
        
        // Duplicate logic from buildRentTimesAfterNow to check availability
        val range = startMinute..((endHour - startHour) * 60 + endMinute) step stepMinutes
        for (minutes in range) {
            val h1 = startHour + minutes / 60
            
            if (h1 >= currentH) {
                val m2 = minutes % 60
                if (h1 != currentH || m2 >= currentM) {
                    return true
                }
            }
        }
        
        return false
    }

    override fun getSheetHeight(): Int {
        // Leaves 80 dp of screen above the sheet.
        return DeviceUtils.getScreenHeight() - PixelUtil.dip2px(80f)
    }

    fun setOnTimeSelectedListener(listener: TimeSelectListener?) {
        this.listener = listener
    }

    /**
     * Can be called before the view exists; bindViews then picks up the map. Afterwards it also
     * recomputes hasAvailableTime from the current clock.
     */
    fun setPrices(prices: HashMap<String, Int>?) {
        this.prices = prices
        calendarView?.setData(this.prices, hasAvailableTime(), startMillis, endMillis)
        calendarView?.requestLayout()
    }

    private fun getNow(): Calendar {
        return Calendar.getInstance()
    }

    interface TimeSelectListener {
        fun onTimeSelected(startTimeMillis: Long, lastTimeMillis: Long)
    }

    /**
     * Holds the same defaults as the fragment's fields, and build copies all twelve into a new
     * instance; Kotlin lets this nested class write the outer class's private fields. Nothing is
     * put into arguments, so these values live only on that instance.
     */
    class Builder {
        private var startHour: Int = 8
        private var startMinute: Int = 0
        private var endHour: Int = 22
        private var endMinute: Int = 30
        private var stepMinutes: Int = 30
        private var minAdvanceHours: Int = 2
        private var returnStartHour: Int = 8
        private var returnStartMinute: Int = 30
        private var returnEndHour: Int = 17
        private var returnEndMinute: Int = 0
        private var showToday: Boolean = true
        private var minRentHours: Int = 24

        fun setStart(hour: Int, minute: Int): Builder {
            this.startHour = hour
            this.startMinute = minute
            return this
        }

        fun setEnd(hour: Int, minute: Int): Builder {
            this.endHour = hour
            this.endMinute = minute
            return this
        }

        fun setReturnStart(hour: Int, minute: Int): Builder {
            this.returnStartHour = hour
            this.returnStartMinute = minute
            return this
        }

        fun setReturnEnd(hour: Int, minute: Int): Builder {
            this.returnEndHour = hour
            this.returnEndMinute = minute
            return this
        }

        /**
         * The value is not checked. It becomes the range step of every slot list, and a step of
         * zero or less makes the range throw IllegalArgumentException when the lists are built.
         */
        fun setStepMinutes(stepMinutes: Int): Builder {
            this.stepMinutes = stepMinutes
            return this
        }

        fun setMinAdvanceHours(minAdvanceHours: Int): Builder {
            this.minAdvanceHours = minAdvanceHours
            return this
        }

        fun setShowToday(showToday: Boolean): Builder {
            this.showToday = showToday
            return this
        }

        fun setMinRentHours(minRentHours: Int): Builder {
            this.minRentHours = minRentHours
            return this
        }

        fun build(): PriceCalendarFragment {
            val f = PriceCalendarFragment()
            f.startHour = this.startHour
            f.startMinute = this.startMinute
            f.endHour = this.endHour
            f.endMinute = this.endMinute
            f.stepMinutes = this.stepMinutes
            f.minAdvanceHours = this.minAdvanceHours
            f.returnStartHour = this.returnStartHour
            f.returnStartMinute = this.returnStartMinute
            f.returnEndHour = this.returnEndHour
            f.returnEndMinute = this.returnEndMinute
            f.showToday = this.showToday
            f.minRentHours = this.minRentHours
            return f
        }
    }

    companion object

}
