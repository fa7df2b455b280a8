/*
 * Fills the payment screen's two vertical lists, one of online payment channels and one of saved
 * bank cards, and turns taps on their rows into calls on the PayPresenter. Each show method looks
 * up its views in the PayActivity, shows or hides a header or divider depending on whether the
 * list has entries, then builds an adapter and attaches a click listener. All row taps pass
 * through one shared two-second click gate. Credit-card taps in mode 4 first go through a
 * pre-authorization dialog, whose buttons choose the flag passed to payWithBank.
 */
package com.valronia.finance.pay

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.valronia.core.AppContext
import com.valronia.core.dialog.DialogUtils
import com.valronia.core.dialog.FunctionDialog
import com.valronia.core.log.Logger
import com.valronia.core.toast.Toaster
import com.valronia.core.widget.VerticalListLayout
import com.valronia.customer.api.UserManager
import com.valronia.customer.api.bean.PayBank
import com.valronia.customer.api.bean.PayOnlineType
import com.valronia.customer.api.bean.PaymentInfo
import com.valronia.finance.R

class PayUIHelper(private val mode: Int) {
  /**
   * Time in milliseconds of the last accepted tap. Both lists share it, so a tap on one list also
   * blocks the other for two seconds.
   */
  private var lastClickTime = 0L

  /** 展示第三方快捷支付的种类 */
  fun showOnlineTypes(
      activity: PayActivity,
      presenter: PayPresenter?,
      info: PaymentInfo?,
      list: ArrayList<PayOnlineType>?
  ) {
    val dividerView = activity.findViewById<View>(R.id.divider_pay_bank_list)
    val listLayout: VerticalListLayout =
        activity.findViewById(R.id.vertical_list_pay_online)
    // The divider shows only when there is at least one channel. A null or empty list hides it but
    // still gets an adapter below.
    if (list != null && list.isNotEmpty()) {
      dividerView.visibility = View.VISIBLE
    } else {
      dividerView.visibility = View.GONE
    }

    val adapter = OnlineTypeAdapter(activity, list, list)
    adapter.setOnItemClickListener(
        object : VerticalListLayout.OnItemClickListener<PayOnlineType> {
          override fun onItemClick(position: Int, view: View?, t: PayOnlineType) {
            if (checkClickValid()) {
              // Balance rows are checked against the amount due before paying. For an amount of
              // 50.0 and a balance of 30.0 the toast is shown and pay is not called. When info is
              // null the check is skipped and pay still runs.
              if (t.isBalancePayMethod()) {
                val currentAmount: Double = info?.getPayAmountDouble() ?: 0.0
                val remainAmount: Double = t.getBalanceDouble()
                if (info != null && currentAmount > remainAmount) {
                  Toaster.showShortRes(R.string.finance_pay_balance_insufficient_balance)
                  return
                }
              }
              presenter?.pay(info, t)
            }
          }
        })
    listLayout.setAdapter(adapter)
  }

  /** 展示商业银行快捷支付的银行列表 */
  fun showBankList(
      activity: PayActivity,
      presenter: PayPresenter?,
      info: PaymentInfo?,
      list: ArrayList<PayBank>?
  ) {
    val titleView = activity.findViewById<View>(R.id.tv_bank_list_title)
    val listLayout: VerticalListLayout =
        activity.findViewById(R.id.vertical_list_bank_lis)
    if (list != null && list.isNotEmpty()) {
      titleView.visibility = View.VISIBLE
    } else {
      titleView.visibility = View.GONE
    }

    // A null list becomes a fresh list; otherwise the sentinel is appended to the list passed in.
    // Either way the new-card row is last, and it shows even when there are no saved cards and the
    // title is hidden.
    val finalList = list ?: ArrayList()
    finalList.add(PayBank.useNewBank)
    val adapter = BankListAdapter(activity, finalList, finalList)
    adapter.setOnItemClickListener(
        object : VerticalListLayout.OnItemClickListener<PayBank> {
          override fun onItemClick(position: Int, view: View?, t: PayBank?) {
            if (checkClickValid() && t != null) {
              // The sentinel row opens the bank card route with the current user's name instead of
              // paying.
              if (t == PayBank.useNewBank) {
                val name = UserManager.getInstance().user.name
                ARouter.getInstance().build("/finance/bankcard").withString("name", name).navigation()
              } else {
                // Only credit cards, and only while mode is 4, ask for pre-authorization. Every
                // other card pays straight away with true as the last argument.
                if (t.isCreditCard && mode == 4) {
                  showPreAuthDialog(activity, presenter, info, t)
                } else {
                  presenter?.payWithBank(info, t, true)
                }
              }
            }
          }
        })
    listLayout.setAdapter(adapter)
  }

  /** 展示信用卡预授权提示框 */
  private fun showPreAuthDialog(
      activity: PayActivity,
      presenter: PayPresenter?,
      info: PaymentInfo?,
      bank: PayBank
  ) {
    val dialog = FunctionDialog(activity)
    val title = AppContext.getString(R.string.finance_credit_pre_auth_title)
    dialog.setTitle(title)
    val content =
        AppContext.getString(R.string.finance_credit_pre_auth_message)
    dialog.setMessage(content)
    val leftText =
        AppContext.getString(R.string.finance_credit_pre_auth_left_button)
    dialog.setLeftText(leftText)
    val rightText =
        AppContext.getString(R.string.finance_credit_pre_auth_right_button)
    dialog.setRightText(rightText)
    dialog.setListener(PreAuthListener(presenter, info, bank))
    DialogUtils.show(activity, dialog)
  }

  /**
   * Both buttons pay with the same card. The left one passes true, the same as a card paid without
   * the dialog, and the right one passes false.
   */
  private class PreAuthListener(
      private val presenter: PayPresenter?,
      private val paymentInfo: PaymentInfo?,
      private val bank: PayBank
  ) : FunctionDialog.ButtonListener {
    override fun onLeftClick(dialog: FunctionDialog?, view: View?) {
      presenter?.payWithBank(paymentInfo, bank, true)
    }

    override fun onRightClick(dialog: FunctionDialog?, view: View?) {
      presenter?.payWithBank(paymentInfo, bank, false)
    }
  }

  /**
   * Accepts a tap only if at least 2000 ms have passed since the last accepted one; rejected taps
   * leave the timestamp unchanged. With an accepted tap at 10000, a tap at 11500 is rejected and
   * one at 12000 is accepted.
   */
  private fun checkClickValid(): Boolean {
    val currentTimestamp = System.currentTimeMillis()
    return if (currentTimestamp - lastClickTime < 2000) {
      Logger.info(TAG, "PayUIHelper click is fast")
      false
    } else {
      Logger.info(TAG, "PayUIHelper click is valid")
      lastClickTime = currentTimestamp
      true
    }
  }

  companion object {
    private const val TAG = "PayUIHelper"
  }

  /** 第三方在线支付渠道的Adapter */
  class OnlineTypeAdapter(
          private val activity: PayActivity,
          data: ArrayList<PayOnlineType>?,
          protected val list: ArrayList<PayOnlineType>?
  ) : VerticalListLayout.Adapter<PayOnlineType>(list) {

    override fun getLayoutId(): Int {
      return R.layout.finance_item_pay_type
    }

    override fun bindView(position: Int, view: View?, type: PayOnlineType?) {
      if (type == null || view == null) {
        return
      }
      val logoView = view.findViewById<ImageView>(R.id.iv_pay_item_image)
      val nameView = view.findViewById<TextView>(R.id.tv_pay_item_name)
      val dividerView = view.findViewById<View>(R.id.view_pay_item_divider)
      // Only the balance row shows its divider line.
      if (type.isBalancePayMethod()) {
        dividerView.visibility = View.VISIBLE
      } else {
        dividerView.visibility = View.GONE
      }

      Glide.with(activity).load(type.logoUrl).into(logoView)
      // The balance row's label is formatted from the channel name and its balance; other rows
      // show the name alone.
      if (type.isBalancePayMethod()) {
        val nameFormat =
            AppContext.getString(R.string.finance_pay_balance_format)
        val name = String.format(nameFormat, type.payName, type.balance)
        nameView.text = name
      } else {
        nameView.text = type.payName
      }
    }
  }

  /** 付款页面快捷支付银行列表的Adapter */
  class BankListAdapter(
          private val activity: PayActivity,
          data: ArrayList<PayBank>?,
          protected val list: ArrayList<PayBank>?
  ) : VerticalListLayout.Adapter<PayBank>(list) {

    /**
     * Label strings are read once when the adapter is built, not on each bind.
     */
    private val bankNoFormat = AppContext.getString(R.string.finance_pay_bank_no_format)
    private val bankCardLabel = AppContext.getString(R.string.finance_pay_bank_card)
    private val creditCardLabel = AppContext.getString(R.string.finance_pay_credit_card)

    override fun getLayoutId(): Int {
      return R.layout.finance_item_pay_type
    }

    override fun bindView(position: Int, view: View?, bank: PayBank?) {
      if (bank == null || view == null) {
        return
      }

      val logoView = view.findViewById<ImageView>(R.id.iv_pay_item_image)
      val nameView = view.findViewById<TextView>(R.id.tv_pay_item_name)
      // Saved cards load their logo by URL, while the sentinel uses a local drawable and fixed
      // text.
      if (bank != PayBank.useNewBank) {
        Glide.with(activity).load(bank.bankUrl).into(logoView)
        // Without a bank name the text is not set at all. A missing tail number formats as an
        // empty string.
        if (bank.bankName != null) {
          val label = if (bank.isCreditCard) creditCardLabel else bankCardLabel
          val text: String = String.format(bankNoFormat, bank.bankName, label, bank.bankCardTailNo ?: "")
          nameView.text = text
        }
      } else {
        logoView.setImageResource(R.drawable.finance_pay_new_card)
        nameView.setText(R.string.finance_pay_use_new_card)
      }
    }
  }
}
