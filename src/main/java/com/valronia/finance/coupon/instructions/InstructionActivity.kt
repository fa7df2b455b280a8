/*
 * Shows the details of one coupon passed in through intent extras, and lets the user act on it.
 * initView reads the extras and closes the screen if a required one is missing. It then styles the
 * header by rule type, enables or greys out the use button from the "enable" extra, fills the
 * notes list and grows the list to fit its rows. A button click either goes to the home page when
 * enterType is "my", or rebuilds a Coupon from the stored fields, posts it on EventBus and closes
 * when enterType is "choose".
 */
package com.valronia.finance.coupon.instructions

import android.os.Bundle
import android.view.View
import android.widget.ListView

import com.alibaba.android.arouter.facade.annotation.Route
import com.valronia.base.page.MvpActivity
import com.valronia.core.AppContext
import com.valronia.customer.api.bean.Coupon
import com.valronia.customer.api.event.EventCoupon
import com.valronia.finance.R
import kotlinx.android.synthetic.main.finance_activity_coupon_instruction.*
import org.greenrobot.eventbus.EventBus

/**
 * 优惠券使用说明
 *
 */
@Route(path = "/finance/choose/instruction")
class InstructionActivity : MvpActivity<CouponInstructionsPresenter>(), View.OnClickListener, CouponInstructionsView {
    private var adapter: InstructionAdapter? = null
    /**
     * Rule type 0 is the fallback from getIntExtra, and it matches no branch of the header switch.
     */
    private var ruleType: Int? = 0
    private var amount: String? = ""
    private var couponCode: String? = null
    private var reducedTotalPrice: String? = null
    /**
     * enterType and enabled are filled only after validation, copied from same-named locals that
     * shadow these fields.
     */
    private var enterType: String? = null
    private var enabled: String? = null

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.finance_activity_coupon_instruction)
        //奖券规则类型
        ruleType = intent?.getIntExtra("rule_type", 0)
        //奖券面额
        amount = intent?.getStringExtra("amount")
        //使用门槛
        val threshold: String? = intent?.getStringExtra("threshold")
        //有效期限
        val effectiveTerm: String? = intent?.getStringExtra("effective_term")
        val useTime: String? = intent?.getStringExtra("use_time")
        //适用范围
        val usableRange: String? = intent?.getStringExtra("usable_range")
        //使用须知
        val instructions: ArrayList<String>? = intent?.getStringArrayListExtra("instructions")
        //暂存Coupon code
        couponCode = intent?.getStringExtra("code")

        reducedTotalPrice = intent?.getStringExtra("reducedTotalPrice")
        //进入的时候的类型
        val enterType:String? = intent?.getStringExtra("enterType")
        //是否为可用优惠券
        val enabled:String? = intent?.getStringExtra("enable")


        // Every extra except rule_type and enterType must be present. If one is missing, finish
        // and return skip the rest of setup, including the listeners.
        if (amount == null || threshold == null || effectiveTerm == null || useTime == null || usableRange == null
                || instructions == null || couponCode == null || reducedTotalPrice == null || enabled == null) {
            finish()
            return
        }
        // The this-prefix assigns the fields, not the shadowing locals. enterType is not
        // validated, so it may be null here.
        this.enterType=enterType
        this.enabled=enabled

        // Rule types other than 1, 2 and 3 leave the header as the layout defines it.
        when (ruleType) {
            //满减券
            1 -> {
                // Only the full-amount type shows tv_sign. Types 2 and 3 show tv_text as a suffix
                // instead.
                tv_sign?.visibility = View.VISIBLE
                tv_coupon_instruc_name?.text = AppContext.getString(R.string.coupon_full_amount)
            }
        //天数券
            2 -> {
                tv_text?.visibility = View.VISIBLE
                tv_text?.text = AppContext.getString(R.string.coupon_tian)
                tv_coupon_instruc_name.text = AppContext.getString(R.string.coupon_full_day)
            }
        //折扣券
            3 -> {
                tv_text?.visibility = View.VISIBLE
                tv_text?.text = AppContext.getString(R.string.discount)
                tv_coupon_instruc_name.text = AppContext.getString(R.string.coupon_discount)
            }
        }
        tv_coupon_choose_amount?.text = amount
        tv_instruct_threshold?.text = threshold
        tv_coupon_effective_term?.text = effectiveTerm
        tv_instruc_use_time?.text = useTime
        tv_instruct_range?.text = usableRange
        // Only the exact string "0" disables the button. Any other value, including an empty
        // string, enables it.
        if ("0" == enabled) {
            tv_go_use_coupon.setBackgroundResource(R.drawable.circle_next_one)
            //去使用按钮
            tv_go_use_coupon?.isEnabled = false
        } else {
            tv_go_use_coupon.setBackgroundResource(R.drawable.round_rect_big_red)
            //去使用按钮
            tv_go_use_coupon?.isEnabled = true
        }

        // instructions is known to be non-null here because of the check above.
        adapter = InstructionAdapter(instructions, this)
        lv_instruct_use?.adapter = adapter
        // This must run after the adapter is set, because the height is measured from the
        // adapter's own rows.
        adjustListViewHeight(lv_instruct_use)

        initListeners()
    }

    private fun initListeners() {
        tv_go_use_coupon.setOnClickListener(this)

        //左侧按钮的
        top_view_coupon_instruct.setLeftImageClickListener {
            finish()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        //从我的优惠券点击进来的,直接进入主页面
            R.id.tv_go_use_coupon -> {
                // If enterType is null or any value other than "my" or "choose", the click does
                // nothing.
                if ("my" == enterType) {
                    AppContext.navigateToHome(this, 2)
                } else if ("choose" == enterType) {
                    val coupon = Coupon()
                    // These fields were checked to be non-null in initView. The fallbacks only
                    // satisfy the nullable types.
                    coupon.code = couponCode ?: ""
                    coupon.ruleType = (ruleType ?: 0)
                    coupon.amount = amount ?: ""
                    coupon.reducedTotalPrice = reducedTotalPrice ?: ""
                    //表示选择
                    EventBus.getDefault().post(EventCoupon.create(coupon))
                    finish()
                }
            }
        }
    }

    /**
     * Grows the list to fit all its rows, so it does not scroll on its own. Each row is measured
     * with unspecified bounds, and the gaps between rows are added on top. For example, 3 rows of
     * 40px with a 1px divider give 40*3 + 1*2 = 122.
     */
    fun adjustListViewHeight(listView: ListView) {
        var totalHeight = 0
        val adapter = listView.adapter
        if (adapter != null) {
            for (i in 0 until adapter.count) {
                // A null convertView makes the adapter inflate a fresh row for each measurement.
                val listItem = adapter.getView(i, null, listView)
                listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                totalHeight += listItem.measuredHeight
            }
            val params = listView.layoutParams
            // coerceAtLeast(0) keeps an empty list at 0 instead of subtracting one divider.
            params.height = totalHeight + listView.dividerHeight * (adapter.count - 1).coerceAtLeast(0)
            listView.layoutParams = params
        }
    }
}
