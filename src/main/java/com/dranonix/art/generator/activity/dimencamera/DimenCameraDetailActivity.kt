/*
 * Shows the detail page for one camera, found by the "cameraId" extra in the view model's loaded
 * list, and returns that id as the activity result when the user proceeds. Name, description, a
 * pro or free label, the points cost and the button text are filled in from the camera and from
 * VIP or subscription status. The preview videos sit in a looping banner pager, and one shared
 * VideoPlayerView is moved into whichever page is selected after that page's file is downloaded. A
 * non-subscriber tapping a pro camera is sent to the shop with request code 602; a successful
 * purchase returns the same result as a direct tap.
 */
package com.dranonix.art.generator.activity.dimencamera

import android.annotation.SuppressLint
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.view.ViewGroup
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.billing2.BillingCatalog
import app.ui.binding.DimenCameraDetailBinding
import com.bumptech.glide.Glide
import com.dranonix.art.generator.adapter.camera.CameraDetailAdapter
import com.dranonix.art.generator.bean.camera.CameraDisplayItem
import com.dranonix.art.generator.bean.camera.DimenCameraBean
import com.dranonix.art.generator.billing.manager.BillingConfigManager
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.helper.ShopLauncher
import com.dranonix.art.generator.helper.UserPreferenceHelper
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.TextViewUtil
import com.dranonix.art.generator.utils.ThreadUtils
import com.dranonix.art.generator.utils.download.DownloadHelper
import com.dranonix.art.generator.utils.download.DownloadState
import com.dranonix.art.generator.view.VideoPlayerView
import com.dranonix.art.generator.vm.ArtworkViewModel2
import com.dranonix.art.generator.vm.UserInfoManager
import app.task5.FeatureType
import java.io.File

class DimenCameraDetailActivity : AppCompatActivity() {

    private val binding: DimenCameraDetailBinding by lazy {
        DimenCameraDetailBinding.inflate(layoutInflater)
    }

    /**
     * Stays null when the id is missing or not found, and every method below then does nothing.
     */
    private var camera: DimenCameraBean? = null
    /**
     * One player instance is reused for all pages and is reparented on each page change.
     */
    private var videoView: VideoPlayerView? = null
    /**
     * True only between onResume and onPause; download callbacks check it before attaching the
     * player.
     */
    private var resumed: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        loadCamera()
        bindCameraInfo()
        bindClickListeners()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Refreshing here lets the button text change after returning from the shop with a new
        // subscription.
        updateActionButton()
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) return

        when (requestCode) {
            // 602 matches the shop request in bindClickListeners, so a successful purchase
            // finishes with the camera id just as a direct tap would.
            602 -> {
                val camera = this.camera ?: return
                Intent().also {
                    it.putExtra("cameraId", camera.cameraId)
                    setResult(RESULT_OK, it)
                    finish()
                }
            }

            else -> return
        }
    }

    private fun loadCamera() { 
        val cameraId = intent.getStringExtra("cameraId")
        // The lookup uses the list's current value, so if the list has not been loaded yet the
        // camera stays null.
        camera = ArtworkViewModel2.getInstance().dimenCameraBeans.value?.find { it.cameraId == cameraId }
        camera?.also {
            UserPreferenceHelper.setDimenCameraIdClicked(it.cameraId, true)
        }
    }

    private fun bindCameraInfo() {
        camera?.also {
            Glide.with(binding.camIcon).load(it.thumbAssetPath).into(binding.camIcon)
            binding.camNameText.text = it.nameDict?.getName(getString(R.string.language_key))
            // Pro cameras get a blue-to-purple gradient; free ones pass the same grey twice, which
            // gives flat grey text.
            if (it.pro) {
                binding.proStateText.text = getString(R.string.dimen_cam_pro_only)
                TextViewUtil.applyGradient(
                    binding.proStateText,
                    0xFF99A7F5.toInt(),
                    0xFFA685F8.toInt()
                )
                binding.proStateText.invalidate()
            } else {
                binding.proStateText.text = getString(R.string.dimen_cam_limit_time_for_free)
                TextViewUtil.applyGradient(
                    binding.proStateText,
                    0xFFC3C3C6.toInt(),
                    0xFFC3C3C6.toInt()
                )
                binding.proStateText.invalidate()
            }
            binding.descText.text = it.textDict?.getName(getString(R.string.language_key))
            // A missing style skips only the points text; the pager and button setup after the
            // also block still run.
            val style = ConfigManager2.getInstance().getStyleItemById(it.styleId) ?: return@also
            // The quoted cost is the points price of the COMFY_UI task type for ComfyUI styles and
            // of IMG_TO_IMG otherwise.
            if (style.isComfyUIStyle) {
                binding.pointsDemandText.text =
                    getString(R.string.camera_points_demand_desc).format(BillingConfigManager.pointsForTaskType(FeatureType.COMFY_UI).toString())
            } else {
                binding.pointsDemandText.text =
                    getString(R.string.camera_points_demand_desc).format(BillingConfigManager.pointsForTaskType(FeatureType.IMG_TO_IMG).toString())
            }
        }
        setupVideoPager()
        updateActionButton()
    }

    private fun updateActionButton() {
        camera?.also {
            // VIP or subscribed users see "try now" for every camera, pro or not.
            if (UserInfoManager.getInstance().isVip() || BillingCatalog.isSubscribed()) {
                binding.tryButton.text = getString(R.string.dimen_cam_try_now)
            } else {
                if (it.pro) {
                    binding.tryButton.text = getString(R.string.dimen_cam_join_vip_unlock_all_cams)
                } else {
                    binding.tryButton.text = getString(R.string.dimen_cam_limit_time_for_free_trial)
                }
            }
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupVideoPager() {
        // Each page is the screen width minus 54dp, with a height for a 3:4 frame; for example, a
        // 1080px screen at density 3 gives 1080-162=918 wide and 918/0.75=1224 tall.
        val pagerWidth = (DensityUtils.getScreenWidthCached() - DensityUtils.dp2px(54f))
        val vpHeight = (pagerWidth.toFloat() / 0.75f).toInt()
        createVideoView(pagerWidth, vpHeight)
        camera?.also { beans ->
            val lp = binding.previewPager.layoutParams
            // The pager is 30dp taller than the video, and that enlarged height is also what the
            // adapter receives.
            lp.height = vpHeight + DensityUtils.dp2px(30f)
            binding.previewPager.layoutParams = lp
            binding.previewPager
                .setIndicatorVisibility(4)
                .setCanLoop(true)
                .setInterval(beans.videoDuration)
                .setScrollDuration(300)
                .setPageStyle(8)
                .setPageMargin(DensityUtils.dp2px(15f))
                .setRevealWidth(
                    DensityUtils.dp2px(13f),
                    DensityUtils.dp2px(13f)
                )
            val adapter = CameraDetailAdapter(this, pagerWidth, lp.height)

            // Each page selection moves the shared player to that page.
            binding.previewPager.setAdapter(adapter).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    playVideoAt(position)
                }
            }).create(beans.videos)
        }
        // The first video is started after a short delay so the pager has laid out its pages
        // before attachPlayerToPage looks them up.
        binding.previewPager.postDelayed({
            playVideoAt(0)
        }, 100)
    }

    private fun playVideoAt(position: Int) {
        val camera = this.camera ?: return
        if (position >= camera.videos.size) return
        val item = camera.videos[position]

        val player = videoView ?: return
        (player.parent as? ViewGroup)?.run { removeAllViews() }

        val fileUrl = item.videoUrl
        val destPath = item.videoLocalPath
        if (File(destPath).exists()) {
            attachPlayerToPage(item, position)
        } else {
            // The file is downloaded under its URL as key; on success the player is attached on
            // the main thread.
            DownloadHelper.getInstance().enqueue2(fileUrl, fileUrl, destPath) { _, _, _, state ->
                if (state == DownloadState.SUCCESS) {
                    ThreadUtils.postToMainThread {
                        // The download may finish late, so the player is attached only if the
                        // screen is still resumed and that page is still current.
                        if (resumed && (position == binding.previewPager.currentItem)) {
                            attachPlayerToPage(item, position)
                        }
                    }
                }
            }
        }
    }

    private fun attachPlayerToPage(item: CameraDisplayItem, position: Int) {
        val camera = this.camera ?: return
        // The banner's inner ViewPager2 and RecyclerView are searched directly because looping
        // adapter positions differ from page indices.
        val vp2 = binding.previewPager.findViewById<View>(R.id.vp_main)
        if (vp2 is ViewPager2 && vp2.childCount > 0) {
            val child = vp2.getChildAt(0)
            if (child is RecyclerView) {
                val layoutManager = child.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

                    // map the page index onto the adapter position next to the first visible one
                    val offset = firstVisibleItemPosition - position
                    // Picks an adapter position congruent to position modulo the video count, at
                    // or after the first visible one; with 3 videos, first visible 302 and page 1,
                    // offset 301 gives mo 1 and realPosition 302+2=304, and 304 mod 3 is 1.
                    val mo = offset % camera.videos.size
                    val realPosition = if (mo != 0) {
                        firstVisibleItemPosition + (camera.videos.size - mo)
                    } else {
                        firstVisibleItemPosition
                    }

                    // If that position is not laid out, the view is null and nothing plays.
                    val foundView = layoutManager.findViewByPosition(realPosition)
                    val player = videoView
                    if (foundView != null) {
                        val fl = foundView.findViewById<View>(R.id.flDisplay)
                        if (fl is ViewGroup && player != null) {
                            fl.removeAllViews()
                            fl.addView(player)
                            player.setVideoPath(item.videoLocalPath)
                            player.start()
                        }
                    }
                }
            }
        }
    }

    private fun createVideoView(width: Int, height: Int) {
        videoView = VideoPlayerView(this).apply {
            layoutParams = ViewGroup.LayoutParams(width, height)
            setOnPreparedListener { mp ->
                try {
                    // Preview videos play muted and looping; failures while setting this up are
                    // ignored.
                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC)
                    mp.setVolume(0f, 0f)
                    mp.isLooping = true
                } catch (_: java.lang.Exception) {
                }
            }
            setOnErrorListener { _, _, _ ->
                try {
                    // On error the player is released, and returning true reports the error as
                    // handled.
                    release()
                } catch (_: java.lang.Exception) {
                }
                true
            }
            setOnCompletionListener {
            }
        }
    }

    private fun bindClickListeners() {
        binding.tryButton.setOnClickListener {
            val camera = this.camera ?: return@setOnClickListener
            // Only pro cameras for users who are neither VIP nor subscribed go to the shop; every
            // other case returns immediately.
            if (camera.pro && !UserInfoManager.getInstance().isVip() && !BillingCatalog.isSubscribed()) {
                ShopLauncher(this).setRequestCode(602).startForResult()
            } else {
                // The caller receives the chosen camera through the "cameraId" extra.
                Intent().also {
                    it.putExtra("cameraId", camera.cameraId)
                    setResult(RESULT_OK, it)
                    finish()
                }
            }
        }
        binding.backIcon.setOnClickListener {
            finish()
        }
    }
}
