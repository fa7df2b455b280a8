/*
 * Shows the appraisal of a finished order. The order number comes from the launching intent,
 * FinishAppraisePresenter fetches the detail, and the result comes back through showDetail. With
 * no connection, or with a null detail, the content card is hidden and an empty view takes its
 * place. Otherwise bindDetail fills in the overall text and a VerticalListLayout with one row per
 * evaluation item, turning each numeric grade into a string resource. The wait dialog opens before
 * the request, and the presenter dismisses it on every outcome.
 */
package com.valronia.order.appraise.finish

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.CardView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.valronia.base.page.MvpActivity
import com.valronia.core.emptyview.EmptyView
import com.valronia.core.ui.CollectionUtils
import com.valronia.core.util.network.NetworkUtils
import com.valronia.core.widget.TopView
import com.valronia.core.widget.VerticalListLayout
import com.valronia.customer.api.bean.AppraiseDetail
import com.valronia.customer.api.bean.EvaluationItem
import com.valronia.order.R.id as ResId
import com.valronia.order.R.layout as ResLayout
import com.valronia.order.R.string as ResString

@Route(path = "/order/appraise/look")
class FinishAppraiseActivity : MvpActivity<FinishAppraisePresenter>(), AppraiseView {

    /**
     * Grade codes carried in EvaluationItem.evaluationGrade; bindItem maps 0, 1 and 2 to the
     * contentment, general and no_general strings.
     */
    companion object {
        private const val EVALUATION_STATE_POSITIVE =0
        private const val EVALUATION_STATE_MODERATE = 1
        private const val EVALUATION_STATE_NEGATIVE = 2
    }
    private var orderNo: String ?= ""
    override fun initView(savedInstanceState: Bundle?) {
        setContentView(ResLayout.order_activity_finish_appraise)
        orderNo = intent.getStringExtra("order_no")
        // Without an order number there is nothing to request, so the screen closes before the
        // network check and before the back button is wired.
        if(orderNo.isNullOrEmpty()){
            finish()
            return
        }
        if (NetworkUtils.isNetworkConnected(this)) {
            showWaitDialog(true)
            // The request is asynchronous, and showDetail is called only from the presenter's
            // success path; failure paths only close the wait dialog and leave the card as laid
            // out.
            presenter.loadAppraiseDetail(orderNo)
        } else {
            // No connection: hide the content and show the empty view instead
            findViewById<CardView>(ResId.card_view).visibility = View.GONE
            EmptyView(layoutInflater, findViewById<ViewGroup>(ResId.ll_root_group), 5).showNetworkError()
        }
        // Runs on both branches, so back still works on the offline empty view.
        findViewById<TopView>(ResId.top_view_back_title)
                .setLeftImageClickListener { finish() }
    }

    /**
     * A null detail from a successful response is treated as "no data", not as a network error.
     */
    override fun showDetail(detail: AppraiseDetail?) {
        if (detail == null) {
            findViewById<CardView>(ResId.card_view).visibility = View.GONE
            EmptyView(layoutInflater, findViewById<ViewGroup>(ResId.ll_root_group), EmptyView.TYPE_REQUEST_NODATA).showEmpty()
        } else {
            bindDetail(detail)
        }
    }

    /**
     * A null describe clears the text, and a null or empty evaluation list leaves the list view
     * without an adapter, so no rows appear.
     */
    private fun bindDetail(detail: AppraiseDetail?) {
        var  appraiseText:String? = detail?.describe
        findViewById<TextView>(ResId.tv_appraise).text = appraiseText

        var evaluationItems: ArrayList<EvaluationItem> ?= detail?.evaluationList

        if (CollectionUtils.isNotEmpty(evaluationItems)) {
            val adapter = object : VerticalListLayout.Adapter<EvaluationItem>(evaluationItems) {
                override fun getLayoutRes(): Int  = ResLayout.order_item_appraise_finish_layout

                @SuppressLint("SetTextI18n")
                override fun bindItem(position: Int, itemView: View?, item: EvaluationItem?) {
                    // Rows with a null item or view keep their inflated layout untouched.
                    if (null != item && null != itemView) {
                        val tvName:TextView = itemView.findViewById(ResId.tv_appraise_name)
                        val tvEvaluationState:TextView = itemView.findViewById(ResId.tv_satisfaction)
                        val tvAppraiseDetail: TextView = itemView.findViewById(ResId.tv_appraise_describe)
                        tvName.text = item.evaluationName
                        // A missing or unknown grade is shown as satisfied
                        when (item.evaluationGrade ?: EVALUATION_STATE_POSITIVE) {
                            EVALUATION_STATE_POSITIVE ->
                                tvEvaluationState.text =resources.getString(ResString.contentment)

                            EVALUATION_STATE_MODERATE ->
                                tvEvaluationState.text =resources.getString(ResString.general)

                            EVALUATION_STATE_NEGATIVE ->
                                tvEvaluationState.text =resources.getString(ResString.no_general)
                            else ->
                                tvEvaluationState.text =resources.getString(ResString.contentment)
                        }
                        tvAppraiseDetail.text = item.evaluateDescribe
                    }
                }
            }
            adapter.setItemBinder(AppraiseItemListener)
            val verticalListView: VerticalListLayout = findViewById(ResId.vertical_list_appraise_detail)
            verticalListView.adapter = adapter
        }

    }


    object AppraiseItemListener : VerticalListLayout.ItemBinder<EvaluationItem>{
        override fun onBindItem(position: Int, view: View?, item: EvaluationItem?) {
        }
    }


}
