/*
 * Shows a two-column grid of AI lab function entries taken from ConfigManager2, gates each tap
 * through VIP, login and points checks before opening the feature, and plays preview videos inside
 * the visible cells. onCreateView fills the list, builds the adapter, then attaches listeners and
 * observers. onResume restarts VideoPlayManager and starts a video check, and onPause recycles it.
 * A check also runs whenever scrolling stops, and it reposts itself every 200 ms until some video
 * is playing. Activity results arrive through the view model's navigate event: only RESULT_OK
 * results that carry an intent are acted on.
 */
package com.dranonix.art.generator.fragment.edit

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.AiLabFragmentBinding
import analytics.EventTracker
import com.dranonix.art.generator.activity.ViewModelActivity
import com.dranonix.art.generator.activity.vip.VipLauncher
import com.dranonix.art.generator.adapter.AiLabFuncAdapter
import com.dranonix.art.generator.bean.config.ailab.AILabFuncBean
import com.dranonix.art.generator.billing.manager.BillingManager
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.helper.CropResultHandler
import com.dranonix.art.generator.helper.FeatureEntryHelper
import com.dranonix.art.generator.helper.ShopLauncher
import com.dranonix.art.generator.helper.VideoPlayManager
import com.dranonix.art.generator.helper.WxLoginHelper
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.ThreadUtils
import com.dranonix.art.generator.utils.download.DownloadHelper
import com.dranonix.art.generator.utils.download.DownloadState
import com.dranonix.art.generator.vm.ActivityResultData
import com.dranonix.art.generator.vm.VipViewModel
import java.io.File

class AiLabFuncFragment : AIEditBaseFragment() {

    /**
     * Scratch buffer shared by scheduleVideoCheck and isViewOffScreen. Each getLocationOnScreen
     * call overwrites it, so its values hold only until the next such call.
     */
    private val screenLocation = IntArray(2)
    private lateinit var binding: AiLabFragmentBinding
    private var layoutManager: GridLayoutManager? = null
    private var adapter: AiLabFuncAdapter? = null
    /**
     * This list is handed to the adapter, and playVisibleVideos indexes it by adapter position, so
     * the two are expected to line up item for item.
     */
    private var funcBeans: MutableList<AILabFuncBean> = ArrayList<AILabFuncBean>()
    /**
     * Observers bound to the fragment itself outlive a recreated view, so this flag keeps
     * onCreateView from registering them twice. The points observer uses viewLifecycleOwner and is
     * registered again for each new view.
     */
    private var fragmentObserversAdded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AiLabFragmentBinding.inflate(inflater)
        // The order matters: the list must be filled before setupRecyclerView hands it to the
        // adapter, and setupListeners attaches no click listener if the adapter does not exist
        // yet.
        loadFuncBeans()
        setupRecyclerView()
        setupListeners()
        observeViewModel()
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // Playback resources are released here and set up again by init in onResume.
        VideoPlayManager.INS.recycle()
    }

    override fun onResume() {
        super.onResume()
        VideoPlayManager.INS.init(context)
        scheduleVideoCheck()
        // Rebinds every cell when the fragment comes back to the foreground.
        val recyclerAdapter = binding.rvAiLab.adapter
        if (recyclerAdapter != null) {
            recyclerAdapter.notifyDataSetChanged()
        }
    }

    private fun loadFuncBeans() {
        funcBeans.clear()
        funcBeans.addAll(ConfigManager2.getInstance().aiLabFuncs)
    }

    private fun setupRecyclerView() {
        layoutManager = GridLayoutManager(getActivity(), 2)
        binding.rvAiLab.setLayoutManager(layoutManager)
        val adapter = AiLabFuncAdapter()
        binding.rvAiLab.setAdapter(adapter)
        adapter.setData(funcBeans)
        this.adapter = adapter
    }

    private fun setupListeners() {
        val adapter = this.adapter
        if (adapter != null) {
            adapter.setListener(object : AiLabFuncAdapter.AiLabAdapterCompanion.AiLabListener {
                override fun onItemClicked(bean: AILabFuncBean) {
                    // The checks run in order, and the first failing one decides the action: a pro
                    // item for a non-VIP user opens VipLauncher with 31, a logged-out user sets
                    // styleChanged, and too few points opens the shop. For example, a pro item
                    // tapped by a VIP user who is not logged in takes the login branch. The
                    // function is marked shown and opened only when all three checks pass.
                    if (bean.pro && !VipViewModel.getInstance().isVipUser()) {
                        val activity = getActivity()
                        if (activity != null) {
                            VipLauncher.start(activity, 31)
                        }
                    } else if (!WxLoginHelper.getInstance().isLoggedIn()) {
                        aiEditViewModel.styleChanged
                            .setValue(true)
                    } else if (!BillingManager.hasEnoughPoints(bean.needPoints())) {
                        val activity2 = getActivity()
                        if (activity2 != null) {
                            ShopLauncher(activity2).startForResult()
                        }
                    } else {
                        AiLabFuncAdapter.markFuncShowed(bean.entrance)
                        navigateToEntrance(bean.entrance)
                    }
                }

                // Left empty, so taps on "more" have no effect here.
                override fun onMoreClicked() {
                }
            })
        }
        binding.rvAiLab.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Videos are rechecked only after scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scheduleVideoCheck()
                }
            }
        })
    }

    private fun observeViewModel() {
        if (!fragmentObserversAdded) {
            fragmentObserversAdded = true
            aiEditViewModel.navigateEvent.observe(this) { resultData -> handleActivityResult(resultData) }
            // A VIP change or a points change rebinds the whole grid.
            VipViewModel.getInstance().vipEvent.observe(this) { refreshAdapter() }
        }
        BillingManager.getPointsLiveData().observe(viewLifecycleOwner) { refreshAdapter() }
    }

    private fun navigateToEntrance(entrance: String) {
        val activity = getActivity()
        if (activity != null) {
            FeatureEntryHelper.openFeature(activity, entrance)
        }
    }

    private fun handleActivityResult(data: ActivityResultData?) {
        if (data == null) {
            return
        }
        val resultCode = data.resultCode
        // Any other result code is ignored, as is a result without an
        // intent.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        val requestCode = data.requestCode
        val intent = data.data
        if (intent == null) {
            return
        }
        // Only request code 9003 turns the crop result into a task. Every accepted result, 9003
        // included, is still forwarded below whenever the host is a ViewModelActivity.
        if (requestCode == 9003) {
            CropResultHandler.submitTaskFromIntent(intent) { taskData ->
                applyTaskData(taskData)
            }
        }
        val activity = getActivity()
        if (activity is ViewModelActivity) {
            CropResultHandler.forwardActivityResult(activity, requestCode, resultCode, intent)
        }
    }

    private fun applyTaskData(data: TaskData) {
        aiEditViewModel.pendingTask.setValue(data)
        // Stores the task as pending first, then reports the analytics events.
        applyPromptValue(data.dreamStyleItem.promptValue)
    }

    private fun applyPromptValue(prompt: String) {
        // The prompt is reported only when it is non-empty, but the create click is always
        // reported.
        if (!TextUtils.isEmpty(prompt)) {
            EventTracker.reportEditorChoiceSubmit(prompt)
        }
        EventTracker.dreamEditCreateClick()
    }

    private fun refreshAdapter() {
        val recyclerAdapter = binding.rvAiLab.adapter
        if (recyclerAdapter != null) {
            recyclerAdapter.notifyDataSetChanged()
        }
    }

    private fun scheduleVideoCheck() {
        VideoPlayManager.INS.checkAllVideos()
        binding.rvAiLab.getLocationOnScreen(screenLocation)
        // A top edge at y 0 counts as visible. Otherwise the grid must overlap the screen
        // vertically. For example, top 1500, height 800, screen 1920 plays, because 1500 <= 1920
        // and 2300 >= 0; top -900, height 800 skips, because -100 < 0.
        if (screenLocation[1] == 0) {
            playVisibleVideos()
        } else if (screenLocation[1] <= DensityUtils.getScreenHeight() && screenLocation[1] + binding.rvAiLab.getHeight() >= 0) {
            playVisibleVideos()
        }
        // Keep polling until one of the item videos is playing.
        if (!VideoPlayManager.INS.somethingPlaying()) {
            // Polling goes on until somethingPlaying reports true, and each rerun repeats the full
            // visibility check.
            binding.rvAiLab.postDelayed({ scheduleVideoCheck() }, 200L)
        }
    }

    private fun playVisibleVideos() {
        val manager = this.layoutManager ?: return
        // Walks the visible positions inclusively, capped at the list size. With no items both
        // ends are NO_POSITION; findViewByPosition then yields null, so nothing plays.
        var i = manager.findFirstVisibleItemPosition()
        val visibleCount = manager.findLastVisibleItemPosition()
        while (i <= visibleCount) {
            if (i >= funcBeans.size) {
                break
            }
            val itemView: View? = manager.findViewByPosition(i)
            val containerView: View? = itemView?.findViewById(R.id.flVideo)
            if (containerView is ViewGroup) {
                val bean = funcBeans[i]
                // Only beans with a localized video name get a player.
                if (!TextUtils.isEmpty(bean.getLocalizedVideoName())) {
                    val adapterPosition = i
                    val container = containerView as ViewGroup
                    val layoutManager2 = manager
                    val funcFragment = this
                    val itemFragment: View? = itemView

                    // The predicate is evaluated when the video is applied, possibly long after a
                    // download. It plays only if the container is on screen, the same item view is
                    // still bound at this position, and the position lies within the current
                    // visible range. This stops a recycled cell from showing another item's video.
                    val r = Runnable {
                        VideoPlayManager.INS.apply(bean.getVideoLocalPath(), container, false, { videoId: String ->
                            val firstVisiblePosition = layoutManager2.findFirstVisibleItemPosition()
                            val lastVisiblePosition = layoutManager2.findLastVisibleItemPosition()
                            !funcFragment.isViewOffScreen(container) && itemFragment === layoutManager2.findViewByPosition(adapterPosition) && adapterPosition <= lastVisiblePosition && adapterPosition >= firstVisiblePosition
                        })
                    }
                    val videoLocalPath = bean.getVideoLocalPath()
                    // A cached file plays at once. Otherwise a download keyed by entrance is
                    // queued, and the runnable is posted to the main thread only on SUCCESS; every
                    // other state is ignored.
                    if (File(videoLocalPath).exists()) {
                        r.run()
                    } else {
                        DownloadHelper.getInstance().enqueue2(bean.entrance, bean.getVideoUrl(), bean.getVideoLocalPath()) { p1: String?, p2: Long, p3: Long, p4: DownloadState ->
                            if (p4 == DownloadState.SUCCESS) {
                                ThreadUtils.postToMainThread(r)
                            }
                        }
                    }
                }
            }
            i++
        }
    }

    private fun isViewOffScreen(view: View): Boolean {
        val width = view.getWidth()
        val height = view.getHeight()
        view.getLocationOnScreen(screenLocation)
        // A view counts as on screen only when both coordinates are nonzero and its rectangle
        // overlaps the screen. For example, x 540, y 1200, width 500, height 400 on a 1080x1920
        // screen passes every test and returns false.
        if (screenLocation[0] != 0 && screenLocation[1] != 0 && width + screenLocation[0] > 0 && screenLocation[1] + height > 0 && screenLocation[0] < DensityUtils.getScreenWidthCached() && screenLocation[1] < DensityUtils.getScreenHeight()) {
            return false
        }
        return true
    }

    companion object {
        @JvmStatic
        fun newInstance(): AiLabFuncFragment {
            // The fragment is created with an empty arguments bundle.
            val args = Bundle()
            val fragment = AiLabFuncFragment()
            fragment.setArguments(args)
            return fragment
        }
    }
}
