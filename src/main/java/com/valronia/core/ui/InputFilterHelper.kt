/*
 * Attaches text watchers that strip disallowed characters from an EditText as the user types. Each
 * add method registers one watcher. On every change, the watcher runs its private filter over the
 * whole field. Only if the result differs does it write the text back and move the cursor to the
 * end. That write-back fires the same watcher again, which then finds nothing to change and stops.
 */
package com.valronia.core.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import java.util.regex.Pattern

object InputFilterHelper {

    // 添加过滤器
    fun addAlnumFilter(text: EditText?) {
        text?.addTextChangedListener(AlnumWatcher(text))
    }

    fun addPunctuationFilter(text: EditText?) {
        text?.addTextChangedListener(PunctuationWatcher(text))
    }

    fun addHashtagFilter(text: EditText?) {
        text?.addTextChangedListener(HashtagWatcher(text))
    }

    // 过滤方法
    private fun filterAlnum(s: String): String {
        // Keeps only ASCII letters, digits and characters in U+4E00–U+9FA5, so "ab c!3" becomes
        // "abc3".
        val pattern = Pattern.compile("[^a-zA-Z0-9\u4e00-\u9fa5]") // 匹配非字母、数字、汉字
        val matcher = pattern.matcher(s)
        return matcher.replaceAll("").trim() // 替换为空字符串
    }

    private fun filterPunctuation(s: String): String {
        // Keeps the same set as filterAlnum plus the listed full-width and ASCII punctuation, so
        // "ab c!" becomes "abc!".
        val pattern = Pattern.compile("[^a-zA-Z0-9\u4e00-\u9fa5\uff0c\u3002\uff01\uff1b,\u3001.!;]") // 匹配非字母、数字、汉字、标点
        val matcher = pattern.matcher(s)
        return matcher.replaceAll("").trim() // 替换为空字符串
    }

    private fun filterHashtag(s: String): String {
        // Also keeps '#', so "#a b!" becomes "#ab".
        val pattern = Pattern.compile("[^a-zA-Z0-9\u4e00-\u9fa5#]") // 匹配非字母、数字、汉字、#
        val matcher = pattern.matcher(s)
        return matcher.replaceAll("").trim() // 替换为空字符串
    }

    // TextWatcher 类
    class AlnumWatcher(private val text: EditText?) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val originalText = text?.text.toString()
            val filteredText = filterAlnum(originalText)

            // Writing back only on a difference is what ends the loop, because setText fires this
            // watcher again and the second pass changes nothing.
            if (originalText != filteredText) {
                text?.setText(filteredText)
                // The caret always jumps to the end, even when the removed character was typed in
                // the middle.
                text?.setSelection(filteredText.length)
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    class PunctuationWatcher(private val text: EditText?) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val originalText = text?.text.toString()
            val filteredText = filterPunctuation(originalText)

            if (originalText != filteredText) {
                text?.setText(filteredText)
                text?.setSelection(filteredText.length)
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    class HashtagWatcher(private val text: EditText?) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val originalText = text?.text.toString()
            val filteredText = filterHashtag(originalText)

            if (originalText != filteredText) {
                text?.setText(filteredText)
                text?.setSelection(filteredText.length)
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }
}
