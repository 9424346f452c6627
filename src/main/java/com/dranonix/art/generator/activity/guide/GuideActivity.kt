/*
 * Shows one onboarding page per activity instance: a muted looping video from the app assets, an
 * optional looping PAG overlay, and a title and message, all picked by the guide type in the
 * launch intent. The companion builds that intent; onCreate reads the extras, runs per-type side
 * effects, sizes the preview frame and then wires the views. The next button either starts a fresh
 * instance for the following FLOW_ORDER page and finishes this one, or, when the target is "Main"
 * or "Func Detail", runs an optional asset check and opens MainActivity. Back presses are ignored,
 * so the page is left only through these buttons.
 */
package com.dranonix.art.generator.activity.guide

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.dranonix.art.generator.activity.ArtTemplateEditActivity
import com.dranonix.art.generator.activity.BaseDialogActivity
import com.dranonix.art.generator.activity.MainActivity
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.helper.DemoMediaHelper
import com.dranonix.art.generator.helper.MediaGate
import com.dranonix.art.generator.helper.UserPreferenceHelper
import com.dranonix.art.generator.utils.DensityUtil
import com.dranonix.art.generator.utils.ThreadUtils
import app.ui.binding.GuideActivityBinding
import org.libpag.PAGFile
import org.libpag.PAGView

class GuideActivity : BaseDialogActivity() {

    companion object Launcher {
        /**
         * Computed once from the screen width at a 1650/1124 ratio with integer division, e.g. a
         * 1124 px wide screen gives 1650 px.
         */
        private val PREVIEW_HEIGHT = DensityUtil.getScreenWidth() * 1650 / 1124

        /**
         * Pages are looked up by type, and the first match wins; entries without a PAG path get
         * the empty default, which setupPag treats as no overlay.
         */
        private val GUIDE_ITEMS = listOf(
            FuncBean("welcome", R.string.activity_guide_welcome_title, R.string.activity_guide_welcome_message, "other_res/splash_1_i6.mp4"),
            FuncBean("AI Drawing", R.string.activity_guide_t2i_title, R.string.activity_guide_t2i_message, "other_res/splash_2_i6.mp4", "pag/splash_2_i6_text.pag"),
            FuncBean("AI Filter", R.string.activity_guide_ai_filter_title, R.string.activity_guide_ai_filter_message, "other_res/splash_3_i6.mp4"),
            FuncBean("AI Inpaint", R.string.activity_guide_inpaint_title, R.string.activity_guide_inpaint_message, "other_res/splash_4_i6.mp4", "pag/splash_4_i6_text.pag"),
            FuncBean("AI Image Enhancer", R.string.activity_guide_feature_enhancer_title, R.string.activity_guide_feature_enhancer_message, "other_res/AI图片增强_iphone.mp4"),
            FuncBean("AI Outpainting", R.string.activity_guide_feature_expand_title, R.string.activity_guide_feature_expand_message, "other_res/AI扩图_iphone.mp4"),
            FuncBean("AI Profile", R.string.activity_guide_feature_profile_title, R.string.activity_guide_feature_profile_message, "other_res/AI写真_iphone.mp4"),
            FuncBean("AI Interior Design", R.string.activity_guide_feature_interior_title, R.string.activity_guide_feature_interior_message, "other_res/AI室内设计_iphone.mp4"),
            FuncBean("AI Remove", R.string.activity_guide_feature_ai_remove_title, R.string.activity_guide_feature_ai_remove_message, "other_res/AI消除_i6.mp4"),
        )

        // Order of the pages in the main guide flow; "Main" ends it.
        private val FLOW_ORDER = listOf("AI Drawing", "AI Filter", "AI Inpaint", "Main")

        /**
         * The next page type travels under the "INTENT_KEY_IS_TERMINAL" key, and readIntentExtras
         * reads it back under that same key; its value is either a FLOW_ORDER page or one of the
         * routing words "Main" and "Func Detail".
         */
        private fun startGuideActivity(
            activity: Activity,
            guideType: String,
            nextGuideType: String,
            showSkip: Boolean = true
        ) {
            val intent = Intent(activity, GuideActivity::class.java).apply {
                putExtra("INTENT_KEY_GUIDE_TYPE", guideType)
                putExtra("INTENT_KEY_IS_TERMINAL", nextGuideType)
                putExtra("INTENT_KEY_SHOW_SKIP", showSkip)
            }
            activity.startActivity(intent)
        }

        /**
         * Start the guide with a specific guide type
         */
        @JvmStatic
        fun launchFromFeature(activity: Activity, selectedGuideTypeFromFeature: String){
            // "None" starts the main flow at "AI Drawing" with "AI Filter" next and Skip hidden;
            // any other type shows just that page, and its next button routes to MainActivity with
            // the type as the detail extra.
            if (selectedGuideTypeFromFeature == "None") {
                startGuideActivity(activity, FLOW_ORDER[0], FLOW_ORDER[1], false)
            } else {
                startGuideActivity(activity, selectedGuideTypeFromFeature, "Func Detail")
            }
        }

        /**
         * Start the guide with the default welcome page
         */
        @JvmStatic
        fun launch(activity: Activity) {
            // The welcome page hides Skip on its own (see initViews), so the default showSkip flag
            // has no visible effect here.
            startGuideActivity(activity, "welcome", FLOW_ORDER[0])
        }

        /**
         * Guide item data class: contains all info for a single guide page
         * @param type Guide page type (e.g. "welcome", "AI Drawing")
         * @param titleResId Title string resource ID
         * @param descResId Description string resource ID
         * @param videoAssetPath Video asset file path
         * @param pagAssetPath PAG vector animation asset path (optional)
         */
        private data class FuncBean(
            val type: String,
            val titleResId: Int,
            val descResId: Int,
            val videoAssetPath: String,
            val pagAssetPath: String = ""
        )
    }

    /**
     * These defaults stay only when the intent lacks the extra; showSkip instead defaults to true
     * when its extra is missing.
     */
    private var guideType = "welcome"
    private var nextGuideType = ""
    private var showSkip = false

    private val binding by lazy { GuideActivityBinding.inflate(layoutInflater) }

    private var pagView: PAGView? = null
    private var videoStarted = false

    private val player by lazy { ExoPlayer.Builder(this).build() }

    private val volume = 0.01f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before readIntentExtras and setupScreen, because both touch
        // binding views or launch activities.
        setContentView(binding.root)
        readIntentExtras()
        setupScreen()
    }

    private fun readIntentExtras() {
        intent?.let { intent ->
            guideType = intent.getStringExtra("INTENT_KEY_GUIDE_TYPE") ?: guideType
            nextGuideType = intent.getStringExtra("INTENT_KEY_IS_TERMINAL") ?: nextGuideType
            showSkip = intent.getBooleanExtra("INTENT_KEY_SHOW_SKIP", true)
        }
        // Runs on every onCreate, including recreation, so the preference writes repeat and "AI
        // Interior Design" starts ArtTemplateEditActivity on top of this page each time.
        runFeatureAction()
    }

    private fun getPagAssetPath(): String {
        // A type with no matching entry yields an empty path, which means no overlay.
        return GUIDE_ITEMS.find { guideType == it.type }?.pagAssetPath ?: ""
    }

    private fun getVideoAssetPath(): String {
        return GUIDE_ITEMS.find { it.type == guideType }?.videoAssetPath ?: ""
    }

    private fun bindGuideText() {
        // For an unknown type, the layout's own text is left in place.
        val item = GUIDE_ITEMS.find { it.type == guideType } ?: return
        binding.tvTitle.setText(item.titleResId)
        binding.tvMessage.setText(item.descResId)
    }

    private fun setupPag() {
        val pagPath = getPagAssetPath()
        if (!TextUtils.isEmpty(pagPath)) {
            pagView = PAGView(this)
            // The overlay gets the same width and height that adjustPreviewHeight gives flDisplay,
            // so it covers the video area exactly.
            binding.flDisplay.addView(
                pagView,
                ViewGroup.LayoutParams(DensityUtil.getScreenWidth(), PREVIEW_HEIGHT)
            )
            pagView?.let {
                // Playback is not started here; startVideo calls play so that the overlay and the
                // video begin together.
                it.setComposition(PAGFile.Load(assets, pagPath))
                it.setRepeatCount(-1) // infinite loop
            }
        }
    }

    private fun setupClickListeners() {
        binding.ivNextBtn.setOnClickListener {
            if (nextGuideType == "Main" || nextGuideType == "Func Detail") {
                proceed()
            } else {
                val flow = FLOW_ORDER
                // Example: on welcome, next is "AI Drawing" (index 0), so "AI Drawing" opens with
                // "AI Filter" next; on "AI Filter", next is "AI Inpaint" (index 2), which opens
                // with "Main". A type missing from the list gives index -1, so that page is
                // launched with "AI Drawing" as its next.
                val currentIndex = flow.indexOf(nextGuideType)
                val next = currentIndex + 1
                if (next < flow.size) {
                    startGuideActivity(this, nextGuideType, flow[next], showSkip = false)
                    finish()
                }
            }
        }

        binding.tvBtnSkip.setOnClickListener {
            // Skip overrides the target with "Main", so proceed bypasses the Func Detail asset
            // checks.
            nextGuideType = "Main"
            proceed()
        }
    }

    private fun proceed() {
        checkAssetsThen(Runnable {
            // The runnable may run later from a dialog or a gate callback, so it checks again that
            // the activity still exists before starting anything.
            if (isActivityGone()) return@Runnable
            // Any other value of nextGuideType does nothing and leaves the page open.
            when (nextGuideType) {
                "Main" -> {
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                }
                "Func Detail" -> {
                    startActivity(Intent(this, MainActivity::class.java).apply {
                        putExtra("INTENT_KEY_DETAIL_FUNC_TYPE", guideType)
                    })
                    finish()
                }
            }
        })
    }

    private fun initViews() {
        setupVideoView()
        setupPag()
        bindGuideText()
        setupClickListeners()
        // The welcome page never shows Skip, whatever the extra says.
        if (guideType == "welcome") {
            binding.tvBtnSkip.visibility = View.GONE
        } else {
            // Skip shows only when the flag is true
            binding.tvBtnSkip.visibility = if (showSkip) View.VISIBLE else View.GONE
        }
    }

    private fun setupVideoView() {
        binding.playView.setUseController(false)
        // The video starts 300 ms later on the main thread, and the start is dropped if the
        // activity has finished by then.
        ThreadUtils.postToMainThreadDelayed(Runnable { if (!isActivityGone()) startVideo() }, 300L)
    }

    private fun startVideo() {
        binding.playView.player = player
        val mediaItem = MediaItem.fromUri(Uri.parse("asset:///${getVideoAssetPath()}"))
        player.setMediaItem(mediaItem)
        // The single item loops endlessly and plays muted.
        player.repeatMode = Player.REPEAT_MODE_ONE
        player.volume = 0f
        player.prepare()
        player.playWhenReady = true
        pagView?.play()
        videoStarted = true
    }

    private fun setupScreen() {
        adjustPreviewHeight()
        initViews()
    }

    /**
     * Left empty so that the system back action cannot close the guide.
     */
    override fun onBackPressed() {
    }

    private fun runFeatureAction() {
        when (guideType) {
            "AI Remove" -> {
                UserPreferenceHelper.markAiRemoveGuideDialogShown()
            }
            "AI Image Enhancer" -> {
                UserPreferenceHelper.setPhotoEnhancerGuideDialogShown(true)
            }
            "AI Interior Design" -> {
                ArtTemplateEditActivity.LAUNCHER.launch(this, 5)
            }
        }
    }

    private fun adjustPreviewHeight() {
        val layoutParams = binding.flDisplay.layoutParams
        val width = DensityUtil.getScreenWidth()
        layoutParams.width = width
        // The same 1650/1124 ratio as PREVIEW_HEIGHT, recomputed here for the container.
        layoutParams.height = width * 1650 / 1124
        binding.flDisplay.layoutParams = layoutParams
    }

    private fun checkAssetsThen(runnable: Runnable) {
        when {
            // Only these two type and target pairs are gated; for "AI Drawing", the runnable is
            // called from the download dialog's callback rather than straight away.
            nextGuideType == "Func Detail" && guideType == "AI Drawing" -> {
                DemoMediaHelper.showSimpleDownloadDialog(
                    this,
                    DemoMediaHelper.getAllDemos(),
                    getString(R.string.download_album_demo_assets),
                    false,
                    {
                        runnable.run()
                    }
                )
            }
            nextGuideType == "Func Detail" && guideType == "AI Interior Design" -> {
                // MediaGate decides whether and when to run the continuation for slot 5.
                MediaGate.ensureSlotReady(this, 5, runnable)
            }
            else -> runnable.run()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code is accepted here
        if (requestCode == 9008) {
            if (nextGuideType == "Main") {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
                return
            }
            if (nextGuideType == "Func Detail") {
                startActivity(Intent(this, MainActivity::class.java).apply {
                    putExtra("INTENT_KEY_DETAIL_FUNC_TYPE", guideType)
                })
                finish()
                return
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ExoPlayer's resources when the activity is destroyed.
        player.release()
    }
}
