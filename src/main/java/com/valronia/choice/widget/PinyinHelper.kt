/*
 * One shared instance converts text character by character with a fixed lower-case, toneless
 * format, appending the first pinyin reading of each character that has one.
 */
package com.valronia.choice.widget

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.PinyinHelper as Pinyin4j

/**
 * Turns a city name into lower-case pinyin without tones ("北京" -> "beijing"), for the city search.
 */
class PinyinHelper private constructor() {
    private val format = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.LOWERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
    }

    fun getPinyin(text: String): String {
        val sb = StringBuilder()
        for (c in text) {
            val pinyin = Pinyin4j.toHanyuPinyinStringArray(c, format)
            // Characters without a reading, such as Latin letters or digits, are appended
            // lower-cased; for example 'A' becomes 'a'.
            if (pinyin != null && pinyin.isNotEmpty()) sb.append(pinyin[0]) else sb.append(c.toLowerCase())
        }
        return sb.toString()
    }

    companion object {
        private val instance = PinyinHelper()

        @JvmStatic
        fun getInstance(): PinyinHelper = instance
    }
}
