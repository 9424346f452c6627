package com.dranonix.art.generator.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import app.ui.binding.ImgToImgGuideBinding
import com.bumptech.glide.Glide
import com.dranonix.art.generator.activity.enterActivityHelper.EnterActivityHelper
import com.dranonix.art.generator.helper.DemoMediaHelper

/**
 * First-time introduction to image to image: an example and a "try" button that opens the
 * image-to-image editor.
 */
class ImgToImgGuideActivity : BaseDialogActivity() {

    private val binding by lazy { ImgToImgGuideBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.ivBtnBack.setOnClickListener { finish() }
        binding.tvBtnTry.setOnClickListener {
            EnterActivityHelper.imgToImg().build().start(this)
            finish()
        }
        // The first downloaded album demo shows what image to image does.
        DemoMediaHelper.getAllDemos().firstOrNull()?.demoMediaItem?.uploadImageLocalPath?.let { path ->
            val image = ImageView(this).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            binding.rlDisplayContain.addView(image)
            Glide.with(image).load(path).into(image)
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ImgToImgGuideActivity::class.java))
        }
    }
}
