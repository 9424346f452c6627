/*
 * Shows one dream style with its preview image and a vertical list of sample artworks, and hands
 * the user's choice back to the caller as an activity result. The launcher passes the style and
 * display index through AppConfigManager, and onCreate copies them into DreamStyleViewModel2,
 * finishing at once if any lookup fails. The use button and artwork taps finish with "style_id" or
 * "artwork_id" plus the launch "style_idx". For a pro style and a non-VIP user, they open the VIP
 * page and set processing instead. onResume then finishes with the style id if processing was set
 * and VIP status has become true.
 */
package com.dranonix.art.generator.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dranonix.art.generator.activity.vip.VipLauncher
import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.Lazy
import com.dranonix.art.generator.vm.AppConfigManager
import com.dranonix.art.generator.vm.DreamStyleViewModel2
import com.dranonix.art.generator.vm.VipViewModel
import com.dranonix.art.generator.vm.DreamStyleViewModel4
import com.dranonix.art.generator.view.main.StyleArtworkAdapter
import app.ui.binding.DreamStyleDisplayBinding

class DreamStyleDisplayActivity : ViewModelActivity() {

    companion object Launcher {

        @JvmStatic
        fun start(context: Context, dreamStyle: DreamStyleItem, styleIndex: Int, styleDisplayIndex: Int) {
            val intent = Intent(context, DreamStyleDisplayActivity::class.java)
            intent.putExtra("style_idx", styleIndex)
            AppConfigManager.getInstance().dreamStyle.setValue(dreamStyle)
            AppConfigManager.getInstance().selectedStyleIndex.setValue(styleDisplayIndex)
            if (context is Activity) {
                context.startActivityForResult(intent, 10033)
            } else {
                context.startActivity(intent)
            }
        }
    }

    /**
     * getViewModelHolder returns this same holder, and viewModel below reads from it, so both
     * resolve the same DreamStyleViewModel2.
     */
    private val viewModelHolder = Lazy {
        ViewModelProvider(this)
    }
    override fun getViewModelHolder(): Lazy<ViewModelProvider> {
        return viewModelHolder
    }

    private val binding by lazy {
        DreamStyleDisplayBinding.inflate(layoutInflater)
    }

    private val viewModel by lazy {
        viewModelHolder.value.get(DreamStyleViewModel2::class.java)
    }

    /**
     * Rapid repeated taps are dropped before dispatch; the clicked view is matched by identity
     * against the three bound buttons.
     */
    private val clickListener = View.OnClickListener { v ->
        if (ClickUtils.isFastClick()) {
            return@OnClickListener
        }
        when (v) {
            binding.cancelButton -> onBackPressed()
            binding.proButton -> openVipPage()
            binding.useButton -> onUseClicked()
        }
    }

    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        setContentView(binding.root)

        // loadStyleData is what fills the three values checked next; if any lookup fails it
        // returns early, they stay null, and the activity finishes without setting a result.
        loadStyleData()
        if (viewModel.selectedStyle.value == null
            || viewModel.extraInfo.value == null
            || viewModel.styleDisplay.value == null
        ) {
            finish()
            return
        }

        bindViews()
        observeLiveData()
    }

    private fun openVipPage() {
        VipLauncher.start(this, 5)
        // Marks that the VIP page was opened from here, so onResume can finish with the style once
        // the user returns as VIP.
        viewModel.processing.setValue(true)
    }

    private fun loadStyleData() {
        // The launcher must have set selectedStyleIndex, because getStyleDisplay below reads the
        // copied index with !!.
        viewModel.selectedIndex.setValue(AppConfigManager.getInstance().selectedStyleIndex.value)
        val dreamStyle = AppConfigManager.getInstance().dreamStyle.value ?: return
        val styleExtraInfo = ConfigManager2.getInstance().getStyleExtraInfo(dreamStyle.stylesId)
            ?: return
        val styleDisplay = ConfigManager2.getInstance()
            .getStyleDisplay(dreamStyle.stylesId, viewModel.selectedIndex.value!!)
            ?: return
        // The three values are set together only after every lookup has succeeded.
        viewModel.selectedStyle.setValue(dreamStyle)
        viewModel.styleDisplay.setValue(styleDisplay)
        viewModel.extraInfo.setValue(styleExtraInfo)
    }

    private fun bindViews() {
        val selectedStyle = viewModel.selectedStyle.value
        if (selectedStyle != null) {
            binding.styleNameText.text = DreamStyleViewModel4.getInstance().getDisplayPrompt(selectedStyle)
            binding.styleMessageText.text = selectedStyle.displayDescMessage
            Glide
                .with(binding.styleImage)
                .load(selectedStyle.imageUrl)
                .into(binding.styleImage)
            binding.styleMessageText.isSelected = true
        }

        binding.cancelButton.setOnClickListener(clickListener)
        binding.proButton.setOnClickListener(clickListener)
        binding.useButton.setOnClickListener(clickListener)

        val styleDisplay = viewModel.styleDisplay.value
        val items = styleDisplay?.items
        if (items != null) {
            val adapter = StyleArtworkAdapter(
                this,
                items,
                object : StyleArtworkAdapter.OnArtworkClickListener {
                    override fun onArtworkClick(artwork: Artwork) {
                        finishWithArtwork(artwork)
                    }
                })
            binding.displayList.adapter = adapter
            binding.displayList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            // ready becomes true the first time a scroll state change finds the list scrolled away
            // from its top (canScrollVertically(-1)), and nothing here resets it; until then the
            // pro button stays hidden.
            binding.displayList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (binding.displayList.canScrollVertically(-1)) {
                        viewModel.ready.setValue(true)
                    }
                }
            })
        }

        // This also runs updateLockVisibility, so the pro button's visibility is set once before
        // any observer fires.
        updateUseButtonText()
    }

    private fun observeLiveData() {
        // updateLockVisibility reads ready with !!, so the view model must give ready an initial
        // value.
        viewModel.ready.observe(this) { updateLockVisibility() }
        // A VIP change refreshes both the use button label and the pro button.
        VipViewModel.getInstance().vipEvent.observe(this) { updateUseButtonText() }
    }

    private fun finishWithArtwork(artwork: Artwork) {
        // Example: a non-VIP user tapping an artwork of a pro style gets the VIP page and no
        // result; otherwise the result carries the artwork's templateId and style_idx, or -1 if
        // the launch intent had none.
        if (!VipViewModel.getInstance().isVipUser()) {
            if (viewModel.extraInfo.value?.pro == true) {
                openVipPage()
                return
            }
        }

        val intent = Intent()
        intent.putExtra("artwork_id", artwork.templateId)
        intent.putExtra("style_idx", getIntent().getIntExtra("style_idx", -1))
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun onUseClicked() {
        if (!VipViewModel.getInstance().isVipUser()) {
            if (viewModel.extraInfo.value?.pro == true) {
                openVipPage()
                return
            }
        }
        finishWithStyleId()
    }

    /**
     * The pro button is visible only when ready is true, the user is not VIP and extraInfo.pro is
     * true; every other case sets it to GONE.
     */
    private fun updateLockVisibility() {
        if (viewModel.ready.value!!) {
            if(!VipViewModel.getInstance().isVipUser()) {
                if (viewModel.extraInfo.value?.pro == true) {
                    binding.proButton.visibility = View.VISIBLE
                    return
                }
            }
        }
        binding.proButton.visibility = View.GONE
    }

    /**
     * A non-VIP user on a pro style sees the lock label; everyone else sees the use label.
     */
    private fun updateUseButtonText() {
        updateLockVisibility()
        if (!VipViewModel.getInstance().isVipUser()) {
            if (viewModel.extraInfo.value?.pro == true) {
                binding.useButton.setText(R.string.activity_dream_style_display_lock)
                return
            }
        }
        binding.useButton.setText(R.string.activity_dream_style_display_use)
    }

    private fun finishWithStyleId() {
        val intent = Intent()
        val selectedStyle = viewModel.selectedStyle.value
        // style_id is left out of the result when no style is selected, while style_idx is always
        // added.
        if (selectedStyle != null) {
            intent.putExtra("style_id", selectedStyle.stylesId)
        }
        intent.putExtra("style_idx", getIntent().getIntExtra("style_idx", -1))
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onResume() {
        super.onResume()
        // processing is read with !!, so it needs an initial value. It is cleared on every resume,
        // so returning from the VIP page without buying leaves the activity open and later resumes
        // do not finish it.
        if (viewModel.processing.value!!) {
            if (VipViewModel.getInstance().vipStatus.value!!) {
                finishWithStyleId()
            }
        }
        viewModel.processing.setValue(false)
    }
}
