/*
 * Shows a vertical list of guide features, each with a title, a description, an asset image and an
 * optional asset video. When the user picks one, its type string goes to GuideActivity and this
 * screen closes. The fixed features list in the companion is handed to FeatureAdapter once in
 * onCreate, and the adapter's select callback routes to onFeatureClick. Video playback through
 * VideoPlayHelper follows the lifecycle: onResume initializes it, registers the RecyclerView and
 * plays, while onPause clears the resumed flag and releases it, so the helper is set up again on
 * every resume.
 */
package com.dranonix.art.generator.activity.guide

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranonix.art.generator.activity.BaseDialogActivity
import com.dranonix.art.generator.adapter.FeatureAdapter
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.helper.VideoPlayHelper
import com.dranonix.art.generator.helper.VideoPlayHelper.VideoItem
import app.ui.binding.GuideFeatureSelectBinding

class GuideFeatureSelectActivity : BaseDialogActivity() {

    companion object {
        /**
         * One selectable feature. Both paths are relative to the app's assets, and the type string
         * is what GuideActivity receives.
         */
        data class FuncBean(
            val type: String,
            @param:StringRes
            val titleResId: Int,
            @param:StringRes
            val descResId: Int,
            val imagePath: String,
            val videoPath: String,
        ) : VideoItem {
            val imageUrl: String
                get() = "file:///android_asset/$imagePath"

            /**
             * True only for an entry built with titleResId -1. In features that is the last entry,
             * "None", which has a description but no title string.
             */
            val isNone: Boolean
                get() = titleResId == -1

            /**
             * Videos come from assets rather than the network, so videoUrl is left empty and
             * videoAbsPath returns the asset-relative path. Entries whose videoPath is empty carry
             * no video.
             */
            override val isAssetFile: Boolean get() = true

            override val videoAbsPath: String get() = videoPath

            override val videoUrl: String get() = ""

            override fun needDownload(): Boolean = super.needDownload()
        }

        /**
         * The order here is the order the adapter receives, with the None entry last.
         */
        private val features = listOf(
            FuncBean(
                type = "AI Drawing",
                titleResId = R.string.activity_guide_feature_t2i_title,
                descResId = R.string.activity_guide_feature_t2i_message,
                imagePath = "other_res/guide_feature_select/选项1：文生图.jpg",
                videoPath = "other_res/guide_feature_select/选项1：文生图.mp4",
            ),
            FuncBean(
                type = "AI Filter",
                titleResId = R.string.activity_guide_feature_ai_filter_title,
                descResId = R.string.activity_guide_feature_ai_filter_message,
                imagePath = "other_res/guide_feature_select/选项2：图生图.jpg",
                videoPath = "other_res/guide_feature_select/选项2：图生图.mp4",
            ),
            FuncBean(
                type = "AI Inpaint",
                titleResId = R.string.activity_guide_feature_inpaint_title,
                descResId = R.string.activity_guide_feature_inpaint_message,
                imagePath = "other_res/guide_feature_select/选项3：嘴炮改图.jpg",
                videoPath = "other_res/guide_feature_select/选项3：嘴炮改图.mp4",
            ),
            FuncBean(
                type = "AI Image Enhancer",
                titleResId = R.string.activity_guide_feature_enhancer_title,
                descResId = R.string.activity_guide_feature_enhancer_message,
                imagePath = "other_res/guide_feature_select/选项4：图片增强.webp",
                videoPath = "",
            ),
            FuncBean(
                type = "AI Outpainting",
                titleResId = R.string.activity_guide_feature_expand_title,
                descResId = R.string.activity_guide_feature_expand_message,
                imagePath = "other_res/guide_feature_select/选项5：扩图.jpg",
                videoPath = "other_res/guide_feature_select/选项5：扩图.mp4",
            ),
            FuncBean(
                type = "AI Profile",
                titleResId = R.string.activity_guide_feature_profile_title,
                descResId = R.string.activity_guide_feature_profile_message,
                imagePath = "other_res/guide_feature_select/选项6：ai写真.jpg",
                videoPath = "other_res/guide_feature_select/选项6：ai写真.mp4",
            ),
            FuncBean(
                type = "AI Interior Design",
                titleResId = R.string.activity_guide_feature_interior_title,
                descResId = R.string.activity_guide_feature_interior_message,
                imagePath = "other_res/guide_feature_select/选项7：ai室内设计.jpg",
                videoPath = "other_res/guide_feature_select/选项7：ai室内设计.mp4",
            ),
            FuncBean(
                type = "AI Remove",
                titleResId = R.string.activity_guide_feature_ai_remove_title,
                descResId = R.string.activity_guide_feature_ai_remove_message,
                imagePath = "other_res/guide_feature_select/ai消除.jpg",
                videoPath = "other_res/guide_feature_select/ai消除.mp4",
            ),
            FuncBean(
                type = "None",
                titleResId = -1,
                descResId = R.string.activity_guide_feature_none_message,
                imagePath = "other_res/guide_feature_select/splash_function_icon_none.webp",
                videoPath = "",
            ),
        )

        /**
         * Passes the tapped entry's type string, such as "AI Drawing", to GuideActivity, then
         * finishes this activity so it is removed from the back stack.
         */
        private fun onFeatureClick(activity: GuideFeatureSelectActivity, deatureItem: FuncBean) {
            GuideActivity.launchFromFeature(activity, deatureItem.type)
            activity.finish()
        }
    }

    private val binding by lazy { GuideFeatureSelectBinding.inflate(layoutInflater) }
    private val adapter = FeatureAdapter()
    private val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    /**
     * Read by VideoPlayHelper through playJudge. It is true only between onResume and onPause.
     */
    private var resumed: Boolean = false

    private fun setupRecycler() {
        // Each selection goes straight to onFeatureClick with this activity, with no confirm step
        // in between.
        adapter.setSelectListener { onFeatureClick(this, it) }
        binding.rvFeatures.adapter = adapter
        binding.rvFeatures.layoutManager = layoutManager
    }

    private fun loadFeatures() {
        // The same read-only list is passed on every create.
        adapter.setFuncBeans(features)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupRecycler()
        loadFeatures()
    }

    override fun onPause() {
        super.onPause()
        // Cleared before release, so any playJudge check made from then on sees the activity as
        // not resumed.
        resumed = false
        VideoPlayHelper.release()
    }

    override fun onResume() {
        super.onResume()
        resumed = true

        // Runs on every resume because onPause releases the helper. The helper is initialized with
        // this activity, then the list is registered, then playAll starts playback. playJudge is a
        // lambda, so it reads resumed each time it is called rather than capturing its value once.
        VideoPlayHelper.initialize(this)
        VideoPlayHelper.register(
            rv = binding.rvFeatures,
            needCompletelyShown = true,
            playJudge = { this.resumed },
        )
        VideoPlayHelper.playAll()
    }

}
