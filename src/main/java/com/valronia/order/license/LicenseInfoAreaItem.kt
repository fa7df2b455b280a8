/*
 * A compound row view that inflates a title label and an editable text field into itself and fills
 * them from XML attributes when it is built. After that, callers use its setters, a text getter
 * and watcher registration on the field. The views are looked up right after inflation, because
 * bindData writes into them.
 */
package com.valronia.order.license

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.valronia.order.R

/**
 * <p>描述：证件info item状态</p>
 */
class LicenseInfoAreaItem : RelativeLayout {
    /**
     * Both views stay null if the inflated layout lacks the matching ids, which is why every
     * access uses a safe call.
     */
    private var titleView: TextView? = null
    private var subTitleEditText: EditText? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

        LayoutInflater
                .from(context)
                .inflate(R.layout.order_license_info_area_item, this, true)
        titleView = findViewById(R.id.title)
        subTitleEditText = findViewById(R.id.sut_title)

        // The typed array is read and recycled before binding. The editable attribute defaults to
        // true when it is missing from the XML.
        val ta = resources.obtainAttributes(attrs, R.styleable.LicenseInfoAreaItem)
        val title = ta.getString(R.styleable.LicenseInfoAreaItem_title)
        val subTitle = ta.getString(R.styleable.LicenseInfoAreaItem_sub_title)
        val subTitleHint = ta.getString(R.styleable.LicenseInfoAreaItem_sub_title_hint)
        val editable = ta.getBoolean(R.styleable.LicenseInfoAreaItem_editable, true)
        ta.recycle()

        bindData(title,
                subTitle,
                subTitleHint,
                editable)
    }

    private fun bindData(title: String?, subTitle: String?, subTitleHint: String?, editable: Boolean) {
        titleView?.text = title
        subTitleEditText?.setText(subTitle)
        subTitleEditText?.hint = subTitleHint
        // A read-only row only loses focusability, so code can still change its text through
        // setSubTitle.
        if (!editable) {
            subTitleEditText?.isFocusable = false
            subTitleEditText?.isFocusableInTouchMode = false
        }
    }

    fun getSubTitleEditText(): EditText? {
        return subTitleEditText
    }

    fun setTitle(title: String?) {
        titleView?.text = title
    }

    fun getSubTitle(): String {
        return subTitleEditText?.text.toString()
    }

    fun setSubTitle(subTitle: String?) {
        subTitleEditText?.setText(subTitle)
    }

    /**
     * Watchers are added, not replaced, so calling this twice leaves both watchers active on the
     * same field.
     */
    fun setTextWatcher(textWatcher: TextWatcher?) {
        subTitleEditText?.addTextChangedListener(textWatcher)
    }
}
