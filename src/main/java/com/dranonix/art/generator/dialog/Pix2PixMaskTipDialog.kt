package com.dranonix.art.generator.dialog

import android.content.Context
import android.os.Bundle
import app.ui.binding.Pix2PixMaskAutoTipBinding
import com.bumptech.glide.Glide
import com.dranonix.art.generator.bean.config.dream.QuadeVelStyleItemList
import com.dranonix.art.generator.cn.R

/**
 * Explains how a pix2pix style group masks the picture: the group's name, its explanation and
 * its recommended-mask picture, closed with the cancel button (or back, which animates out).
 */
class Pix2PixMaskTipDialog(context: Context, private val styleGroup: QuadeVelStyleItemList) : BaseDialog(context) {

    private val binding = Pix2PixMaskAutoTipBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.tvTitle.text = styleGroup.groupNameDisplay
        binding.tvMessage.text = styleGroup.demoExplainDisplay
        Glide.with(binding.ivImage)
            .load(styleGroup.recommendImage)
            .placeholder(R.drawable.dream_style_placeholder)
            .into(binding.ivImage)
        binding.ivBtnCancel.setOnClickListener { animateOut() }
    }
}
