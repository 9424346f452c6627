/*
 * Runs one photo-effect editor screen whose slot, read from the intent, decides which artworks
 * become templates, which demos the picker shows, whether a prompt box appears and which task type
 * the draft gets. The chosen photo lives in CropImageViewModel: its path and crop LiveData redraw
 * the preview, and its pageIndex says which template is selected. Generating needs a photo
 * (without one the picker opens), a selected template and, for VIP templates, a VIP user. The task
 * is then built and submitted through DreamTaskRunner, which opens the result page for an
 * AiDreamDraft. Picked photos come back through onActivityResult, as a crop path or a demo item.
 */
package com.dranonix.art.generator.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.task2.TaskBuilder
import app.ui.binding.ActivityArtTemplateEditBinding
import com.bumptech.glide.Glide
import com.dranonix.art.generator.activity.enterActivityHelper.AiDreamLaunchHelper
import com.dranonix.art.generator.activity.enterActivityHelper.MediaSelectLaunchBuilder
import com.dranonix.art.generator.adapter.TemplateAdapter
import com.dranonix.art.generator.bean.ArtTemplate
import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.helper.DemoMediaHelper
import com.dranonix.art.generator.helper.DreamTaskRunner
import com.dranonix.art.generator.helper.ModelFiles
import com.dranonix.art.generator.utils.Lazy
import com.dranonix.art.generator.vm.ArtworkViewModel2
import com.dranonix.art.generator.vm.CropImageViewModel
import com.dranonix.art.generator.vm.VipViewModel
import host.IViewModelProvider

/**
 * Template editor for one photo-effect slot (1 art photography, 2 clothes, 3 sky, 4 background,
 * 5 interior design, 6 hair, 7 other): upload a photo, pick a template of the slot (or, for
 * clothes, sky and background, write a prompt) and generate.
 */
class ArtTemplateEditActivity : BaseDialogActivity(), IViewModelProvider {

    private val binding by lazy { ActivityArtTemplateEditBinding.inflate(layoutInflater) }
    /**
     * The activity's ViewModelProvider, created on first use; getRequestState hands out this same
     * holder and vm is resolved through it, so all of them share one store.
     */
    val viewModelStoreProvider = Lazy { ViewModelProvider(this) }
    /**
     * Exposed to Java as lifecycleOwner(); it is always this activity, like getLifecycleOwner
     * below.
     */
    @get:JvmName("lifecycleOwner") val lifecycleOwner: LifecycleOwner get() = this
    private val vm by lazy { viewModelStoreProvider.value.get(CropImageViewModel::class.java) }
    private lateinit var adapter: TemplateAdapter
    /**
     * Effect slot from KEY_SLOT, 1 until onCreate reads it; it selects the template filter, the
     * demos, the picker's request code and the task type.
     */
    private var slot = 1
    /**
     * The slot's templates in adapter order, so vm.pageIndex indexes this list directly;
     * loadTemplates refills it in place.
     */
    private val templates = ArrayList<ArtTemplate>()

    override fun getActivity(): Activity = this

    override fun getLifecycleOwner(): LifecycleOwner = this

    override fun getRequestState(): Lazy<ViewModelProvider> = viewModelStoreProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // A missing slot extra falls back to slot 1.
        slot = intent.getIntExtra(KEY_SLOT, 1)
        val allowsPrompt = slot in PROMPT_SLOTS
        // The adapter is told whether prompts are allowed, which holds only for slots 2, 3 and 4.
        adapter = TemplateAdapter(this, allowsPrompt)
        binding.rvTemplate.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvTemplate.adapter = adapter
        binding.promptEditContainer.visibility = if (allowsPrompt) View.VISIBLE else View.GONE
        binding.promptEditContainer.setData(this)
        // Masks are made by the server for these effects; no hand mask here.
        binding.btnInpaint.visibility = View.GONE
        binding.flInpaint.visibility = View.GONE
        binding.ivBack.setOnClickListener { finish() }
        binding.rlUploadImage.setOnClickListener { pickImage() }
        binding.llUploadImage.setOnClickListener { pickImage() }
        binding.btnDeleteImage.setOnClickListener { vm.clearCrop() }
        binding.btnCreator.setOnClickListener { generate() }
        observeViewModel()
        // Slot 5 reads the interior-design artworks once from ConfigManager2; every other slot
        // follows the shared artworks LiveData and rebuilds the list on each change, with a null
        // value giving an empty list.
        if (slot == 5) {
            loadTemplates(com.dranonix.art.generator.manager.ConfigManager2.getInstance().interiorDesignArtworks)
        } else {
            ArtworkViewModel2.getInstance().artworks.observe(this) { loadTemplates(it ?: emptyList()) }
        }
        // An image path handed in at launch is applied only when it is non-empty.
        intent.getStringExtra(KEY_IMAGE_PATH)?.let { if (it.isNotEmpty()) vm.setImagePath(it) }
    }

    private fun observeViewModel() {
        // A new image and a new crop both redraw the preview from getResultPath.
        vm.imagePath.observe(this) { showImage() }
        vm.cropResult.observe(this) { showImage() }
        vm.templateEvent.observe(this) { template ->
            vm.enabled.value = false
            vm.pageIndex.value = templates.indexOf(template)
        }
        vm.toggleEvent.observe(this) { vm.enabled.value = true }
    }

    private fun showImage() {
        val path = vm.getResultPath()
        val hasImage = !TextUtils.isEmpty(path)
        // With no path the preview and delete button hide and the upload placeholder shows; Glide
        // loads only when there is a path.
        binding.ivImage.visibility = if (hasImage) View.VISIBLE else View.GONE
        binding.btnDeleteImage.visibility = if (hasImage) View.VISIBLE else View.GONE
        binding.llUploadImage.visibility = if (hasImage) View.GONE else View.VISIBLE
        if (hasImage) Glide.with(binding.ivImage).load(path).into(binding.ivImage)
    }

    /** The slot's templates; one named by the intent is selected first. */
    private fun loadTemplates(artworks: List<Artwork>) {
        // The list is rebuilt from scratch each time, so repeated LiveData updates never duplicate
        // entries.
        templates.clear()
        for (artwork in artworks) {
            if (!belongsToSlot(artwork)) continue
            // An artwork without a templateId is skipped through the continue; a null name or
            // thumbnail becomes an empty string.
            templates.add(
                ArtTemplate(
                    artwork.templateId ?: continue, artwork,
                    artwork.getDisplayName(getString(R.string.language_key)) ?: "",
                    artwork.thumbUrl ?: "", artwork.isVip
                )
            )
        }
        adapter.setTemplates(templates)
        // Every kept template has a non-null templateId, so a missing extra or an unknown id
        // matches nothing and index 0 is used, also when the list is empty.
        val wanted = intent.getStringExtra(KEY_TEMPLATE_ID)
        val index = templates.indexOfFirst { it.templateId == wanted }
        vm.pageIndex.value = if (index >= 0) index else 0
    }

    /**
     * Slots 1, 5 and 6 each use their own artwork flag; slots 2, 3, 4, 7 and any other value take
     * the inpaint-edit artworks.
     */
    private fun belongsToSlot(artwork: Artwork): Boolean = when (slot) {
        1 -> artwork.isArtPhotographyArtwork
        5 -> artwork.isInteriorDesignArtwork
        6 -> artwork.isAiHairArtwork
        else -> artwork.isInpaintEdit
    }

    private fun pickImage() {
        // The request code is 40 plus the slot, for example 43 for slot 3; the camera is offered
        // next to the slot's demos.
        MediaSelectLaunchBuilder(this, 40 + slot).setDemos(slotDemos()).setShowCamera(true).launch()
    }

    /**
     * Slots 6, 7 and any other value get no demos.
     */
    private fun slotDemos() = when (slot) {
        1 -> DemoMediaHelper.getArtPhotographyDemos()
        2 -> DemoMediaHelper.getAiCostumesDemos()
        3 -> DemoMediaHelper.getSkyDemos()
        4 -> DemoMediaHelper.getAiBackgroundDemos()
        5 -> DemoMediaHelper.getInteriorDesignDemos()
        else -> DemoMediaHelper.getEmptyDemos()
    }

    /**
     * A null pageIndex counts as 0; an out-of-range index or content that is not an Artwork gives
     * null.
     */
    private fun selectedArtwork(): Artwork? =
        templates.getOrNull(vm.pageIndex.value ?: 0)?.templateContent as? Artwork

    private fun generate() {
        val path = vm.getResultPath()
        // Without a photo, create opens the picker instead of generating.
        if (TextUtils.isEmpty(path)) {
            pickImage()
            return
        }
        // With no selected template nothing happens.
        val artwork = selectedArtwork() ?: return
        // A VIP template needs a VIP user; anyone else is sent to the VIP screen with code 31 and
        // nothing is generated.
        if (artwork.isVip && !VipViewModel.getInstance().isVipUser()) {
            com.dranonix.art.generator.activity.vip.VipLauncher.start(this, 31)
            return
        }
        // The draft's task type names the slot's effect (the result page reads its name by it).
        val taskType = when (slot) { 2 -> 9; 3 -> 10; 4 -> 8; 5 -> 11; else -> 6 }
        // Slots 1, 6 and 7 all get task type 6, while slot 3, for example, gives 10; the mask path
        // comes straight from the launch intent and may be null.
        val task = TaskBuilder.buildMaskedImageTask(this, artwork, path, intent.getStringExtra(KEY_MASK_PATH), taskType)
        // Only an AiDreamDraft opens the result page; the last argument is true for users who are
        // not VIP.
        DreamTaskRunner { project ->
            if (project is AiDreamDraft) {
                AiDreamLaunchHelper.launch(this, project, !VipViewModel.getInstance().isVipUser())
            }
        }.submitTask(this, task)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1001 with RESULT_OK and non-null data is handled; anything else is
        // ignored.
        if (requestCode != 1001 || resultCode != RESULT_OK || data == null) return
        val path = data.getStringExtra("imageCropResultBean")
        // A crop path wins; the demo item is read only when that path is empty or absent.
        if (!TextUtils.isEmpty(path)) {
            vm.setImagePath(path!!)
        } else {
            val demo = data.getStringExtra("demoItem") ?: return
            // fastjson parses the extra into a plain DemoMediaItem.
            val item = com.alibaba.fastjson.JSON.parseObject(demo, com.dranonix.art.generator.bean.config.DemoMediaItem::class.java)
            // The JSON carries no subclass: the slot's own demo knows its folder.
            val local = slotDemos().map { it.demoMediaItem }.firstOrNull { it.id == item?.id } ?: item
            // An id that matches none of the slot's demos falls back to the parsed item; with no
            // local path the image stays as it was.
            local?.uploadImageLocalPath?.let { vm.setImagePath(it) }
        }
    }

    companion object {
        private const val KEY_SLOT = "artTemplateSlot"
        private const val KEY_IMAGE_PATH = "artTemplateImagePath"
        private const val KEY_MASK_PATH = "artTemplateMaskPath"
        private const val KEY_TEMPLATE_ID = "artTemplateId"
        /**
         * Slot 2 shows the prompt box, for example, while slot 1 hides it.
         */
        private val PROMPT_SLOTS = setOf(2, 3, 4)

        /**
         * A single shared Launcher, exposed as a plain field for Java callers.
         */
        @JvmField
        val LAUNCHER = Launcher()
    }

    /** Opens the editor for a slot, optionally with a photo, a mask and a template to select. */
    class Launcher {
        /**
         * Opens with only the slot; the photo, mask and template are all null.
         */
        fun launch(activity: Activity, slot: Int) = launchWithImage(activity, slot, null, null, null)

        /**
         * The arguments are reordered: templateId comes first here but last in launchWithImage.
         */
        fun launchWithParams(activity: Activity, slot: Int, templateId: String?, imagePath: String?, maskPath: String?) =
            launchWithImage(activity, slot, imagePath, maskPath, templateId)

        fun launchWithImage(activity: Activity, slot: Int, imagePath: String?, maskPath: String?, templateId: String?) {
            // Null values are still put, so the activity reads them back as null.
            activity.startActivity(
                Intent(activity, ArtTemplateEditActivity::class.java)
                    .putExtra(KEY_SLOT, slot)
                    .putExtra(KEY_IMAGE_PATH, imagePath)
                    .putExtra(KEY_MASK_PATH, maskPath)
                    .putExtra(KEY_TEMPLATE_ID, templateId)
            )
        }

        /** The photography model and its demo photos are on the device. */
        fun isPhotographyReady(): Boolean = ModelFiles.createProvider().isArtPhotographyModelReady() &&
            DemoMediaHelper.areDemoImagesDownloaded(DemoMediaHelper.getArtPhotographyDemos())

        /**
         * Checks only that the interior-design demo images are downloaded; no model is checked.
         */
        fun isInteriorReady(): Boolean =
            DemoMediaHelper.areDemoImagesDownloaded(DemoMediaHelper.getInteriorDesignDemos())
    }
}
