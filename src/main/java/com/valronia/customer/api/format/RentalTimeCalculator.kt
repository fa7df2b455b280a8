/*
 * Works out default pickup and return timestamps for a rental, and tests whether a pickup/return
 * pair falls into duration and weekday brackets. All values are epoch milliseconds read in the
 * device's default time zone. Each method parses business hours from an "HH:MM-HH:MM" string
 * itself; unusable hours lead to 08:30 next day, to the unadjusted time, or to false. Order
 * settings such as minimum lead hours, slot interval, default rental days and the hour threshold
 * come from OrderConfigManager on each call. The bracket checks share one scheme: whole days come
 * from truncating division by 86,400,000 ms, and the leftover hours are compared against
 * hourExceedsThresholdToOneDay, where any leftover minutes, seconds or milliseconds count as
 * extra.
 */
package com.valronia.customer.api.format

import android.text.TextUtils
import com.valronia.core.AppContext
import com.valronia.customer.api.R
import com.valronia.customer.api.bean.Shop
import java.util.Calendar
import java.util.TimeZone

/**
 * 租赁时间计算工具类
 */
object RentalTimeCalculator {

    /**
     * Resolved once, when the object is first touched, so AppContext resources must be available
     * before any method here is called.
     */
    private val weekNames: Array<String> = AppContext.getResources().getStringArray(R.array.Weeks)

    /**
     * 计算预计用车时间
     */
    fun getEarliestPickupTime(shop: Shop?): Long {
        // Later calendars are seeded from nowTime, so every comparison uses one instant even if
        // the clock ticks during the calculation.
        val calendar = getCalendar()
        val nowTime = calendar.timeInMillis
        // Calendar is lenient by default, so setting DATE to date + 1 on the last day of a month
        // rolls into the next month, e.g. 31 January becomes 1 February.
        val date = calendar.get(Calendar.DATE)
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        
        if (shop == null) {
            // shop为空时，预计用车时间为第二天上午8:30
            calendar.set(Calendar.DATE, date + 1)
            // This 08:30-next-day value is also the result for empty or malformed business hours
            // and for any exception caught below.
            calendar.set(Calendar.HOUR_OF_DAY, 8)
            calendar.set(Calendar.MINUTE, 30)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            return calendar.timeInMillis
        } else {
            val businessHours = shop.businessHours
            if (TextUtils.isEmpty(businessHours)) {
                return getEarliestPickupTime(null)
            }

            // 解析营业时间 "07:00-22:00"
            val times = businessHours.split("-")
            // Exactly one "-" is required; "07:00" and "07:00-12:00-22:00" both take the 08:30
            // result.
            if (times.size != 2) {
                return getEarliestPickupTime(null)
            }

            val beginTimeParts = times[0].split(":")
            val endTimeParts = times[1].split(":")
            if (beginTimeParts.size != 2 || endTimeParts.size != 2) {
                return getEarliestPickupTime(null)
            }

            // A non-numeric part such as "7a" makes toInt throw, and the catch turns that into the
            // 08:30 result.
            try {
                val beginHour = beginTimeParts[0].toInt()
                val beginMinute = beginTimeParts[1].toInt()
                val endHour = endTimeParts[0].toInt()
                val endMinute = endTimeParts[1].toInt()

                // 获取订单配置
                val orderConfig = OrderConfigManager.getOrderConfig()
                // Minimum lead hours between placing an order and taking the car; both edges of
                // today's ordering window below are moved earlier by this much.
                val createOrderTimeAndGaincarTimeMinHours = orderConfig.createOrderTimeAndGaincarTimeMinHours
                val defaultTimeIntervalMinutes = orderConfig.defaultTimeIntervalMinutes

                // 计算当天的营业时间 - 减掉下单和提车预留时间
                val todayBeginTime = getCalendar()
                todayBeginTime.timeInMillis = nowTime
                // With "07:00-22:00" and a lead of 2 hours, this window runs from 05:00 to 20:00.
                // A negative hour, e.g. opening 01:00 minus 2, rolls leniently to 23:00 of the
                // previous day.
                todayBeginTime.set(Calendar.HOUR_OF_DAY, beginHour - createOrderTimeAndGaincarTimeMinHours)
                todayBeginTime.set(Calendar.MINUTE, beginMinute)
                todayBeginTime.set(Calendar.SECOND, 0)
                todayBeginTime.set(Calendar.MILLISECOND, 0)

                val todayEndTime = getCalendar()
                todayEndTime.timeInMillis = nowTime
                todayEndTime.set(Calendar.HOUR_OF_DAY, endHour - createOrderTimeAndGaincarTimeMinHours)
                todayEndTime.set(Calendar.MINUTE, endMinute)
                todayEndTime.set(Calendar.SECOND, 0)
                todayEndTime.set(Calendar.MILLISECOND, 0)

                // 判断现在是否在营业时间内
                if (calendar.before(todayBeginTime)) {
                    // 在开店之前下单的，则默认用车时间为当天开店时间
                    todayBeginTime.set(Calendar.HOUR_OF_DAY, beginHour)
                    // Only the hour is reset, because minute, second and millisecond already match
                    // opening. Ordering at 04:30 gives 07:00 today, which still leaves more than
                    // the lead time.
                    return todayBeginTime.timeInMillis
                } else if (calendar.after(todayEndTime)) {
                    // 在打烊之后用户下单的，则默认用车时间在第二天开店之后的一个点
                    todayBeginTime.set(Calendar.DATE, date + 1)
                    todayBeginTime.set(Calendar.HOUR_OF_DAY, beginHour)
                    todayBeginTime.set(Calendar.MINUTE, beginMinute)
                    var startTime = todayBeginTime.timeInMillis
                    // 按时间间隔递增，直到满足最小预留时长
                    val limit = nowTime + createOrderTimeAndGaincarTimeMinHours * 60 * 60 * 1000
                    // Steps forward in slots of defaultTimeIntervalMinutes until now plus the lead
                    // time is reached; the loop ends only when the interval is positive. For an
                    // ordinary evening order, tomorrow's opening is already past the limit and is
                    // returned unchanged.
                    while (startTime < limit) {
                        startTime += (defaultTimeIntervalMinutes * 60 * 1000).toLong()
                    }
                    return startTime
                } else {
                    // Slots are counted from today's opening, so the result sits on an
                    // opening-aligned grid. Opening 07:00, a 30-minute interval, a 2-hour lead and
                    // now 10:10 give a limit of 12:10 and a result of 12:30.
                    val startTime = getCalendar()
                    startTime.timeInMillis = nowTime
                    startTime.set(Calendar.HOUR_OF_DAY, beginHour)
                    startTime.set(Calendar.MINUTE, beginMinute)
                    startTime.set(Calendar.SECOND, 0)
                    startTime.set(Calendar.MILLISECOND, 0)
                    var time = startTime.timeInMillis
                    // 按时间间隔递增，直到满足最小预留时长
                    val limit = nowTime + createOrderTimeAndGaincarTimeMinHours * 60 * 60 * 1000
                    while (time < limit) {
                        time += (defaultTimeIntervalMinutes * 60 * 1000).toLong()
                    }
                    
                    val currentTime = getCalendar()
                    currentTime.timeInMillis = time
                    
                    // 在营业时间内，但是时间太晚则用车时间在第二天开店之后的一个点
                    if (currentTime.after(todayEndTime)) {
                        todayBeginTime.set(Calendar.DATE, date + 1)
                        todayBeginTime.set(Calendar.HOUR_OF_DAY, beginHour)
                        todayBeginTime.set(Calendar.MINUTE, beginMinute)
                        var result = todayBeginTime.timeInMillis
                        // 按时间间隔递增，直到不早于上面算出的时间
                        while (result < time) {
                            result += (defaultTimeIntervalMinutes * 60 * 1000).toLong()
                        }
                        return result
                    } else {
                        return time
                    }
                }
            } catch (e: Exception) {
                return getEarliestPickupTime(null)
            }
        }
    }

    /**
     * 计算还车时间
     */
    fun getReturnTime(shop: Shop?, startTime: Long, rentType: String): Long {
        // An exception from reading the config reaches the caller, because this read is outside
        // the try below.
        val orderConfig = OrderConfigManager.getOrderConfig()
        val createOrderTimeAndGaincarTimeMinHours = orderConfig.createOrderTimeAndGaincarTimeMinHours
        val defaultTimeIntervalMinutes = orderConfig.defaultTimeIntervalMinutes
        var defaultRentalDays = orderConfig.defaultRentalDays
        // 根据租赁类型调整租赁天数
        if (rentType == "G") {
            defaultRentalDays = 4
        } else if (rentType == "W") {
            // 周租赁
            defaultRentalDays = 7
        } else if (rentType == "M") {
            // 月租赁
            defaultRentalDays = 28
        }
        
        if (shop == null || startTime == 0L) {
            // A start time of 0 means no pickup was chosen, so the count starts from today: 4 days
            // on the 10th gives the 15th at 08:30.
            if (startTime == 0L) {
                // 预计取车时间为0时,还车时间为当前日期加默认租赁天数的后一天上午8:30
                val todayTime = getCalendar()
                todayTime.timeInMillis = todayTime.timeInMillis
                todayTime.set(Calendar.DATE, defaultRentalDays + (todayTime.get(Calendar.DATE) + 1))
                todayTime.set(Calendar.HOUR_OF_DAY, 8)
                todayTime.set(Calendar.MINUTE, 30)
                todayTime.set(Calendar.SECOND, 0)
                todayTime.set(Calendar.MILLISECOND, 0)
                return todayTime.timeInMillis
            }
            // Without a shop, the return is a plain offset of whole 24-hour blocks, e.g. start + 7
            // × 86,400,000 ms for a weekly rental.
            return startTime + defaultRentalDays * 86400000L
        } else {
            val startCal = getCalendar()
            // The candidate return is start plus the day count; date is that candidate's day, used
            // when moving to the following morning.
            startCal.timeInMillis = startTime + defaultRentalDays * 86400000L
            val date = startCal.get(Calendar.DATE)
            
            // 根据门店的营业时间计算还车时间
            val businessHours = shop.businessHours
            // Unlike the pickup calculation, unusable business hours here keep the unadjusted
            // candidate instead of 08:30.
            if (TextUtils.isEmpty(businessHours)) {
                return startCal.timeInMillis
            }

            // 解析营业时间 "07:00-22:00"
            val times = businessHours.split("-")
            if (times.size != 2) {
                return startCal.timeInMillis
            }

            val beginTimeParts = times[0].split(":")
            val endTimeParts = times[1].split(":")
            if (beginTimeParts.size != 2 || endTimeParts.size != 2) {
                return startCal.timeInMillis
            }

            try {
                val beginHour = beginTimeParts[0].toInt()
                val beginMinute = beginTimeParts[1].toInt()
                val endHour = endTimeParts[0].toInt()
                val endMinute = endTimeParts[1].toInt()

                // 计算当天的营业时间
                val todayBeginTime = getCalendar()
                // Opening and closing here are on the candidate's own day and are not shifted by
                // the lead hours.
                todayBeginTime.timeInMillis = startCal.timeInMillis
                todayBeginTime.set(Calendar.HOUR_OF_DAY, beginHour)
                todayBeginTime.set(Calendar.MINUTE, beginMinute)
                todayBeginTime.set(Calendar.SECOND, 0)
                todayBeginTime.set(Calendar.MILLISECOND, 0)

                val todayEndTime = getCalendar()
                todayEndTime.timeInMillis = startCal.timeInMillis
                todayEndTime.set(Calendar.HOUR_OF_DAY, endHour)
                todayEndTime.set(Calendar.MINUTE, endMinute)
                todayEndTime.set(Calendar.SECOND, 0)
                todayEndTime.set(Calendar.MILLISECOND, 0)

                // A candidate before opening moves to that day's opening, one after closing moves
                // to the next day's opening, and one inside the hours is kept. With "08:00-20:00",
                // a pickup on the 2nd at 21:00 and 4 days, the candidate on the 6th at 21:00
                // becomes the 7th at 08:00.
                if (startCal.before(todayBeginTime)) {
                    todayBeginTime.set(Calendar.HOUR_OF_DAY, beginHour)
                    return todayBeginTime.timeInMillis
                } else if (startCal.after(todayEndTime)) {
                    todayBeginTime.set(Calendar.DATE, date + 1)
                    todayBeginTime.set(Calendar.HOUR_OF_DAY, beginHour)
                    todayBeginTime.set(Calendar.MINUTE, beginMinute)
                    return todayBeginTime.timeInMillis
                } else {
                    return startCal.timeInMillis
                }
            } catch (e: Exception) {
                return startCal.timeInMillis
            }
        }
    }

    /**
     * 判断是否超过一天
     */
    fun isMoreThanOneDay(rentTime: Long, returnTime: Long): Boolean {
        val timeDifference = returnTime - rentTime
        // Truncating division means 23 hours 59 minutes gives 0 and thus false; a return before
        // the pickup gives zero or less, also false.
        val days = timeDifference / (24 * 60 * 60 * 1000)
        return days >= 1
    }

    /**
     * 是否属于特定周末租赁条件
     */
    fun isSpecialWeekendRental(rentTime: Long, returnTime: Long): Boolean {
        // The checks below accept a duration above 3 days plus the threshold hour, up to 4 days
        // plus that hour inclusive. With a threshold of 4, 3 days 4 hours fails, 3 days 4 hours 30
        // minutes and 4 days 4 hours pass, and 4 days 4 hours 1 minute fails.
        val timeDifference = returnTime - rentTime
        val days = timeDifference / (24 * 60 * 60 * 1000)

        // 租赁天数小于3天返回false
        if (days < 3) return false

        // 计算剩余小时数
        val remainingMillis = timeDifference % (24 * 60 * 60 * 1000)
        val remainingHours = remainingMillis / (60 * 60 * 1000)

        val orderConfig = OrderConfigManager.getOrderConfig()
        val hour = orderConfig.hourExceedsThresholdToOneDay.toLong()

        // True when any minutes, seconds or milliseconds remain beyond whole hours, so the exact
        // threshold hour counts as over only with such a remainder.
        val hasMinute = (timeDifference % (60 * 60 * 1000)) != 0L

        // 租赁天数是3天 && 剩余小时不超过某个值,此时返回false
        if (days == 3L && (remainingHours < hour || (remainingHours == hour && !hasMinute))) return false

        // 租赁天数大于4天
        if (days > 4) return false

        if (days == 4L) {
            // 租赁天数是4天, 且小时数大于某个值，直接返回false
            if (remainingHours > hour) return false

            // 租赁天数是4天, 且小时数是某个值，但是还包含分钟数，直接返回false
            if (remainingHours == hour && hasMinute) return false
        }

        // Calendar.getInstance() uses the default time zone, as getCalendar does, so weekdays are
        // read in local time.
        val startCal = Calendar.getInstance()
        startCal.timeInMillis = rentTime
        val endCal = Calendar.getInstance()
        endCal.timeInMillis = returnTime

        val startDay = startCal.get(Calendar.DAY_OF_WEEK)
        val endDay = endCal.get(Calendar.DAY_OF_WEEK)

        // 取车需要是星期一或者星期四
        if (startDay != Calendar.MONDAY && startDay != Calendar.THURSDAY) return false

        // 取车星期一的限制
        if (startDay == Calendar.MONDAY) {
            val monday = Calendar.getInstance()
            monday.timeInMillis = rentTime
            monday.set(Calendar.HOUR_OF_DAY, 8)
            monday.set(Calendar.MINUTE, 0)
            monday.set(Calendar.SECOND, 0)
            monday.set(Calendar.MILLISECOND, 0)
            // A Monday pickup before 08:00:00.000 is rejected; exactly 08:00 passes.
            if (startCal.before(monday)) return false
        }

        // 星期一最早可以八点提车
        // 还车需要是星期四或者星期五
        if (endDay != Calendar.THURSDAY && endDay != Calendar.FRIDAY) return false

        // 还车星期五的限制，不能晚于十二点
        if (endDay == Calendar.FRIDAY) {
            val friday = Calendar.getInstance()
            friday.timeInMillis = returnTime
            friday.set(Calendar.HOUR_OF_DAY, 12)
            friday.set(Calendar.MINUTE, 0)
            friday.set(Calendar.SECOND, 0)
            friday.set(Calendar.MILLISECOND, 0)
            // Returns up to and including Friday 12:00:00.000 pass; any later instant that Friday
            // fails.
            if (endCal.after(friday)) return false
        }

        return true
    }

    /**
     * 周租到月租的使用检测
     * 租赁天数在6天到27天之间
     */
    fun isWeekToMonthRental(rentTime: Long, returnTime: Long): Boolean {
        // Accepts durations above 6 days plus the threshold hour, up to 27 days plus that hour
        // inclusive. With a threshold of 4, 6 days 4 hours fails, 6 days 5 hours passes, 27 days 4
        // hours passes and 27 days 4 hours 1 ms fails.
        val timeDifference = returnTime - rentTime
        val days = timeDifference / (24 * 60 * 60 * 1000)
        val remainingMillis = timeDifference % (24 * 60 * 60 * 1000)
        val remainingHours = remainingMillis / (60 * 60 * 1000)
        val hasMinute = (timeDifference % (60 * 60 * 1000)) != 0L

        val orderConfig = OrderConfigManager.getOrderConfig()
        val hourExceedsAThreshold = orderConfig.hourExceedsThresholdToOneDay.toLong()

        // 6天到27天的租赁范围
        if (days < 6 || days >= 28) return false

        // 27天时，剩余小时数大于某个值，或者等于该值且包含分钟数，则不算周租到月租
        if (days == 27L && (remainingHours > hourExceedsAThreshold ||
                    (remainingHours == hourExceedsAThreshold && hasMinute))
        ) return false

        // 表示可以从周租到月租下单
        // 6天时，剩余小时数小于某个值，或者等于该值但没有包含分钟数的情况，则不算合法的周租到月租
        return !(days == 6L && (remainingHours < hourExceedsAThreshold ||
                    (remainingHours == hourExceedsAThreshold && !hasMinute)))
    }

    /**
     * 月租到季租 租赁天数 <= 89
     */
    fun isMonthToQuarterRental(rentTime: Long, returnTime: Long): Boolean {
        // Same scheme over 27 to 89 days: above 27 days plus the threshold hour, up to 89 days
        // plus that hour inclusive. Exactly 27 days plus the threshold therefore belongs to
        // isWeekToMonthRental and not to this bracket.
        val timeDifference = returnTime - rentTime
        val days = timeDifference / (24 * 60 * 60 * 1000)
        val remainingMillis = timeDifference % (24 * 60 * 60 * 1000)
        val remainingHours = remainingMillis / (60 * 60 * 1000)
        val hasMinute = (timeDifference % (60 * 60 * 1000)) != 0L

        val orderConfig = OrderConfigManager.getOrderConfig()
        val hourExceedsAThreshold = orderConfig.hourExceedsThresholdToOneDay.toLong()

        // 月租到季租 日期限制 27天到89天的租赁范围
        if (days < 27 || days > 89) return false

        // 如果还车时间大于某个值或者还车时间是某个时间，且还车时间大于某个分钟数，则不算月租到季租
        if (days == 89L && (remainingHours > hourExceedsAThreshold ||
                    (remainingHours == hourExceedsAThreshold && hasMinute))
        ) return false

        // 表示可以从月租到季租下单
        // 还车时间大于某个值或者还车时间是某个时间，但是没有包含分钟数的情况，则不算合法的月租到季租
        return !(days == 27L && (remainingHours < hourExceedsAThreshold ||
                    (remainingHours == hourExceedsAThreshold && !hasMinute)))
    }

    /**
     * 判断预计租车时间是否是离现在的具体小时的延后时间
     */
    fun isAtLeastHoursAhead(rentTime: Long, hours: Int): Boolean {
        val now = Calendar.getInstance()
        // Compares raw milliseconds, so hours = 2 needs rentTime at least 7,200,000 ms after now;
        // a rentTime in the past fails for any positive hours.
        return rentTime - now.timeInMillis >= hours * 60 * 60 * 1000
    }

    /**
     * 判断 预计取车时间-还车时间 在营业时间内（只比较时分）。
     * 取车时间不能早于营业开始时间，还车时间不能晚于营业结束时间。
     * 取车时间不早于还车时间或营业时间无法解析时返回false。
     */
    fun isWithinOpenHours(rentTime: Long, returnTime: Long, hours: String?): Boolean {
        if (hours == null) return false
        
        // 检查还车时间是否大于取车时间
        if (rentTime >= returnTime) return false

        try {
            // 解析营业时间 "07:00-22:00"
            val times = hours.split("-")
            // A string without "-" or ":" makes the index access throw, and the catch turns that
            // into false.
            val beginTimeParts = times[0].split(":")
            val endTimeParts = times[1].split(":")

            val beginHour = beginTimeParts[0].toInt()
            val beginMinute = beginTimeParts[1].toInt()
            val endHour = endTimeParts[0].toInt()
            val endMinute = endTimeParts[1].toInt()

            val rentCalendar = Calendar.getInstance()
            rentCalendar.timeInMillis = rentTime
            val returnCalendar = Calendar.getInstance()
            returnCalendar.timeInMillis = returnTime

            val rentSHour = rentCalendar.get(Calendar.HOUR_OF_DAY)
            val rentSMinute = rentCalendar.get(Calendar.MINUTE)
            val returnSHour = returnCalendar.get(Calendar.HOUR_OF_DAY)
            val returnSMinute = returnCalendar.get(Calendar.MINUTE)

            // Only clock times are compared, never dates: for "07:00-22:00", a pickup on the 2nd
            // at 08:00 with return on the 10th at 21:00 passes. The pickup is checked only against
            // opening and the return only against closing.
            return when {
                // 取车时间早于营业开始时间
                rentSHour < beginHour -> false
                rentSHour == beginHour && rentSMinute < beginMinute -> false
                // 还车时间晚于营业结束时间
                returnSHour > endHour -> false
                returnSHour == endHour && returnSMinute > endMinute -> false
                // 在营业时间内
                else -> true
            }
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * 判断指定时间点是否在营业时间内（只比较时分）
     * 营业时间无法解析时返回false
     */
    fun isOpenAtTime(rentTime: Long, hours: String?): Boolean {
        if (hours == null) return false

        try {
            // 解析营业时间 "07:00-22:00"
            val times = hours.split("-")
            val beginTimeParts = times[0].split(":")
            val endTimeParts = times[1].split(":")

            val beginHour = beginTimeParts[0].toInt()
            val beginMinute = beginTimeParts[1].toInt()
            val endHour = endTimeParts[0].toInt()
            val endMinute = endTimeParts[1].toInt()

            val rentCalendar = Calendar.getInstance()
            rentCalendar.timeInMillis = rentTime

            val rentSHour = rentCalendar.get(Calendar.HOUR_OF_DAY)
            val rentSMinute = rentCalendar.get(Calendar.MINUTE)
            
            // Both ends are inclusive at minute precision and seconds are ignored, so 22:00:59
            // counts as open for a 22:00 closing while 22:01 does not.
            return when {
                // 取车时间早于营业开始时间
                rentSHour < beginHour -> false
                rentSHour == beginHour && rentSMinute < beginMinute -> false
                // 取车时间晚于营业结束时间
                rentSHour > endHour -> false
                rentSHour == endHour && rentSMinute > endMinute -> false
                // 在营业时间内
                else -> true
            }
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * 获取Calendar实例
     */
    private fun getCalendar(): Calendar {
        // A fresh instance per call lets the several calendars in one calculation be changed
        // independently.
        return Calendar.getInstance(TimeZone.getDefault())
    }
}
