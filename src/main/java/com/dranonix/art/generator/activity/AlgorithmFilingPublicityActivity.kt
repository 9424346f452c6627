/*
 * Shows a static screen that only closes itself. Its back icon finishes the activity.
 */
package com.dranonix.art.generator.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.ui.binding.AlgorithmFilingPublicityBinding

/**
 * 算法备案信息公示页面
 */
class AlgorithmFilingPublicityActivity : AppCompatActivity() {

    /**
     * Lazy, so the layout is inflated on first access, which happens in onCreate.
     */
    val binding by lazy { AlgorithmFilingPublicityBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        setupClickListeners()
    }

    private fun setupClickListeners() {
        // 返回按钮
        binding.ivBack.setOnClickListener { finish() }
    }
}
