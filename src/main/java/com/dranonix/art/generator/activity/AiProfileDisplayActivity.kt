/*
 * Shows an AI profile style's sample images as a banner decoded from local 500px thumbnails, above
 * a scrolling column of thumbnails loaded from the network, and lets the user confirm that style.
 * start() passes the style through AppConfigManager's profileStyle holder, and only the isSelect
 * flag travels as an intent extra. onCreate reads the style back and finishes if it is null. The
 * banner is built only once every local thumbnail exists: missing ones are enqueued for download,
 * terminal states are posted on EventBus, and the subscriber rechecks and builds the banner when
 * nothing is missing.
 */
package com.dranonix.art.generator.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.dranonix.art.generator.bean.aiPhoto.AiProfileStyle
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.helper.UserPreferenceHelper
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.ClickUtil
import com.dranonix.art.generator.utils.DensityUtil
import com.dranonix.art.generator.utils.TextViewUtil
import com.dranonix.art.generator.utils.download.DownloadHelper
import com.dranonix.art.generator.utils.download.DownloadState
import com.dranonix.art.generator.view.AiProfileBannerView
import com.dranonix.art.generator.vm.AppConfigManager
import event.DownloadProgress
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ui.binding.ActivityAiProfileDisplayBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AiProfileDisplayActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, aiProfileStyle: AiProfileStyle, isSelect: Boolean) {
            val intent = Intent(context, AiProfileDisplayActivity::class.java)
            AppConfigManager.getInstance().profileStyle.value = aiProfileStyle
            intent.putExtra("isSelect", isSelect)
            context.startActivity(intent)
        }
    }

    private val binding by lazy {
        ActivityAiProfileDisplayBinding.inflate(layoutInflater)
    }

    private var profileStyle: AiProfileStyle? = null

    /**
     * Can run from setupViews and again from each matching download event, so the bannerView.init
     * check keeps the banner from being initialised twice. Decoding runs on the IO dispatcher, and
     * the views are updated back on Main.
     */
    private fun initBannerView() {
        if (bannerView?.init == true) return
        CoroutineScope(Dispatchers.Main).launch {
            val bitmaps = mutableListOf<Bitmap>()
            withContext(Dispatchers.IO) {
                loadBitmaps(bitmaps)
            }
            // If the activity died during decoding, no banner will take these bitmaps, so they are
            // recycled here. Otherwise they pass to bannerView, which onDestroy releases through
            // recycle().
            if (isDestroyed) {
                bitmaps.forEach { bitmap ->
                    BitmapUtil.recycle(bitmap)
                }
                return@launch
            }
            // The title is the style name for this locale's language key, or an empty string when
            // the style has no name.
            bannerView?.initViews(bitmaps.toTypedArray(), profileStyle?.name?.getName(getString(R.string.language_key)) ?: "")
        }
    }

    /**
     * Decodes each display image's local 500px thumbnail within 400x400 bounds and skips invalid
     * results, so the banner can have fewer pages than styleDisplayImgs.
     */
    private fun loadBitmaps(bitmaps: MutableList<Bitmap>) {
        profileStyle?.styleDisplayImgs?.forEach { imgUrl ->
            val bitmap = BitmapUtil.decodeBitmap(profileStyle?.getImage500ThumbLocal(imgUrl), 400, 400)
            if (BitmapUtil.isValid(bitmap)) {
                bitmaps.add(bitmap)
            }
        }
    }


    /**
     * Initial checkbox state taken from the isSelect extra, false when absent.
     */
    private var selected = false

    private fun readIntentExtras() {
        profileStyle = AppConfigManager.getInstance().profileStyle.value
        selected = intent.getBooleanExtra("isSelect", false)
    }

    private fun setupViews() {
        binding.backButton.setOnClickListener(clickListener)
        binding.selectorView.setOnClickListener(clickListener)
        binding.doneButtonText.setOnClickListener(clickListener)
        binding.messageText.setOnClickListener(clickListener)
        TextViewUtil.setUnderline(binding.messageText)
        binding.selectorView.isSelected = selected
        bannerView = AiProfileBannerView(this)
        // The banner is the full screen width and AiProfileBannerView.layoutHeight tall.
        binding.bannerContainer.addView(bannerView, ViewGroup.LayoutParams(
            AiProfileBannerView.screenWidth,
            AiProfileBannerView.layoutHeight.toInt()
        ))
        val containLayoutParams = binding.containLayout.layoutParams as RelativeLayout.LayoutParams
        // Places the image column 16dp above the banner's bottom edge, so the two overlap
        // slightly.
        containLayoutParams.topMargin = (AiProfileBannerView.layoutHeight - DensityUtil.dp2px(16f)).toInt()
        binding.containLayout.layoutParams = containLayoutParams
        profileStyle?.styleDisplayImgs?.forEach { imgUrl ->
            val imageView = ImageView(this)
            imageView.setPadding(DensityUtil.dp2px(38f), DensityUtil.dp2px(38f), DensityUtil.dp2px(38f), 0)
            // Height is 38dp of top padding plus the inner width divided by 0.75, giving a 3:4
            // image, where the inner width is the screen width minus the 76dp of side padding.
            // Example: a 1080px screen at density 3 gives (1080-228)/0.75 = 1136, plus 114 =
            // 1250px.
            val layoutParams = ViewGroup.MarginLayoutParams(
                DensityUtil.getScreenWidth(),
                DensityUtil.dp2px(38f) + ((DensityUtil.getScreenWidth() - DensityUtil.dp2px(76f)) / 0.75f).toInt()
            )
            binding.containLayout.addView(imageView, layoutParams)
            // Loads the remote thumbnail URL, not the cached file, and shows the placeholder until
            // it arrives.
            Glide.with(imageView)
                .load(profileStyle?.getImageThumbUrl(imgUrl))
                .placeholder(R.drawable.template_list_illustration_empty)
                .into(imageView)
        }
        // Trailing 120dp of empty space after the last image.
        val blankView = View(this)
        binding.containLayout.addView(blankView, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(120f)
        ))
        // When any thumbnail had to be downloaded, banner setup is left to refreshVipState.
        if (downloadMissingImages()) return
        initBannerView()
    }

    /**
     * Returns true if at least one local 500px thumbnail is absent. It enqueues a download for
     * each absent one, passing the URL as both the first and second argument and the local path as
     * the third.
     */
    private fun downloadMissingImages(): Boolean {
        var download = false
        profileStyle?.styleDisplayImgs?.forEach { imgUrl ->
            val imagePath = profileStyle?.getImage500ThumbLocal(imgUrl)
            if (File(imagePath ?: "").exists().not()) {
                DownloadHelper.getInstance().enqueue2(
                    profileStyle?.getImage500ThumbUrl(imgUrl),
                    profileStyle?.getImage500ThumbUrl(imgUrl),
                    profileStyle?.getImage500ThumbLocal(imgUrl)
                ) { name, bytesRead, contentLength, downloadState ->
                    postDownloadProgress(name, bytesRead, contentLength, downloadState)
                }
                download = true
            }
        }
        return download
    }

    private fun postDownloadProgress(name: String?, bytesRead: Long, contentLength: Long, downloadState: DownloadState?) {
        // Only SUCCESS and FAIL are forwarded; progress updates are dropped.
        if (downloadState == DownloadState.SUCCESS || downloadState == DownloadState.FAIL) {
            EventBus.getDefault().post(DownloadProgress(name, bytesRead, contentLength, downloadState))
        }
    }

    private var bannerView: AiProfileBannerView? = null

    /**
     * Publishes the chosen style through profileStyleEvent and then leaves. The checkbox state is
     * handled separately in onDestroy.
     */
    private fun confirmSelection() {
        profileStyle?.let { AppConfigManager.getInstance().profileStyleEvent.value = it }
        onBackPressed()
    }

    private fun onClick(view: View) {
        // Debounces rapid taps across all four views.
        if (ClickUtil.isFastClick())return
        when (view) {
            binding.backButton -> onBackPressed()
            binding.selectorView -> {
                toggleSelected()
            }
            binding.messageText -> {
                // The message text toggles the same selector, so either view flips the one flag.
                toggleSelected()
            }
            binding.doneButtonText -> {
                confirmSelection()
            }
        }
    }

    private fun toggleSelected()  {
        binding.selectorView.isSelected = !binding.selectorView.isSelected
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        readIntentExtras()
        if (profileStyle == null) {
            finish()
            return
        }
        setupViews()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only a checked state is written, so unchecking never stores false.
        if (binding.selectorView.isSelected) {
            UserPreferenceHelper.setAutoShowAiPhotoStyleDisplay(binding.selectorView.isSelected)
        }
        // Releases the banner and its bitmaps.
        bannerView?.recycle()
        EventBus.getDefault().unregister(this)
    }

    private val clickListener = View.OnClickListener {
        onClick(it)
    }

    /**
     * Runs on the main thread for every posted DownloadProgress. It acts only on SUCCESS events
     * whose name equals one of this style's 500px thumbnail URLs, then rechecks every file and
     * builds the banner once none are missing. FAIL events leave the banner unbuilt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshVipState(downloadProgress: DownloadProgress?) {
        if (downloadProgress?.file == DownloadState.SUCCESS) {
            profileStyle?.styleDisplayImgs?.forEach { imgUrl ->
                if (downloadProgress.name == profileStyle?.getImage500ThumbUrl(imgUrl)) {
                    if (downloadMissingImages().not()) {
                        initBannerView()
                    }
                }
            }
        }
    }
}
