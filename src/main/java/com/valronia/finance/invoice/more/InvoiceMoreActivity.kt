/*
 * Shows an editable form for an invoice's remark, bank and bank account, seeds it from the
 * launching intent's extras, and returns the edited values as a result. onCreate must set the
 * layout before filling the fields, applying input rules and binding the save button, because the
 * synthetic view references need the inflated layout. Saving reads the three fields back under the
 * same extra keys they were read from, so a caller can round-trip values through this screen.
 */
package com.valronia.finance.invoice.more

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.text.method.DigitsKeyListener
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.valronia.activity.BaseActivity
import com.valronia.core.ui.InputFilterHelper
import com.valronia.finance.R
import kotlinx.android.synthetic.main.finance_activity_invoice_more.*

@Route(path = "/finance/invoice/more")
class InvoiceMoreActivity : BaseActivity(), View.OnClickListener {


    /**
     * 点击
     */
    override fun onClick(v: View?) {
        when (v) {
            more_save -> {
                val intent = Intent()
                intent.putExtra("remark", form_remark.subTitle)
                intent.putExtra("bank", form_bank.subTitle)
                intent.putExtra("bank_account", form_bank_account.subTitle)
                // The caller must match on result code 8767, not RESULT_OK, to pick up the three
                // extras.
                setResult(8767, intent)
                finishPage()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.finance_activity_invoice_more)
        top_view_invoice_more.setLeftImageClickListener { finishPage() }
        fillFormFromIntent()
        configureInputs()
        bindSaveListener()
    }

    /**
     * 输入框设置
     */
    private fun configureInputs() {
        // Limits the account field to the digits 0-9, and together with the 20-character length
        // filter an account holds at most 20 digits.
        form_bank_account.subTitleEditText?.keyListener = DigitsKeyListener.getInstance("1234567890")
        form_bank_account.subTitleEditText?.setSingleLine()
        form_bank_account.subTitleEditText?.maxLines = 1
        form_remark.subTitleEditText?.setSingleLine()
        form_remark.subTitleEditText?.maxLines = 1
        form_bank.subTitleEditText?.setSingleLine()
        form_bank.subTitleEditText?.maxLines = 1
        // Assigning filters replaces any filters already on the field instead of adding to them.
        form_bank_account.subTitleEditText?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20))
        InputFilterHelper.addAlnumFilter(form_bank.subTitleEditText)
        InputFilterHelper.addPunctuationFilter(form_remark.subTitleEditText)
    }

    /**
     * "保存"按钮点击事件
     */
    private fun bindSaveListener() {
        more_save.setOnClickListener(this)
    }

    /**
     * 从Intent中获取数据
     */
    private fun fillFormFromIntent() {
        val remark = intent.getStringExtra("remark")
        val bank = intent.getStringExtra("bank")
        val bankAccount = intent.getStringExtra("bank_account")
        // Missing or empty extras leave the field's default content in place instead of blanking
        // it.
        if (!TextUtils.isEmpty(remark)) {
            form_remark.subTitle = remark
        }
        if (!TextUtils.isEmpty(bank)) {
            form_bank.subTitle = bank
        }
        if (!TextUtils.isEmpty(bankAccount)) {
            form_bank_account.subTitle = bankAccount
        }
    }
}
