/*
 * Hosts a profile editor whose pager shows a skin selector at AiProfileViewModel2.initialStep and
 * style pickers on every other page. Pages change only when the view model's stepIndex changes. A
 * create event does one of two things: it submits an existing draft, or it generates from an
 * uploaded image file. If there is no usable file, it opens media selection instead, and a cropped
 * result returned to onActivityResult also generates. Each resulting album goes through
 * handleSelectedAlbum, which launches the next screen only while the activity is resumed and
 * otherwise holds the album in styleAlbum until onResume.
 */
package com.dranonix.art.generator.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.PagerAdapter
import com.dranonix.art.generator.activity.enterActivityHelper.AiDreamLaunchHelper
import com.dranonix.art.generator.activity.enterActivityHelper.MediaSelectLaunchBuilder
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject.StyleAlbum
import com.dranonix.art.generator.billing.manager.BillingProCardManager
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.Lazy
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.view.aiPhoto.SkinSelectorView3
import com.dranonix.art.generator.view.aiPhoto.StylePickerView
import com.dranonix.art.generator.vm.AiProfileViewModel2
import com.dranonix.art.generator.vm.AppConfigManager
import com.dranonix.art.generator.vm.UserInfoManager
import app.ui.binding.ProfileEditActivityBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class AIProfileEditActivity : ViewModelActivity() {

    private lateinit var binding: ProfileEditActivityBinding

    private lateinit var viewModel: AiProfileViewModel2

    /**
     * Set true in onResume and false in onPause, and decides whether an album can be launched
     * immediately.
     */
    private var isResumed = false

    /**
     * Album that arrived while the activity was not resumed; onResume hands it back to
     * handleSelectedAlbum.
     */
    private var styleAlbum: StyleAlbum? = null

    /**
     * Returned by getViewModelHolder and used in onCreate to fetch the view model.
     */
    private val factoryDelegate = Lazy(::createFactory)

    private val createFactory: ViewModelProvider
        get() = ViewModelProvider(this)

    public override fun getViewModelHolder(): Lazy<ViewModelProvider> {
        return factoryDelegate
    }

    private fun createPageView(position: Int): View {
        // Only the position equal to initialStep gets the skin selector; every other position gets
        // a style picker.
        val isSkinPage = position == AiProfileViewModel2.initialStep
        return if (isSkinPage) {
            SkinSelectorView3(this)
        } else {
            StylePickerView(this)
        }
    }

    // Launches right away while resumed, otherwise keeps the album until onResume
    private fun handleSelectedAlbum(album: StyleAlbum) {
        // After a launch pending is nulled so styleAlbum is cleared; otherwise the album is stored
        // and retried on the next onResume. Ads are requested only for non-VIP users.
        var pending: StyleAlbum? = album
        if (isResumed) {
            AiDreamLaunchHelper(this)
                .setStyleAlbum(pending)
                .setShowAd(!UserInfoManager.getInstance().isVip)
                .start()
            finish()
            pending = null
        }
        styleAlbum = pending
    }

    private fun pickImageOrSelector() {
        lifecycleScope.launch {
            // The file check touches disk, so it runs on the IO dispatcher; the result is true
            // only for a non-empty path that names a regular file.
            val hasUpload = withContext(Dispatchers.IO) {
                var hasFile = false
                if (!TextUtils.isEmpty(viewModel!!.uploadImage.value)) {
                    hasFile = File(viewModel!!.uploadImage.value!!).isFile
                }
                hasFile
            }
            if (hasUpload) {
                val image = viewModel!!.uploadImage.value
                val twins = viewModel!!.twinsPath.value
                viewModel!!.generate(this@AIProfileEditActivity, image, twins) { album ->
                    handleSelectedAlbum(album)
                }
            } else {
                // Without a usable uploaded file, the media selector is opened so the user can
                // choose or shoot a photo.
                MediaSelectLaunchBuilder(this@AIProfileEditActivity, 12)
                    .setNeedPrivacyConfirm(true)
                    .setShowCamera(true)
                    .setShowTipType(4)
                    .launch()
            }
        }
    }

    // ───────── init helpers ─────────

    private fun initFromIntent() {
        val passSkin = intent.getBooleanExtra("passSelectSkin", false)
        viewModel!!.setTone(intent.getStringExtra("skin"))
        // Skipping skin selection moves the flow straight to the modePhoto step.
        if (passSkin) viewModel!!.stepIndex.value = AiProfileViewModel2.modePhoto

        val preCreatedStyles = intent.getStringArrayListExtra("styleCreated")
        if (preCreatedStyles != null) {
            viewModel!!.styleOrder.value = preCreatedStyles
        }

        // A missing extra becomes -1, which createEvent treats as "no draft".
        viewModel!!.draftId.value = intent.getLongExtra("draftId", -1L)

        // 获取上传图片路径
        val uploadImagePath = intent.getStringExtra("uploadImagePath")
        // A missing path becomes an empty string, so pickImageOrSelector falls through to the
        // media selector.
        viewModel!!.uploadImage.value = uploadImagePath?: ""

        val twinsImagePath = intent.getStringExtra("twinsImagePath")
        viewModel!!.twinsPath.value = twinsImagePath ?: ""

        // On every tone change the selected style list is cleared in place, then set again so
        // observers of selectedStyleIds are notified of the change.
        viewModel!!.toneIndex.observe(
            this
        ) { tone: Int? ->
            viewModel!!.selectedStyleIds.value?.let {
                it.clear()

                viewModel!!.selectedStyleIds.value = it
            }
        }
    }

    private fun setupBackButton() {
        binding.iconBack.setOnClickListener(backClickListener)
    }

    private fun setupPager() {
        // Swiping is turned off; the stepIndex observer moves the pager instead.
        binding.viewPager.setCanSlide(false)
        binding.viewPager.adapter = object : PagerAdapter() {

            override fun getCount(): Int {
                return AiProfileViewModel2.pageCount
            }

            override fun isViewFromObject(view: View, other: Any): Boolean {
                // Each page is identified by the view that instantiateItem returned.
                return view === other
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val pageView = createPageView(position)
                container.addView(pageView)
                return pageView
            }

            override fun destroyItem(
                container: ViewGroup,
                i: Int,
                item: Any
            ) {
                container.removeView(item as View)
            }
        }

        // When skin selection is skipped, the jump to page 1 is posted so it runs after this setup
        // pass, and it is done without animation.
        val passSkin = intent.getBooleanExtra("passSelectSkin", false)
        if (passSkin) {
            binding.viewPager.post to@{
                binding.viewPager.setCurrentItem(1, false)
            }
        }
    }

    // ───────── observers ─────────

    private fun observeViewModel() {
        viewModel!!.stepIndex.observe(this) { position: Int ->
            binding.viewPager.setCurrentItem(position)
        }

        viewModel!!.createEvent.observe(this) { direction: Boolean? ->
            val draftId = viewModel!!.draftId.value
            // Any draftId other than -1, including null, submits the draft; for example 42 submits
            // and -1 goes to image picking.
            if (draftId == null || draftId != -1L) {
                viewModel!!.submitDraft(this@AIProfileEditActivity) {
                    // A null album from submitDraft is ignored.
                    it?.let(this::handleSelectedAlbum)
                }
            } else {
                pickImageOrSelector()
            }
        }

        viewModel!!.errorCodeEvent.observe(
            this
        ) { result: Int? ->
            if (result != null && result == 0) {
                ToastUtils.showSnackbar(
                    binding.viewPager,
                    getString(R.string.ac_ai_profile_created_style_tip)
                )
            }
        }

        AppConfigManager.getInstance().profileStyleEvent
            .observe(this) {
                // Each style event from the app config calls toggleStyle for that style id with
                // false.
                viewModel!!.toggleStyle(it.styleId, false)
            }
    }

    private fun onCroppedAlbumSelected(crop: StyleAlbum) {
        handleSelectedAlbum(crop)
    }

    // ───────── click handlers ─────────

    private fun onBackClicked(view: View) {
        if (ClickUtils.isFastClick()) {
            return
        }
        if (view === binding.iconBack) {
            onBackPressed()
        }
    }

    // ───────── Activity overrides ─────────

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 1001 is handled, and it returns early when the crop result string is absent
        // or empty.
        if (requestCode == 1001) {
            if (data == null ||
                TextUtils.isEmpty(data.getStringExtra("imageCropResultBean"))
            ) {
                return
            }

            viewModel!!.generate(
                this,
                data.getStringExtra("imageCropResultBean"),
                data.getStringExtra("twinsPath")
            ) { album ->
                onCroppedAlbumSelected(album)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ProfileEditActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The view model must exist before the helpers below, since each of them dereferences it.
        viewModel = factoryDelegate.value.get(
            AiProfileViewModel2::class.java
        )

        initFromIntent()
        setupPager()
        setupBackButton()
        observeViewModel()
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    override fun onResume() {
        super.onResume()
        BillingProCardManager.refreshOnWorker()
        isResumed = true
        // An album parked while paused is delivered now, which launches the next screen and
        // finishes this one.
        val album = styleAlbum
        if (album != null) {
            handleSelectedAlbum(album)
        }
    }

    /**
     * Created at construction, so it is already set when setupBackButton runs from onCreate.
     */
    private val backClickListener = View.OnClickListener { view ->
        this.onBackClicked(view)
    }
}
