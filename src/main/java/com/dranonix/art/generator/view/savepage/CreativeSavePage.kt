/*
 * Shows a save page with a horizontal row of template groups above a horizontal row of templates,
 * and draws the chosen template into a SurfaceView through a static preview renderer. One of the
 * initPage overloads must run first: it creates the adapters, loads the draft project, builds and
 * binds the group list, then selects a template after a short delay. Selecting a template builds a
 * SceneData on a coroutine and applies it, which resizes the surface and hides the loading
 * overlay. State is shared through the host activity's CreativeSavePageViewModel and the
 * TemplateViewModel and VipViewModel singletons. Scrolling the template row keeps the highlighted
 * group in step, and release() cancels the page coroutines and frees the renderer.
 */
package com.dranonix.art.generator.view.savepage

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CreativeSavePageBinding
import color.ColorUtil
import com.bumptech.glide.Glide
import com.dranonix.art.generator.activity.BaseDialogActivity
import com.dranonix.art.generator.activity.ViewModelActivity
import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.bean.aidream.AiDreamProject
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject
import com.dranonix.art.generator.bean.creativeTemplate.AiDraftCreativeProject
import com.dranonix.art.generator.bean.creativeTemplate.CreativeTemplateGroup
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.helper.CreativeTemplateHelper
import com.dranonix.art.generator.manager.CreativeTemplateConfigManager
import com.dranonix.art.generator.repository.creativeTemplate.CreativeTemplateRepository
import com.dranonix.art.generator.repository.creativeTemplate.SceneBuilder
import com.dranonix.art.generator.utils.AnimationUtils2
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.ThreadUtils
import com.dranonix.art.generator.vm.CreativeSavePageViewModel
import com.dranonix.art.generator.vm.TemplateViewModel
import com.dranonix.art.generator.vm.VipViewModel
import com.prilaren.templateRender.bean.SceneData
import com.prilaren.templateRender.render.StaticTemplatePreviewRenderer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.compliance.AppServices

/**
 * The context must be a LifecycleOwner, because init calls observeViewModel, which casts the
 * context without a check.
 */
class CreativeSavePage @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * The binding is inflated with attachToParent set to true, so the layout's views become
     * children of this ConstraintLayout.
     */
    private val binding: CreativeSavePageBinding =
        CreativeSavePageBinding.inflate(LayoutInflater.from(context), this, true)

    // 父容器
    private var groupAdapter: TemplateGroupAdapter? = null
    private var templateAdapter: CreativeTemplateAdapter? = null // 子 adapter
    private val surfaceView = SurfaceView(context)
    /**
     * The renderer draws into the surfaceView created above; applySceneData later resizes that
     * view to the scene's aspect.
     */
    private val renderer = StaticTemplatePreviewRenderer(surfaceView)
    /**
     * This flag becomes true after the first applySceneData. changeDisplayTemplate only reads the
     * draft's lastCustomTemplate while it is false, so a saved custom template is restored only
     * for the first display.
     */
    private var rendered = false
    /**
     * Runs on the main thread with a SupervisorJob, so one failed child does not cancel the
     * others; release() cancels the whole scope.
     */
    private val pageScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Holds the latest template load. It is cancelled before each new one, so an older, slower
     * load cannot apply its scene over a newer selection.
     */
    private var displayJob: Job? = null

    /**
     * Set by initPage and read by applyComplianceType, which also uses 0 whenever watermarks are
     * disabled.
     */
    private var complianceType = 0

    /**
     * Passed to the watermark config. The profile path resets it to -1 and the dream path takes it
     * from the draft.
     */
    private var selectedIndex = -1

    /**
     * The scene most recently passed to applySceneData, or null before any scene is applied.
     */
    var sceneData: SceneData? = null

    /**
     * The surface goes in at index 0 so that it sits beneath flDisplay's other children. It starts
     * centered at full size until a scene resizes it.
     */
    init {
        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        lp.gravity = Gravity.CENTER
        binding.flDisplay.addView(surfaceView, 0, lp)
        observeViewModel()
    }

    /**
     * Returns null when the context is not a ViewModelActivity or the holder is empty, so every
     * caller uses safe calls and silently does nothing.
     */
    private fun getViewModel(): CreativeSavePageViewModel? {
        return (context as? ViewModelActivity)?.viewModelHolder?.value?.get(CreativeSavePageViewModel::class.java)
    }

    /**
     * Does the same lookup as getViewModel; isProLocked is the caller that uses this one.
     */
    private fun getVm(): CreativeSavePageViewModel?{
        return (context as? ViewModelActivity)?.viewModelHolder?.value?.get(CreativeSavePageViewModel::class.java)
    }

    /**
     * Throws ClassCastException when the hosting context is not a LifecycleOwner.
     */
    fun getLifecycleOwner(): LifecycleOwner {
        return context as LifecycleOwner
    }

    /**
     * Creates fresh adapters and wires the two rows. Tapping a group jumps the template row to
     * that group's first template, a template selection starts its scene load, and any scroll of
     * the template row recomputes the highlighted group.
     */
    private fun initAdapters() {
        groupAdapter = TemplateGroupAdapter(context)
        groupAdapter!!.listener = (object : TemplateGroupAdapter.OnGroupSelectedListener {
            override fun onGroupSelected(group: CreativeTemplateGroup) {
                scrollToGroup(group)
            }
        })
        binding.recyclerViewCategory.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerViewCategory.adapter = groupAdapter

        templateAdapter = CreativeTemplateAdapter(context)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = templateAdapter
        templateAdapter!!.listener = (object : CreativeTemplateAdapter.TemplateSelectListener {
            override fun onTemplateSelected(template: CreativeTemplateGroup.CreativeTemplate) {
                changeDisplayTemplate(template)
            }

            override fun onItemSelected(pos: Int) {
                AnimationUtils2.scrollToItemDefault(binding.recyclerView, pos, true)
            }
        })
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                updateGroupSelection()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
    }

    /**
     * A scene is found in this order. A custom-tagged template uses the draft's customTemplate.
     * Otherwise, before the first render, an entry in lastCustomTemplate under the template id is
     * reused and copied into customTemplatesState. Failing both, a non-custom template loads its
     * preset. For example, on first open with lastCustomTemplate {"A": t} and template A selected,
     * the scene comes from t; once rendered is true, selecting A loads the preset instead.
     */
    private fun changeDisplayTemplate(template: CreativeTemplateGroup.CreativeTemplate) {
        displayJob?.cancel()
        displayJob = pageScope.launch {
            var scene: SceneData? = null
            if (template.isCustomTag) {
                getViewModel()?.aiDraftLiveData?.value?.let {
                    scene = SceneBuilder.buildCustomScene(it.customTemplate)
                }
            } else if (!rendered) {
                getViewModel()?.aiDraftLiveData?.value?.lastCustomTemplate?.let {
                    if (it.containsKey(template.templateId)){
                        it[template.templateId]?.let {
                            scene = SceneBuilder.buildCustomScene(it)
                            getViewModel()?.customTemplatesState?.value?.put(template.templateId, it)
                        }
                    }
                }
            }

            // 自定义模板不加载预设模板
            if (scene == null && !template.isCustomTag){
                // The preset is read on the IO dispatcher. A null result leaves scene null, so
                // nothing is applied and the overlay is left as it was.
                val staticTemplate = withContext(Dispatchers.IO){
                    CreativeTemplateRepository.getStaticTemplate(template.presetResId)
                 }
                staticTemplate?.let {
                    // The preset's images come from the draft combined with the view model's other
                    // images, with an empty list when the view model or the draft is missing.
                    val imagesMap = getViewModel()?.aiDraftLiveData?.value?.getUesImages(it, getViewModel()?.getOtherImages()) ?: ArrayList()
                    scene = SceneBuilder.buildScene(it, imagesMap)
                    getViewModel()?.staticTemplateLiveData?.value = it
                }
            }

             // Only when a scene was built does this publish the selected template, mark the page
             // unsaved and hide the overlay. A custom template with no draft present changes
             // nothing.
             scene?.let {
                applySceneData(it)
                getViewModel()?.creativeTemplateLiveData?.value = template
                getViewModel()?.hasUnsaved?.value = true
                hideLoadingOverlay()
            }
        }

    }

    /**
     * Both observers are tied to the host lifecycle. A cutout id rebuilds the groups for the
     * matching draft. A custom template event is recorded in the view model and applied at once,
     * outside displayJob.
     */
    private fun observeViewModel() {
        TemplateViewModel.getInstance().cutoutIds.observe(getLifecycleOwner(), Observer { aiDraftId ->
            dealUpdateProjectObserve(aiDraftId)
        })
        TemplateViewModel.getInstance().customTemplateEvents.observe(getLifecycleOwner(), Observer { customTemplate ->
            val sceneData = SceneBuilder.buildCustomScene(customTemplate)
            getViewModel()?.putCustomTemplate(customTemplate)
            applySceneData(sceneData)
        })
    }

    /**
     * Has no effect before initAdapters has created the template adapter.
     */
    fun setFront(isFront: Boolean){
        templateAdapter?.restoreSelection(isFront)
    }

    /**
     * Ids that do not match the current draft are ignored. After the rebuild, if the first
     * template and the first group are custom-tagged, they are selected and the row scrolls to the
     * start.
     */
    private fun dealUpdateProjectObserve(aiDraftId: Long) {
        getViewModel()?.aiDraftLiveData?.value?.takeIf { it.id == aiDraftId }?.let {
            pageScope.launch {
                val groupList = CreativeTemplateConfigManager.getInstance().buildGroupList(it, getViewModel()?.pendingName?.value)
                setGroups(groupList)
                templateAdapter?.takeIf { it.templates.size > 0 && it.templates.get(0).isCustomTag }?.let {
                    it.applyTemplateSelection(it.templates.get(0))
                    binding.recyclerView.scrollToPosition(0)
                }
                groupAdapter?.takeIf { it.groups.size > 0 && it.groups.get(0).isCustomTag }?.let {
                    it.selectGroup(it.groups.get(0).groupId)
                }
            }
        }
    }

    /**
     * Profile path: the compliance type comes from the second tip type and the watermark index is
     * reset to -1. The work runs in a new Main scope, not pageScope, so release() does not cancel
     * it.
     */
    fun initPage(styleAlbum: AiProfileProject.StyleAlbum, imageBean: AiProfileProject.ImageBean) {
        initAdapters()
        CoroutineScope(Dispatchers.Main).launch {
            val creativeProject = CreativeTemplateHelper.getInstance().getAiDraftCreativeTemplateProject(styleAlbum, imageBean)
            //获取模板分组数据
            val creativeTemplateGroupList = CreativeTemplateConfigManager.getInstance()
                .buildGroupList(creativeProject, getViewModel()?.pendingName?.value)
            val lastSelectTemplateId = creativeProject.lastSelectTemplateId ?: ""
            complianceType = SavePageHelper.getSecondComplianceTipType()
            //水印方案
            selectedIndex = -1
            applyComplianceType()
            bindProject(creativeTemplateGroupList, creativeProject, lastSelectTemplateId)
            loadBackgroundImage(imageBean.displayImagePath)
        }
    }

    /**
     * Dream path: pendingName is set from the dream style before the groups are built, so
     * buildGroupList sees it. A template id stored for this draft id overrides
     * lastSelectTemplateId and is removed once read, so it applies only on this open.
     */
    fun initPage(aiDreamProject: AiDreamProject, aiDreamDraft: AiDreamDraft) {
        initAdapters()
        CoroutineScope(Dispatchers.Main).launch {
            val creativeProject = CreativeTemplateHelper.getInstance().getAiDraftCreativeTemplateProject(aiDreamProject, aiDreamDraft)
            aiDreamDraft.dreamStyle?.takeIf { it -> it.stylesId != null }?.let {
                getViewModel()?.pendingName?.value = aiDreamDraft.dreamStyle.stylesId
            }
            //获取模板分组数据
            val creativeTemplateGroupList = CreativeTemplateConfigManager.getInstance()
                .buildGroupList(creativeProject, getViewModel()?.pendingName?.value)
            var lastSelectTemplateId = creativeProject.lastSelectTemplateId ?: ""
            val aiDraftTemplateId = CreativeTemplateHelper.getInstance().getTemplateIdForDraft(aiDreamDraft.id)
            if (aiDraftTemplateId != null) {
                lastSelectTemplateId = aiDraftTemplateId
                CreativeTemplateHelper.getInstance().removeDraftTemplate(aiDreamDraft.id)
            }
            complianceType = SavePageHelper.getComplianceTipType(aiDreamDraft)
            selectedIndex = SavePageHelper.getWatermarkType(aiDreamDraft)
            applyComplianceType()
            bindProject(creativeTemplateGroupList, creativeProject, lastSelectTemplateId)
            loadBackgroundImage(aiDreamProject.srcPath)
        }
    }

    /**
     * The overlay is shown before binding, and the groups are set first so the template adapter
     * holds the flattened list when the position is resolved. For a non-VIP user, a Pro match
     * breaks the loop with position still 0. For example, with templates [F, P(pro), Q] and saved
     * id P, a non-VIP user gets F at 0 and a VIP gets P at 1; an unknown id also falls to 0.
     */
    private fun bindProject(creativeTemplateGroupList: List<CreativeTemplateGroup>, creativeProject: AiDraftCreativeProject, lastSelectTemplateId: String?) {
        showLoadingOverlay()
        setGroups(creativeTemplateGroupList)
        getViewModel()?.aiDraftLiveData?.value = creativeProject
        creativeProject.getOtherImagePaths()?.let {
            getViewModel()?.otherImagesState?.value?.putAll(it)
        }
        templateAdapter?.takeIf { it.templates.isNotEmpty() }?.also {
            var position = 0
            val templateId = resolveSelectedTemplateId(it.templates, lastSelectTemplateId)
            if (!TextUtils.isEmpty(templateId)) {
                for (i in 0 until it.templates.size) {
                    if (it.templates[i].templateId == templateId) {
                        // 非会员不默认选中付费模板
                        if (it.templates[i].isPro) {
                            if (!VipViewModel.getInstance().vipStatus.value) {
                                break
                            }
                        }
                        position = i
                        break
                    }
                }
            }
            val finalPosition = position
            // The selection and scroll are posted to the main thread 100 ms later, not run inline.
            ThreadUtils.postToMainThreadDelayed({scrollToSelectedTemplate(it, finalPosition) },100)
        }
        // Tapping the display area only raises loadingState in the view model, which the host acts
        // on.
        binding.flDisplay.setOnClickListener { v: View? ->
            onGenerateClick()
        }
    }

    /**
     * Returns early when the hosting BaseDialogActivity is gone, since this runs from a delayed
     * post.
     */
    private fun scrollToSelectedTemplate(adapter: CreativeTemplateAdapter, position: Int) {
        if (context is BaseDialogActivity && (context as BaseDialogActivity).isActivityGone()) return
        adapter.onTemplateClick(adapter.templates.get(position), true)
        AnimationUtils2.scrollToItemDefault(binding.recyclerView, position, true)
    }

    private fun onGenerateClick() {
        // Repeated taps inside the throttle window are dropped.
        if (ClickUtils.isThrottledDefault()) return
        getViewModel()?.loadingState?.value = true
    }

    /**
     * Skips the Glide load once the hosting dialog activity is gone.
     */
    private fun loadBackgroundImage(imagePath: String?) {
        if (context is BaseDialogActivity && (context as BaseDialogActivity).isActivityGone()) return
        Glide.with(binding.ivWaitInit).load(imagePath).into(binding.ivWaitInit)
    }

    /**
     * A VIP is never locked. If the current id is a custom template with a base id, the base id is
     * checked instead. The page is locked when any template with that id, or based on it, is Pro.
     * For example, with current id c1, custom and based on p1, and p1 Pro, this returns true.
     */
    fun isProLocked(): Boolean {
        if (VipViewModel.getInstance().vipStatus.value) return false
        var templateId = getVm()?.currentTemplateId?.value
        val templates: MutableList<CreativeTemplateGroup.CreativeTemplate>? =
            templateAdapter?.templates
        templates?.forEach {
            if (it.templateId == templateId && it.isCustomTag && !TextUtils.isEmpty(it.baseTemplateId)) {
                templateId = it.baseTemplateId
            }
        }
        templates?.forEach {
            if (it.templateId == templateId && it.isPro) return true
            if (it.baseTemplateId == templateId && it.isPro) return true
        }
        return false
    }

    fun applyComplianceType() {
        // The same type goes to the renderer's watermark and to the tip view, so the two stay
        // consistent; disabled watermarks force 0 for both.
        val type = if (AppServices.getComplianceRepository().isWatermarkEnabled) complianceType else 0
        renderer.setWatermarkConfig(
            SavePageHelper.createWatermarkConfig(type, selectedIndex, false),
        )
        binding.rlComplianceTip.setDisplayComplianceType(type)
    }

    /**
     * After this, launches on pageScope are cancelled and the renderer must not be used again.
     */
    fun release() {
        Log.e("qwe123456", "release: -------")
        pageScope.cancel()
        renderer.release()
    }

    /**
     * The surface gets the size from ColorUtil.fitSize for flDisplay's current width and height
     * and the scene's renderSize. flOther is then sized to match so it overlays the surface
     * exactly. If flDisplay has not been laid out, its zero size is what gets passed.
     */
    private fun applySceneData(sceneData: SceneData) {
        this.sceneData = sceneData
        renderer.setScene(sceneData)
        val renderSize = sceneData.renderSize
        val fitSize = ColorUtil.fitSize(binding.flDisplay.width, binding.flDisplay.height, renderSize[0], renderSize[1])
        val layoutParams = surfaceView.layoutParams
        layoutParams.width = fitSize.width
        layoutParams.height = fitSize.height
        surfaceView.layoutParams = layoutParams
        if (binding.rlWaiting.visibility == VISIBLE) {
            hideLoadingOverlay()
        }
        val otherLayoutParams = binding.flOther.layoutParams
        otherLayoutParams.width = layoutParams.width
        otherLayoutParams.height = layoutParams.height
        binding.flOther.layoutParams = otherLayoutParams
        rendered = true
    }

    /**
     * lastSelectTemplateId takes the displayed template's id. When currentTemplateId is set,
     * lastCustomTemplate is replaced by a new map holding at most that id's custom template; for
     * "customT" the map stays empty, and a null id keeps the old map. The draft is saved on the IO
     * dispatcher in a scope that is not cancelled.
     */
    fun updateCreativeProject() {
        val draft = getViewModel()?.aiDraftLiveData?.value ?: return
        val presetId = getViewModel()?.creativeTemplateLiveData?.value?.templateId
        draft.lastSelectTemplateId = presetId
        val currentId = getViewModel()?.currentTemplateId?.value
        if (currentId != null) {
            draft.lastCustomTemplate = LinkedHashMap()
            if (currentId != "customT") {
                val template = getViewModel()?.customTemplatesState?.value?.get(currentId)
                if (template != null) {
                    draft.lastCustomTemplate[currentId] = template
                }
            }
        }
        CoroutineScope(Dispatchers.IO).launch { CreativeTemplateHelper.getInstance().saveDraftProject(draft) }
    }

    /**
     * The loading animation uses a linear interpolator and runs until hideLoadingOverlay clears
     * it.
     */
    private fun showLoadingOverlay() {
        binding.rlWaiting.visibility = VISIBLE
        val loading = AnimationUtils.loadAnimation(context, R.anim.loading)
        loading.interpolator = LinearInterpolator()
        binding.ivLoading.startAnimation(loading)
    }

    private fun hideLoadingOverlay() {
        binding.ivLoading.clearAnimation()
        binding.rlWaiting.visibility = GONE
    }

    /**
     * An empty saved id with a non-empty list falls back to the first template. Any other id is
     * returned as is, even if no template has it.
     */
    private fun resolveSelectedTemplateId(list: MutableList<CreativeTemplateGroup.CreativeTemplate>, currentSelectId: String?): String? {
        if (list.isNotEmpty() && TextUtils.isEmpty(currentSelectId)) {
            return list[0].templateId  // 第一个模板
        }
        return currentSelectId
    }

    /**
     * Templates are flattened in group order, so a group's templates lie in one contiguous range
     * of the template row; scrollToGroup and updateGroupSelection depend on this.
     */
    private fun setGroups(groups: List<CreativeTemplateGroup>) {
        groupAdapter?.setGroups(groups)
        val all: MutableList<CreativeTemplateGroup.CreativeTemplate> = ArrayList()
        for (g in groups) {
            all.addAll(g.getContents())
        }
        templateAdapter?.setData(all)
    }

    private fun scrollToGroup(groupObj: CreativeTemplateGroup) {
        if (groupObj.getContents().isEmpty()) return
        val firstTemplate = groupObj.getContents().get(0)
        // indexOf relies on the template objects being equal to the flattened entries. A miss
        // gives -1 and no scroll.
        val pos = templateAdapter?.templates?.indexOf(firstTemplate) ?: -1
        if (pos > -1) {
            // An offset of 0 puts the group's first template at the leading edge of the row.
            val layoutManager = binding.recyclerView.layoutManager
            (layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(pos, 0)
        }
    }

    private fun updateGroupSelection() {
        // The item in the middle of the fully visible range picks the group, but index 0 wins when
        // the row is at its start. For example, first 4 and last 8 give 6. With no item fully
        // visible, both are -1, giving -1, which is clamped to 0.
        val firstVisible = (binding.recyclerView.layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition() ?: 0
        val lastVisible = (binding.recyclerView.layoutManager as? LinearLayoutManager)?.findLastCompletelyVisibleItemPosition() ?: 0
        var selectedPos = if (firstVisible == 0) 0 else (lastVisible - firstVisible) / 2 + firstVisible
        if (selectedPos < 0) {
            selectedPos = 0
        }
        val selectTemplate = templateAdapter?.templates?.getOrNull(selectedPos)
        val groupList: List<CreativeTemplateGroup> = groupAdapter?.groups ?: ArrayList<CreativeTemplateGroup>()

        if (selectTemplate == null) return
        // The first group containing the template is selected and scrolled into view, but only
        // when it differs from the current selection, to avoid repeat updates on every scroll
        // frame.
        for (i in groupList.indices) {
            if (groupList[i].getContents().contains(selectTemplate)) {
                if (groupList[i].groupId != groupAdapter?.selectedGroupId) {
                    groupAdapter?.selectGroup(groupList[i].groupId)
                    AnimationUtils2.scrollToItemDefault(binding.recyclerViewCategory, i, true)
                    return
                }
            }
        }
    }
}
