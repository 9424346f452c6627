/*
 * Rating dialog in which five star views hold a rating that starts at 5, a Lottie animation plays
 * over the stars when it opens, and the OK button's label and action depend on the rating. A
 * rating of 5 sends the user to the app store and records the jump; lower ratings open a feedback
 * activity with the task id and image path from setTaskInfo, which stay empty unless it is called
 * before the tap. Every star, the later button and the OK button share one click listener that
 * branches on the clicked view.
 */
package com.dranonix.art.generator.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import app.ui.binding.RateUsSatisfactionBinding
import com.dranonix.art.generator.activity.RateUsTeaseActivity
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.helper.UserPreferenceHelper
import com.dranonix.art.generator.utils.RegionUtils
import com.dranonix.art.generator.helper.AppUpdateHelper

class RateUsDialog2(context: Context) : BaseDialog(context) {

    private val binding = RateUsSatisfactionBinding.inflate(layoutInflater)
    private var rating = 5
    private var taskId = ""
    private var imagePath = ""

    @SuppressLint("ClickableViewAccessibility")
    private fun setupSatisfactionView() {
        val desc1 = context.getString(R.string.rate_us_satisfaction_dialog_v2_desc2)
        val highLightSS1 = SpannableStringBuilder(desc1).apply {
            val colorSpan = ForegroundColorSpan(Color.parseColor("#BBC7F1"))
            // Colors only the first "10" in the text, two characters long.
            val startIndex = desc1.indexOf("10")
            val endIndex = startIndex + 2
            setSpan(colorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        binding.tvDesc2.text = highLightSS1

        binding.lottieView.apply {
            // 设置Lottie文件路径
            setAnimation("lottie/rate_star_new/data.json")
            // 设置图片资源文件夹（如果Lottie文件中使用了图片）
            setImageAssetsFolder("lottie/rate_star_new")
            animate()
            scaleType = ImageView.ScaleType.CENTER_CROP
            // The star views are hidden while the animation plays and come back when it ends, with
            // the animation view hidden again, so the animation stands in for the stars until it
            // finishes.
            addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    binding.ivStar1.visibility = View.INVISIBLE
                    binding.ivStar2.visibility = View.INVISIBLE
                    binding.ivStar3.visibility = View.INVISIBLE
                    binding.ivStar4.visibility = View.INVISIBLE
                    binding.ivStar5.visibility = View.INVISIBLE
                    binding.lottieView.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)

                    binding.ivStar1.visibility = View.VISIBLE
                    binding.ivStar2.visibility = View.VISIBLE
                    binding.ivStar3.visibility = View.VISIBLE
                    binding.ivStar4.visibility = View.VISIBLE
                    binding.ivStar5.visibility = View.VISIBLE
                    binding.lottieView.visibility = View.INVISIBLE
                }
            })
            // 开始播放动画
            playAnimation()

            // Consumes every touch on the animation view.
            setOnTouchListener { _, _ -> true }
        }

        // Applies the default rating of 5 to the stars and the button text.
        updateStars()
    }

    private fun bindClickListeners() {
        binding.ivStar1.setOnClickListener(ratingClickListener)
        binding.ivStar2.setOnClickListener(ratingClickListener)
        binding.ivStar3.setOnClickListener(ratingClickListener)
        binding.ivStar4.setOnClickListener(ratingClickListener)
        binding.ivStar5.setOnClickListener(ratingClickListener)
        binding.tvBtnLater.setOnClickListener(ratingClickListener)
        binding.tvBtnOk.setOnClickListener(ratingClickListener)
    }

    /**
     * Stars up to the rating are selected, so rating 3 selects stars 1 to 3. The OK label points
     * to the store only at 5.
     */
    private fun updateStars() {
        binding.ivStar1.isSelected = rating >= 1
        binding.ivStar2.isSelected = rating >= 2
        binding.ivStar3.isSelected = rating >= 3
        binding.ivStar4.isSelected = rating >= 4
        binding.ivStar5.isSelected = rating >= 5

        if (rating == 5) {
            binding.tvBtnOk.setText(R.string.Rate_Us_on_Play_Store)
        } else {
            binding.tvBtnOk.setText(R.string.gpt_feedback)
        }
    }

    private fun setRating(value: Int) {
        rating = value
        updateStars()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupSatisfactionView()
        bindClickListeners()
    }

    /**
     * Initialized at construction, before onCreate runs bindClickListeners, so the views receive a
     * non-null listener.
     */
    private val ratingClickListener = View.OnClickListener { view ->
        when (view) {
            binding.ivStar1 -> setRating(1)
            binding.ivStar2 -> setRating(2)
            binding.ivStar3 -> setRating(3)
            binding.ivStar4 -> setRating(4)
            binding.ivStar5 -> setRating(5)
            binding.tvBtnLater -> animateOut()
            binding.tvBtnOk -> {
                if (rating == 5) {
                    // A failure to open the store is printed and swallowed; the jump is still
                    // marked and the dialog still closes.
                    try {
                        AppUpdateHelper.getInstance().openAppStore(context)
                    } catch (ignored: Exception) {
                        ignored.printStackTrace()
                    }
                    UserPreferenceHelper.markSpHasJumped()
                } else {
                    RateUsTeaseActivity.launchWithTask(this@RateUsDialog2.context, RateUsTeaseActivity.enterTypeDefault, taskId, imagePath)
                }
                // Both OK paths close the dialog afterwards.
                animateOut()
            }
        }
    }

    fun setTaskInfo(taskId: String, imagePath: String) {
        this.taskId = taskId
        this.imagePath = imagePath
    }
}
