package com.valronia.choice.widget

import com.valronia.customer.api.bean.City

/**
 * Orders cities by their first letter (as the side bar lists them), then by pinyin of the name.
 */
class CityComparator : Comparator<City> {
    override fun compare(o1: City, o2: City): Int {
        val byLetter = o1.firstLetter.toUpperCase().compareTo(o2.firstLetter.toUpperCase())
        if (byLetter != 0) return byLetter
        val pinyin = PinyinHelper.getInstance()
        return pinyin.getPinyin(o1.cityName).compareTo(pinyin.getPinyin(o2.cityName))
    }
}
