/*
 * Shows a popup for a face-detection result. It displays the image at imagePath with a message,
 * and two controls both close it. A non-empty errorMessage is shown as plain text. Otherwise a
 * default message is shown with a tappable requirement part, which closes this popup and opens
 * ArtTemplateSelectImageTipDialog. show() is showWithError with an empty message, so it always
 * gets the default text.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import app.ui.binding.TitleMessageDialogBinding
import com.bumptech.glide.Glide
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.TextViewUtil
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.XPopup

class MediaDetectFaceDialog(context: Context, private val imagePath: String, private val errorMessage: String) : CenterPopupView(context) {

    /**
     * Created on first access, which happens in setupViews during onCreate.
     */
    private val r by lazy { TitleMessageDialogBinding.bind(this) }

    private fun setupViews() {

        r.root.setBackgroundResource(R.drawable.shape_bg_232329_10dp)

        // The image is loaded by Glide from the file path string passed in.
        Glide.with(r.displayImage).load(imagePath).into(r.displayImage)

        // The done text and the cancel icon have separate listeners, but both only dismiss.
        r.doneText.setOnClickListener(close)
        r.cancelIcon.setOnClickListener(back)

        r.messageText.apply {
            // An empty string, which is what show() passes, takes the else branch and builds the
            // clickable default message.
            if (!TextUtils.isEmpty(errorMessage)) {
                text = errorMessage
            } else {
                // The requirement part of the message is tappable and opens the template tips
                TextViewUtil.setClickableText(r.messageText, this@MediaDetectFaceDialog.context.getString(R.string.dialog_media_detect_face_message),
                    this@MediaDetectFaceDialog.context.getString(R.string.dialog_media_detect_face_require), Color.WHITE
                ) { openTemplateSelect() }
            }
        }

    }

    /**
     * This has its own fast-click guard because the text span calls it directly. It dismisses this
     * popup before opening the template tip, so the two popups do not stack.
     */
    private fun openTemplateSelect() {
        if (ClickUtils.isFastClick()) return
        dismiss()

        ArtTemplateSelectImageTipDialog.show(context, true, 4)
    }

    private val close = View.OnClickListener {
        if (ClickUtils.isFastClick()) return@OnClickListener
        dismiss()
    }

    private val back = View.OnClickListener {
        if (ClickUtils.isFastClick()) return@OnClickListener
        dismiss()
    }

    override fun onCreate() {
        super.onCreate()

        setupViews()
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_media_detect_face

    companion object {

        @JvmStatic
        fun show(context: Context, path: String) {
            showWithError(context, path, "")
        }

        @JvmStatic
        fun showWithError(context: Context, path: String, errMessage: String) {
            val popup = MediaDetectFaceDialog(context, path, errMessage)

            // Outside taps do not close this popup but back press does; the remaining flags set
            // the bar colors and visibility that XPopup applies while it shows.
            val builder = XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(true)
                .navigationBarColor(Color.BLACK)
                .shadowBgColor(Color.parseColor("#B3000000"))
                .hasShadowBg(true)
                .hasNavigationBar(false)
                .hasStatusBar(true)

            builder.asCustom(popup).show()
        }

    }

}
