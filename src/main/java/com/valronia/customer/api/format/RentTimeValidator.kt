/*
 * Checks a chosen rental against shops, rental length, lead time and business hours. Each check
 * toasts the first failing rule's message and returns false, or returns true when everything
 * passes. Time arithmetic is delegated to RentalTimeCalculator. The minimum lead time is read
 * through OrderConfigManager.getOrderConfig on each call, so a config stored by a later fetch is
 * picked up on the next check. validateOrder combines the period and business-hours checks, while
 * validateRentRange and validateMinLeadTime are standalone variants with their own messages.
 */
package com.valronia.customer.api.format

import com.valronia.core.AppContext
import com.valronia.core.toast.Toaster
import com.valronia.customer.api.ResourceIds
import com.valronia.customer.api.bean.Shop

/**
 * Validates rent / return times against business rules,
 * delegating pure time arithmetic to [RentalTimeCalculator].
 */
object RentTimeValidator {

    /**
     * Checks run in a fixed order and stop at the first failure, so at most one toast shows. The
     * order is: both shops present, both times positive, the rent-type length rule, then lead
     * time.
     */
    fun validateRentPeriod(
        rentShop: Shop?,
        returnShop: Shop?,
        rentMillis: Long,
        returnMillis: Long,
        rentType: String
    ): Boolean {
        if (rentShop == null) {
            Toaster.showShortRes(ResourceIds.StringResourceIds.text_rent_shop_is_empty)
            return false
        }
        if (returnShop == null) {
            Toaster.showShortRes(ResourceIds.StringResourceIds.text_return_shop_is_empty)
            return false
        }
        if (rentMillis <= 0) {
            Toaster.showShortRes(ResourceIds.StringResourceIds.text_rent_millis_not_select)
            return false
        }
        if (returnMillis <= 0) {
            Toaster.showShortRes(ResourceIds.StringResourceIds.text_return_millis_not_select)
            return false
        }
        // Only G, W, M and D have a length rule, and any other rentType goes straight to the
        // lead-time check. G, W and M share one error text, while D gets the one-day minimum
        // message.
        if (rentType == "G") {
            if (!RentalTimeCalculator.isSpecialWeekendRental(rentMillis, returnMillis)) {
                Toaster.showShortRes(ResourceIds.StringResourceIds.text_time_millis_error)
                return false
            }
        } else if (rentType == "W") {
            if (!RentalTimeCalculator.isWeekToMonthRental(rentMillis, returnMillis)) {
                Toaster.showShortRes(ResourceIds.StringResourceIds.text_time_millis_error)
                return false
            }
        } else if (rentType == "M") {
            if (!RentalTimeCalculator.isMonthToQuarterRental(rentMillis, returnMillis)) {
                Toaster.showShortRes(ResourceIds.StringResourceIds.text_time_millis_error)
                return false
            }
        } else if (rentType == "D" && !RentalTimeCalculator.isMoreThanOneDay(rentMillis, returnMillis)) {
            Toaster.showShortRes(ResourceIds.StringResourceIds.text_rent_time_min_one_day)
            return false
        }
        // With the default config minHours is 2, so a rent time that RentalTimeCalculator judges
        // to be under two hours ahead fails, and the message is formatted with 2.
        val minHours = OrderConfigManager.getOrderConfig().createOrderTimeAndGaincarTimeMinHours
        if (!RentalTimeCalculator.isAtLeastHoursAhead(rentMillis, minHours)) {
            val message = AppContext.getString(ResourceIds.StringResourceIds.text_rent_time_is_low)
            val formatted = String.format(message, minHours)
            Toaster.showShort(formatted)
            return false
        }
        return true
    }

    /**
     * Runs the lead-time check on its own with the recommend-style message. A null time returns
     * false without any toast.
     */
    fun validateMinLeadTime(rentMillis: Long?): Boolean {
        if (rentMillis == null) return false
        val minHours = OrderConfigManager.getOrderConfig().createOrderTimeAndGaincarTimeMinHours
        if (!RentalTimeCalculator.isAtLeastHoursAhead(rentMillis, minHours)) {
            val message = AppContext.getString(ResourceIds.StringResourceIds.text_rent_time_is_low_recommend)
            val formatted = String.format(message, minHours)
            Toaster.showShort(formatted)
            return false
        }
        return true
    }

    /**
     * A null shop returns false without a toast. Otherwise the rent instant is checked against the
     * shop's businessHours.
     */
    fun validateBusinessHours(shop: Shop?, rentMillis: Long): Boolean {
        if (shop == null) return false
        if (!RentalTimeCalculator.isOpenAtTime(rentMillis, shop.businessHours)) {
            Toaster.showShortRes(ResourceIds.StringResourceIds.text_rent_time_not_business_time)
            return false
        }
        return true
    }

    fun validateOrder(
        rentShop: Shop?,
        returnShop: Shop?,
        rentMillis: Long,
        returnMillis: Long,
        rentType: String
    ): Boolean {
        // Both checks always run, so each may show its own message
        val periodValid = validateRentPeriod(rentShop, returnShop, rentMillis, returnMillis, rentType)
        // When rentShop is null only the period check toasts, because this check returns false
        // silently.
        val businessHoursValid = validateBusinessHours(rentShop, rentMillis)
        return periodValid && businessHoursValid
    }

    /**
     * Has no shop or rent-type check. The one-day minimum applies to every range, then the lead
     * time, then the whole start-to-end span against businessTime, stopping at the first failure.
     */
    fun validateRentRange(startMillis: Long, endMillis: Long, businessTime: String): Boolean {
        if (!RentalTimeCalculator.isMoreThanOneDay(startMillis, endMillis)) {
            Toaster.showShortRes(ResourceIds.StringResourceIds.text_rent_time_min_one_day)
            return false
        }
        val minHours = OrderConfigManager.getOrderConfig().createOrderTimeAndGaincarTimeMinHours
        if (!RentalTimeCalculator.isAtLeastHoursAhead(startMillis, minHours)) {
            val message = AppContext.getString(ResourceIds.StringResourceIds.text_rent_time_is_low)
            val formatted = String.format(message, minHours)
            Toaster.showShort(formatted)
            return false
        }
        if (!RentalTimeCalculator.isWithinOpenHours(startMillis, endMillis, businessTime)) {
            Toaster.showShortRes(ResourceIds.StringResourceIds.text_time_is_not_business_hour)
            return false
        }
        return true
    }
}
