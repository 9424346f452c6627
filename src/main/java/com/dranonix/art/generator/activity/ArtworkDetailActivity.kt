/*
 * Shows one template found by its templateId. openDetail passes only the id, and onCreate looks it
 * up in ArtworkViewModel2, closing the page when nothing matches. The preview, prompt and style
 * name come from that artwork, the copy icon puts the prompt on the clipboard, and draw hands the
 * artwork to the base class's openArtwork. The base class gets its view-model holder, content
 * container and active state from the overrides here.
 */
package com.dranonix.art.generator.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.ActivityArtworkDetailBinding
import com.bumptech.glide.Glide
import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.Lazy
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.vm.ArtworkViewModel2

/**
 * A template's detail page: its preview, prompt and style, with "draw" to create with it (the
 * artwork-loading flow: login, points, photo, generate).
 */
class ArtworkDetailActivity : ArtworkLoadActivity() {

    private val binding by lazy { ActivityArtworkDetailBinding.inflate(layoutInflater) }
    /**
     * Created on first use and handed to the base class through getViewModelHolder.
     */
    private val viewModelHolder = Lazy { ViewModelProvider(this) }
    private var artwork: Artwork? = null

    override fun getViewModelHolder(): Lazy<ViewModelProvider> = viewModelHolder

    override fun getContentContainer(): ViewGroup = binding.root as ViewGroup

    /**
     * Counts as active only while resumed.
     */
    override fun isActivityActive(): Boolean = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // A missing extra or an unknown id yields null, and the page closes before any view is
        // bound.
        val current = ArtworkViewModel2.getInstance().findArtworkByTemplateId(intent.getStringExtra(KEY_ARTWORK_ID))
        if (current == null) {
            finish()
            return
        }
        artwork = current
        Glide.with(binding.ivDisplayImage).load(current.previewUrl).into(binding.ivDisplayImage)
        // The prompt is computed once and reused by the copy button.
        val prompt = current.getDisplayPrompt(this)
        binding.tvPrompt.text = prompt
        binding.tvStyle.text = current.getDisplayName(getString(R.string.language_key))
        binding.ivIconBack.setOnClickListener { finish() }
        binding.ivIconCopy.setOnClickListener {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as android.content.ClipboardManager
            // A null prompt is copied as an empty string.
            clipboard.setPrimaryClip(android.content.ClipData.newPlainText("prompt", prompt ?: ""))
            ToastUtils.showToast(getString(R.string.Copied))
        }
        binding.btnDraw.setOnClickListener { openArtwork(current, false) }
    }

    companion object {
        private const val KEY_ARTWORK_ID = "artwork_id"

        @JvmStatic
        fun openDetail(activity: Activity, artwork: Artwork) {
            // Only the templateId travels; the artwork is looked up again when the page opens.
            activity.startActivity(Intent(activity, ArtworkDetailActivity::class.java).putExtra(KEY_ARTWORK_ID, artwork.templateId))
        }
    }
}
