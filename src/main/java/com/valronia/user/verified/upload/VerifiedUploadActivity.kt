/*
 * Lets the user upload photos of both sides of an ID card, runs OCR on each through the presenter,
 * and then sends the name and number on to a guide page. Each ImageGetter callback stores its
 * image URL, shows the image, opens the wait dialog and starts the OCR call for that side. The
 * presenter answers through the four show methods, which close the dialog, mark that side as
 * finished, and refresh the information panel and the Next button. Edits in the two text fields
 * feed the same button check through a TextWatcher. An EventRecognition posted on the EventBus
 * opens the success page and closes this screen.
 */
package com.valronia.user.verified.upload

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.base.page.MvpActivity
import com.valronia.core.AppContext
import com.valronia.core.bean.event.EventRecognition
import com.valronia.core.glide.GlideLoader
import com.valronia.core.log.Logger
import com.valronia.core.widget.TopView
import com.valronia.customer.api.bean.OcrInfo
import com.valronia.thirdplatform.image.ImageGetter
import com.valronia.user.R
import java.io.File
import kotlinx.android.synthetic.main.user_activity_verified_upload.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/user/verified/upload")
class VerifiedUploadActivity : MvpActivity<VerifiedUploadPresenter>(), View.OnClickListener,
        VerifiedUploadView {
  companion object {

  }

  /**
   * URL of the uploaded front image. It is saved across recreation and passed to the success page.
   */
  private var positiveUrl: String? = null
  private var negativeUrl: String? = null
  /**
   * Both front callbacks set this, on success or failure, so it means the front attempt has
   * finished, not that it worked. Together with backRecognized it gates the Next button and the
   * information panel.
   */
  private var frontRecognized: Boolean = false
  private var backRecognized = false
  /**
   * Only the front callbacks assign this: true on front failure, or when OCR returned no name. The
   * back callbacks only read it.
   */
  private var verifyFailed = false
  private var name: String? = null
  private var idNum: String? = null
  /**
   * Log ids from each side's OCR result, joined as the guide page's log_id.
   */
  private var positiveLogId: String? = null
  private var negativeLogId: String? = null

  /**
   * Front side: a successful upload shows the image in iv_card_positive and starts front OCR. An
   * error is only logged, so no dialog opens and no flag changes.
   */
  private val positiveUploader = ImageGetter(this, object : ImageGetter.Callback {
    override fun onError() {
      Logger.info("VerifiedUploadActivity", "## onGetImageFailure")
    }

    override fun onSuccess(imageFile: File, url: String) {
      positiveUrl = url
      GlideLoader.load(this@VerifiedUploadActivity, url, R.drawable.icon_card_pos, iv_card_positive,
              10)
      // The wait dialog is closed by showFrontOcrResult or showFrontOcrFailed.
      showWaitDialog(true)
      presenter.loadFrontOcr()
      if (AppContext.isDebug()) {
        Logger.info("VerifiedUploadActivity",
                "## ${Thread.currentThread().name} onGetImageSuccess,file:${imageFile.absolutePath},url:$url")
      }
    }
  })
  private val negativeUploader = ImageGetter(this, object : ImageGetter.Callback {
    override fun onError() {
      Logger.info("VerifiedUploadActivity", "## onGetImageFailure")
    }

    override fun onSuccess(imageFile: File, url: String) {
      // Assigned before loadBackOcr, so getBackImageUrl already returns this upload during that call.
      negativeUrl = url
      GlideLoader.load(this@VerifiedUploadActivity, url, R.drawable.icon_card_neg, iv_card_negative,
              10)
      showWaitDialog(true)
      presenter.loadBackOcr()
      if (AppContext.isDebug()) {
        Logger.info("VerifiedUploadActivity",
                "## ${Thread.currentThread().name} onGetImageSuccess,file:${imageFile.absolutePath},url:$url")
      }
    }
  })

  override fun initView(savedInstanceState: Bundle?) {
    setContentView(R.layout.user_activity_verified_upload)
    EventBus.getDefault().register(this)
    // The bundle keys here must match those written in onSaveInstanceState.
    if (savedInstanceState != null) {
      positiveUrl = savedInstanceState.getString("keyPositiveUrl")
      negativeUrl = savedInstanceState.getString("keyNegativeUrl")
      name = savedInstanceState.getString("keyName")
      idNum = savedInstanceState.getString("keyNum")
      positiveLogId = savedInstanceState.getString("keyPositiveLogId")
      negativeLogId = savedInstanceState.getString("keyNegativeLogId")
    }
    // Reloads the previews so a recreated screen shows images that were already uploaded, without
    // starting OCR again.
    if (positiveUrl != null) {
      GlideLoader.load(this, positiveUrl!!, R.drawable.icon_card_pos, iv_card_positive,
              10)
    }
    if (negativeUrl != null) {
      GlideLoader.load(this, negativeUrl!!, R.drawable.icon_card_neg, iv_card_negative,
              10)
    }
    initListeners()
  }

  override fun onSaveInstanceState(outState: Bundle?) {
    outState?.putString("keyPositiveUrl", positiveUrl)
    outState?.putString("keyNegativeUrl", negativeUrl)
    outState?.putString("keyName", name)
    outState?.putString("keyNum", idNum)
    outState?.putString("keyPositiveLogId", positiveLogId)
    outState?.putString("keyNegativeLogId", negativeLogId)
    super.onSaveInstanceState(outState)
  }

  override fun finish() {
    // Both image getters are released before the base finish runs, and this includes the two
    // finish calls made in this class.
    positiveUploader.release()
    negativeUploader.release()
    super.finish()
  }

  override fun onClick(view: View?) {
    view?.apply {
      when (id) {
        R.id.iv_card_positive -> {
          positiveUploader.launch("idPhoto")
        }
        R.id.iv_card_negative -> {
          negativeUploader.launch("idBadge")
        }
        R.id.tv_certifi_next_one -> {
          ARouter.getInstance().build("/user/verified/guide")
                  .withString("name", et_user_card_name?.text?.toString()?.trim())
                  .withString("id_card", et_user_card_num?.text?.toString()?.trim())
                  .withString("log_id", positiveLogId + "," + negativeLogId)
                  .navigation()
        }
      }
    }
  }

  private fun initListeners() {
    // Next starts disabled. Only the text watcher and the four OCR callbacks change its state
    // afterwards.
    tv_certifi_next_one?.isEnabled = false
    iv_card_positive.setOnClickListener(this)
    iv_card_negative.setOnClickListener(this)
    tv_certifi_next_one.setOnClickListener(this)
    et_user_card_name.addTextChangedListener(textWatcher)
    et_user_card_num.addTextChangedListener(textWatcher)
    top_view_vertified_upload.setLeftImageClickListener {
      finish()
    }
  }

  private val textWatcher = object : TextWatcher {
    override fun afterTextChanged(editable: Editable) {

    }

    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
    }

    // Runs for edits in either field, including the setText calls in showFrontOcrResult. The
    // button is enabled only when both fields have text and both sides have finished. For example,
    // name "A" with an empty number leaves it disabled.
    override fun onTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {
      val nameLength = et_user_card_name?.text?.toString()?.length ?: 0
      val numLength = et_user_card_num?.text?.toString()?.length ?: 0
      if (nameLength > 0 && numLength > 0 && frontRecognized && backRecognized) {
        tv_certifi_next_one.setBackgroundResource(R.drawable.round_rect_big_red)
        tv_certifi_next_one?.isEnabled = true
      } else {
        tv_certifi_next_one.setBackgroundResource(R.drawable.circle_next_one)
        tv_certifi_next_one?.isEnabled = false
      }
    }
  }

  /**
   * MAIN mode delivers on the main thread, so this can start navigation directly. It sends the
   * current field text and both image URLs, then finishes this screen.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEventMainThread(event: EventRecognition) {
    ARouter.getInstance().build("/user/verified/success")
            .withString("name", et_user_card_name?.text?.toString()?.trim())
            .withString("id_card", et_user_card_num?.text?.toString()?.trim())
            .withString("positive_url", positiveUrl)
            .withString("negative_url", negativeUrl)
            .navigation()
    finish()
  }

  override fun onDestroy() {
    EventBus.getDefault().unregister(this)
    super.onDestroy()
  }

  override fun showFrontOcrFailed() {
    dismissWaitDialog()
    // A failed front still counts as finished. Once the back is done, the panel opens with the
    // failure text, and text typed into the fields can still enable Next.
    frontRecognized = true
    verifyFailed = true
    if (frontRecognized && backRecognized) {
      ll_card_informaiton?.visibility = View.VISIBLE
      tv_user_vertify_fail?.visibility = View.VISIBLE
    } else {
      // Until the back side finishes, the failure text stays hidden.
      tv_user_vertify_fail?.visibility = View.INVISIBLE
    }
    val nameLength = et_user_card_name?.text?.toString()?.length ?: 0
    val numLength = et_user_card_num?.text?.toString()?.length ?: 0
    if (nameLength > 0 && numLength > 0 && frontRecognized && backRecognized) {
      tv_certifi_next_one.setBackgroundResource(R.drawable.round_rect_big_red)
      tv_certifi_next_one?.isEnabled = true
    } else {
      tv_certifi_next_one.setBackgroundResource(R.drawable.circle_next_one)
      tv_certifi_next_one?.isEnabled = false
    }
  }

  override fun showFrontOcrResult(ocrInfo: OcrInfo?) {
    dismissWaitDialog()
    name = ocrInfo?.name
    idNum = ocrInfo?.num
    positiveLogId = ocrInfo?.logId
    // setText fires the text watcher before frontRecognized is set below, so that check still sees
    // the old flag. The check at the end of this method is the one that uses the new value.
    et_user_card_name?.setText(ocrInfo?.name)
    et_user_card_num?.setText(ocrInfo?.num)
    frontRecognized = true
    // A result with an empty or missing name counts as failed. For example, name null gives
    // verifyFailed true, even though any number returned is still filled in.
    verifyFailed = name.isNullOrEmpty()
    if (frontRecognized && backRecognized) {
      ll_card_informaiton?.visibility = View.VISIBLE
      if (verifyFailed) {
        tv_user_vertify_fail?.visibility = View.VISIBLE
      } else {
        tv_user_vertify_fail?.visibility = View.INVISIBLE
      }
    }
    val nameLength = et_user_card_name?.text?.toString()?.length ?: 0
    val numLength = et_user_card_num?.text?.toString()?.length ?: 0
    if (nameLength > 0 && numLength > 0 && frontRecognized && backRecognized) {
      tv_certifi_next_one.setBackgroundResource(R.drawable.round_rect_big_red)
      tv_certifi_next_one?.isEnabled = true
    } else {
      tv_certifi_next_one.setBackgroundResource(R.drawable.circle_next_one)
      tv_certifi_next_one?.isEnabled = false
    }
  }

  override fun showBackOcrResult(ocrInfo: OcrInfo?) {
    dismissWaitDialog()
    // Back OCR supplies only a log id. The name and number come from the front result.
    negativeLogId = ocrInfo?.logId
    backRecognized = true
    // Whichever side finishes second opens the panel. verifyFailed reflects the front result only.
    if (frontRecognized && backRecognized) {
      if (verifyFailed) {
        tv_user_vertify_fail?.visibility = View.VISIBLE
      } else {
        tv_user_vertify_fail?.visibility = View.INVISIBLE
      }
      ll_card_informaiton?.visibility = View.VISIBLE
    }
    val nameLength = et_user_card_name?.text?.toString()?.length ?: 0
    val numLength = et_user_card_num?.text?.toString()?.length ?: 0
    if (nameLength > 0 && numLength > 0 && frontRecognized && backRecognized) {
      tv_certifi_next_one.setBackgroundResource(R.drawable.round_rect_big_red)
      tv_certifi_next_one?.isEnabled = true
    } else {
      tv_certifi_next_one.setBackgroundResource(R.drawable.circle_next_one)
      tv_certifi_next_one?.isEnabled = false
    }
  }

  override fun showBackOcrFailed() {
    dismissWaitDialog()
    // A back failure leaves negativeLogId unchanged, so an earlier id, or null, is what gets sent
    // to the guide page.
    backRecognized = true
    if (frontRecognized && backRecognized) {
      if (verifyFailed) {
        tv_user_vertify_fail?.visibility = View.VISIBLE
      } else {
        tv_user_vertify_fail?.visibility = View.INVISIBLE
      }
      ll_card_informaiton?.visibility = View.VISIBLE
    }
    val nameLength = et_user_card_name?.text?.toString()?.length ?: 0
    val numLength = et_user_card_num?.text?.toString()?.length ?: 0
    if (nameLength > 0 && numLength > 0 && frontRecognized && backRecognized) {
      tv_certifi_next_one.setBackgroundResource(R.drawable.round_rect_big_red)
      tv_certifi_next_one?.isEnabled = true
    } else {
      tv_certifi_next_one.setBackgroundResource(R.drawable.circle_next_one)
      tv_certifi_next_one?.isEnabled = false
    }
  }

  /**
   * These return null until the matching upload succeeds or a saved URL is restored.
   */
  override fun getFrontImageUrl(): String? = positiveUrl

  override fun getBackImageUrl(): String? = negativeUrl
}
