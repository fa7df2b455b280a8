/*
 * Lets the user rate an order against a server-supplied list of appraisal types and submit the
 * ratings with an optional text reason. initView reads the order number and asks the presenter for
 * the types. showAppraiseTypes then builds one row per type and seeds every type as satisfied in
 * selectedGrades. Radio changes in a row overwrite that type's grade. The submit button turns the
 * map into Evaluation objects, lets the presenter check the reason length and sends everything.
 * The presenter then calls showSubmitSuccess, whose dialog routes to the order list.
 */
package com.valronia.order.appraise

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.base.page.MvpActivity
import com.valronia.core.AppContext
import com.valronia.core.dialog.DialogUtils
import com.valronia.core.dialog.RemindTitleDialog
import com.valronia.core.emptyview.EmptyView
import com.valronia.core.log.Logger
import com.valronia.core.ui.CollectionUtils
import com.valronia.core.util.network.NetworkUtils
import com.valronia.core.widget.FunctionTextView
import com.valronia.core.widget.TopView
import com.valronia.core.widget.VerticalListLayout
import com.valronia.customer.api.bean.AppraiseType
import com.valronia.customer.api.bean.Evaluation
import com.valronia.customer.api.bean.EvaluationItem
import com.valronia.order.R.id as ResId
import com.valronia.order.R.layout as ResLayout
import com.valronia.order.R.string as ResString

/**
 * 编辑订单评价页面
 */
@Route(path = "/order/appraise/submit")
class EditAppraiseActivity : MvpActivity<EditAppraisePresenter>(), EditAppraiseView {

    /**
     * Rebuilt from selectedGrades on every submit click and then handed to the presenter; because
     * it is a field, the same list object is reused across clicks.
     */
    private val evaluations = arrayListOf<Evaluation>()
    /**
     * Grade per evaluation id, kept in insertion order so the submitted list follows the order the
     * types were added. A type with a null id is stored under key 0, so several such types end up
     * sharing one entry.
     */
    private val selectedGrades = linkedMapOf<Int, Int>()
    private var orderNo: String? = ""

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(ResLayout.order_activity_edit_appraise)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        orderNo = intent.getStringExtra("order_no")
        // Without an order number the page finishes and returns before initListeners, so no
        // buttons or text watcher are ever wired up.
        if (orderNo.isNullOrEmpty()) {
            finish()
            return
        }
        // Offline, no request is made: the form is hidden behind a network error view, though the
        // listeners below are still attached. Online, the wait dialog stays up until one of the
        // presenter's callbacks dismisses it.
        if (NetworkUtils.isNetworkConnected(this)) {
            showWaitDialog(true)
            presenter.loadAppraiseTypes()
        } else {
            findViewById<ScrollView>(ResId.scroll_view).visibility = View.GONE
            EmptyView(layoutInflater, findViewById<ViewGroup>(ResId.ll_root_group), 5).showNetworkError()
        }
        initListeners()
    }

    /**
     * Trimmed, so leading and trailing spaces count toward neither the character counter nor the
     * presenter's 150-character check.
     */
    override fun getReportReason(): String {
        val editText: EditText = findViewById(ResId.et_report_reason)
        return editText.text.toString().trim()
    }

    private fun initListeners() {
        findViewById<TopView>(ResId.top_view_back_title).setLeftImageClickListener { finish() }
        findViewById<TopView>(ResId.top_view_back_title).setRightTextClickListener { AppContext.navigateToHome(this, 2) }

        findViewById<FunctionTextView>(ResId.btn_submit_appraise).setOnClickListener {
            Logger.debug("map---$selectedGrades")
            // 每次提交前重新生成评价列表，避免重复提交时条目重复
            evaluations.clear()
            if (CollectionUtils.isNotEmpty(selectedGrades)) {
                for ((id, grade) in selectedGrades) {
                    evaluations.add(Evaluation().apply {
                        evaluationId = id
                        evaluationGrade = grade
                    })
                }
            }
            // The wait dialog and the request happen only when the reason passes; a rejected
            // reason leaves the page unchanged, and the presenter's toast says why.
            if (presenter.isReportReasonValid()) {
                showWaitDialog(true)
                presenter.submitAppraise(orderNo, evaluations, getReportReason())
            }
        }

        findViewById<EditText>(ResId.et_report_reason).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable) {
                // Shows the trimmed length against 150, the same limit isReportReasonValid
                // enforces; typing 155 characters shows 155/150, and the next submit is refused.
                val length = getReportReason().length
                findViewById<TextView>(ResId.tv_char_length).text = "$length/150"
            }
        })
    }

    override fun showAppraiseTypes(typeList: ArrayList<AppraiseType>?) {
        // A null or empty list hides the form and shows an empty view, leaving selectedGrades
        // empty.
        if (!CollectionUtils.isNotEmpty(typeList)) {
            findViewById<ScrollView>(ResId.scroll_view).visibility = View.GONE
            EmptyView(layoutInflater, findViewById<ViewGroup>(ResId.ll_root_group), EmptyView.TYPE_REQUEST_NODATA).showEmpty()
            return
        }
        setupAppraiseList(typeList)
        val count = typeList?.size ?: 0
        // Example: types with ids 7 and 9 give {7=SATISFACTION, 9=SATISFACTION}. Picking
        // rb_general on row 9 later turns this into {7=SATISFACTION, 9=ORDINARY} without changing
        // the order, and submit sends two Evaluations.
        for (index in 0 until count) {
            // 默认每项评价为满意
            selectedGrades[typeList?.get(index)?.evaluationId ?: 0] = EvaluationItem.SATISFACTION
        }
    }

    override fun showSubmitSuccess() {
        val dialog = RemindTitleDialog(this)
        dialog.setTitle(AppContext.getString(ResString.order_comment_success))
        dialog.setMessage(AppContext.getString(ResString.order_thanks_comment))
        dialog.setButtonText(AppContext.getString(ResString.text_completed))
        // Neither the back key nor an outside tap closes the dialog, so the button's navigation is
        // the only way onward.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setListener(object : RemindTitleDialog.ButtonListener {
            override fun onButtonClick(dialog: RemindTitleDialog, v: View) {
                // Opens the order list with this order number; FLAG_ACTIVITY_CLEAR_TOP removes the
                // activities above an existing instance of the target from the task.
                ARouter.getInstance()
                        .build("/order/list")
                        .withString("order_no", orderNo)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation()
            }
        })
        DialogUtils.showDialog(this, dialog)
    }

    private fun setupAppraiseList(typeList: ArrayList<AppraiseType>?) {
        val adapter = object : VerticalListLayout.Adapter<AppraiseType>(typeList) {
            override fun getLayoutRes() = ResLayout.order_item_appraise_layout

            @SuppressLint("SetTextI18n")
            override fun bindItem(position: Int, itemView: View?, item: AppraiseType?) {
                if (item == null || itemView == null) {
                    return
                }
                val appraiseTitle = itemView.findViewById<TextView>(ResId.tv_appraise_name)
                val appraiseDescribe = itemView.findViewById<TextView>(ResId.tv_appraise_describe)
                val radioGroup = itemView.findViewById<RadioGroup>(ResId.rg_server_grade)

                appraiseTitle.text = item.evaluationName
                appraiseDescribe.text = item.evaluationDescribe
                // The listener fires only on a change, so an untouched row keeps the SATISFACTION
                // default seeded in showAppraiseTypes; any checked id other than the three handled
                // buttons leaves the map unchanged.
                radioGroup.setOnCheckedChangeListener { group, checkedId ->
                    when (checkedId) {
                        ResId.rb_contentment -> {
                            //满意
                            selectedGrades[item.evaluationId ?: 0] = EvaluationItem.SATISFACTION
                        }

                        ResId.rb_general -> {
                            //一般
                            selectedGrades[item.evaluationId ?: 0] = EvaluationItem.ORDINARY
                        }

                        ResId.rb_no_general -> {
                            //不满意
                            selectedGrades[item.evaluationId ?: 0] = EvaluationItem.NO_SATISFACTION
                        }
                    }
                }
            }
        }
        // Registers NoOpAppraiseListener, whose bindItem does nothing, as the item binder before
        // the adapter is attached to the list view.
        adapter.setItemBinder(NoOpAppraiseListener)
        findViewById<VerticalListLayout>(ResId.vertical_appraise_list).adapter = adapter
    }

    private object NoOpAppraiseListener : VerticalListLayout.ItemBinder<AppraiseType> {
        override fun bindItem(position: Int, itemView: View?, item: AppraiseType?) {}
    }

    companion object
}
