package com.dranonix.art.generator.activity.edit

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.AiEditActivityBinding
import com.dranonix.art.generator.activity.ViewModelActivity
import com.dranonix.art.generator.activity.enterActivityHelper.AiDreamLoadingLauncher
import com.dranonix.art.generator.activity.enterActivityHelper.DreamEditEnterParam
import com.dranonix.art.generator.activity.enterActivityHelper.ImgToImgEnterParam
import com.dranonix.art.generator.activity.enterActivityHelper.LineartEnterParam
import com.dranonix.art.generator.activity.enterActivityHelper.QuadeVelEnterParam
import com.dranonix.art.generator.bean.CropImageResultBean
import com.dranonix.art.generator.bean.aidream.AIEditTab
import com.dranonix.art.generator.bean.inpaintedit.Event
import com.dranonix.art.generator.bean.config.DemoMediaItem
import com.dranonix.art.generator.utils.JsonUtils
import com.dranonix.art.generator.bean.aidream.AIEditTabType
import com.dranonix.art.generator.bean.artwork.ArtworkTopic
import com.dranonix.art.generator.fragment.edit.AiLabFuncFragment
import com.dranonix.art.generator.helper.DreamTaskRunner
import com.dranonix.art.generator.helper.WxLoginHelper
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.fragment.edit.DreamEditFragment
import com.dranonix.art.generator.fragment.edit.ImageToImageFragment
import com.dranonix.art.generator.fragment.edit.InpaintEditFragment
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.Lazy
import com.dranonix.art.generator.vm.AIEditPromptViewModel
import com.dranonix.art.generator.vm.ActivityResultData
import com.dranonix.art.generator.vm.AiEditViewModel
import com.dranonix.art.generator.vm.VipViewModel
import com.dranonix.art.generator.vm.inpaintedit.InpaintEditViewModel
import host.IViewModelProvider

/**
 * The AI editor: one tab per way of creating (text to image, image to image, inpaint, lineart,
 * AI lab), each a fragment in the container. The tab to open and its parameters come with the
 * intent (see EnterActivityHelper); the fragments share this activity's view models.
 */
class AIEditActivity : ViewModelActivity(), IViewModelProvider {

    private val binding by lazy { AiEditActivityBinding.inflate(layoutInflater) }
    private val viewModelHolder = Lazy { ViewModelProvider(this) }
    private val aiEditViewModel by lazy { viewModelHolder.value.get(AiEditViewModel::class.java) }
    private val promptViewModel by lazy { viewModelHolder.value.get(AIEditPromptViewModel::class.java) }
    private val tabs = listOf(
        AIEditTabType.TXT_TO_IMAGE, AIEditTabType.IMG_TO_IMG, AIEditTabType.AI_INPAINT,
        AIEditTabType.LINEART, AIEditTabType.AI_LAB
    )
    private var currentTab: AIEditTabType? = null
    private var dreamParam: DreamEditEnterParam? = null
    private var imgToImgParam: ImgToImgEnterParam? = null
    private var quadeVelParam: QuadeVelEnterParam? = null
    private var lineartParam: LineartEnterParam? = null

    /** Runs once the login page reports success (a generation waiting for login). */
    private var loginCallback: Runnable? = null

    override fun getActivity(): Activity = this

    override fun getLifecycleOwner(): LifecycleOwner = this

    override fun getRequestState(): Lazy<ViewModelProvider> = viewModelHolder

    override fun getViewModelHolder(): Lazy<ViewModelProvider> = viewModelHolder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        readParams()
        binding.ivBack.setOnClickListener { onBackPressed() }
        binding.ivBtnCourse.setOnClickListener { currentTab?.let { ShowEditCourseAction(this, it).invoke() } }
        binding.rvTab.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvTab.adapter = TabAdapter()
        // A tab's prompt field opens the prompt panel; what is typed there goes back to the tab
        // through the prompt view model.
        binding.vEditPromptPopupContainer.setData(this)
        // The inpaint tab's prompt field opens the inpaint prompt panel, which types into the tab.
        binding.vInpaintEditPrompt.bindViewModels(this)
        viewModelHolder.value.get(InpaintEditViewModel::class.java).events.observe(this) { event ->
            if (event is Event.ShowInpaintPromptInputViewEvent && event.show) binding.vInpaintEditPrompt.show()
        }
        aiEditViewModel.showEditPrompt.observe(this) { bean ->
            promptViewModel.showFormula.value = bean.showFormula
            promptViewModel.panelState.value = 0
        }
        aiEditViewModel.showLoading.observe(this) { show ->
            binding.flInvisibleLoading.visibility = if (show == true) View.VISIBLE else View.GONE
        }
        // A tab's task runs from here: its draft opens the loading screen, a refusal goes back to
        // the tabs as an error code.
        aiEditViewModel.pendingTask.observe(this) { task -> task?.let { submitTask(it) } }
        // A tab that needs the user signed in (turbo queue, AI lab) raises styleChanged.
        aiEditViewModel.styleChanged.observe(this) {
            WxLoginHelper.getInstance().checkLoginThen(this) { loginCallback?.run(); loginCallback = null }
        }
        val type = intent.getSerializableExtra("editType") as? AIEditTabType ?: AIEditTabType.TXT_TO_IMAGE
        selectTab(type)
    }

    private fun submitTask(task: TaskData) {
        DreamTaskRunner({ draft ->
            AiDreamLoadingLauncher(this)
                .setChannelType(task.taskChannel)
                .setProjectId(draft.id)
                .setNeedShowAd(!VipViewModel.getInstance().vipStatus.value)
                .launch()
        }, { code -> aiEditViewModel.scrollEvent.value = code }).submitTask(this, task)
    }

    private fun readParams() {
        dreamParam = intent.getParcelableExtra("dreamEditParam")
        imgToImgParam = intent.getParcelableExtra("imgToImgEditParam")
        quadeVelParam = intent.getParcelableExtra("quadeVelEditParam")
        lineartParam = intent.getParcelableExtra("lineartEditParam")
    }

    /** Shows the tab's fragment; the parameters the editor was opened with go to their own tab. */
    fun selectTab(type: AIEditTabType) {
        if (type == currentTab) return
        currentTab = type
        aiEditViewModel.editTabType.value = type
        promptViewModel.editTab.value = type
        val fragment: Fragment = when (type) {
            AIEditTabType.TXT_TO_IMAGE -> DreamEditFragment.newInstance(dreamParam)
            AIEditTabType.IMG_TO_IMG -> ImageToImageFragment.newInstance(imgToImgParam)
            AIEditTabType.AI_INPAINT -> InpaintEditFragment.newInstance(quadeVelParam)
            // Lineart is text to image with the lineart topic.
            AIEditTabType.LINEART -> DreamEditFragment.newInstance(lineartDreamParam(lineartParam))
            AIEditTabType.AI_LAB -> AiLabFuncFragment.newInstance()
        }
        supportFragmentManager.beginTransaction()
            .replace(binding.fragmentContainerView.id, fragment)
            .commitAllowingStateLoss()
        binding.rvTab.adapter?.notifyDataSetChanged()
    }

    private fun lineartDreamParam(param: LineartEnterParam?): DreamEditEnterParam = DreamEditEnterParam(
        artworkTopicFunc = ArtworkTopic.BANNER_FUNC_GENERATE_LINEART,
        defaultPrompt = param?.defaultPrompt,
        defaultStyleId = param?.styleId,
        imagePath = param?.let { lineartImagePath(it) },
        controlWeight = param?.controlWeight,
        cropType = param?.cropType ?: 4
    )

    /** The lineart source as withSource stored it: a doodle path first, else the album crop, else the demo. */
    private fun lineartImagePath(param: LineartEnterParam): String? = when {
        !param.doodlePath.isNullOrEmpty() -> param.doodlePath
        !param.albumBean.isNullOrEmpty() -> JsonUtils.fromJson(param.albumBean, CropImageResultBean::class.java)?.cropImagePath
        !param.demoItem.isNullOrEmpty() -> JsonUtils.fromJson(param.demoItem, DemoMediaItem::class.java)?.taskImageLocalPath
        else -> null
    }

    /** Opens the lineart tab in this editor instead of stacking another one. */
    fun openLineartEdit(param: LineartEnterParam) {
        lineartParam = param
        if (currentTab == AIEditTabType.LINEART) currentTab = null
        selectTab(AIEditTabType.LINEART)
    }

    fun setLoginCallback(callback: Runnable?) {
        loginCallback = callback
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 1 is the login page.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loginCallback?.run()
            loginCallback = null
            return
        }
        // Screens the tabs open with this activity (media select 1001, doodle 4021, ...) answer
        // here; the current tab picks the result up from the shared view model.
        aiEditViewModel.navigateEvent.value = ActivityResultData(requestCode, resultCode, data)
    }

    private inner class TabAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val text = TextView(parent.context).apply {
                gravity = Gravity.CENTER
                textSize = 15f
                val padding = DensityUtils.dpToPx(12f)
                setPadding(padding, 0, padding, 0)
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            return object : RecyclerView.ViewHolder(text) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val type = tabs[position]
            val text = holder.itemView as TextView
            text.setText(AIEditTab.getTab(type).text)
            text.setTextColor(if (type == currentTab) Color.WHITE else Color.GRAY)
            text.setOnClickListener { selectTab(type) }
        }

        override fun getItemCount(): Int = tabs.size
    }

    companion object {
        /** Height of the title bar above the tab content. */
        @JvmStatic
        fun getHeaderHeight(): Float = DensityUtils.dpToPx(96f).toFloat()
    }
}
