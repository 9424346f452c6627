/*
 * Edits one creative template full screen. openCreativeTemplate writes the project and templates
 * into the shared TemplateViewModel before starting the activity. onCreate reads them back into a
 * SceneData and gives it to a StaticTemplatePreviewRenderer that draws on a SurfaceView. The
 * surface gets its size after the display frame is laid out. On done, the scene is converted back
 * into a custom template and published on customTemplateEvents before the screen closes.
 */
package com.dranonix.art.generator.activity.creative

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import app.ui.binding.CreativeStaticTemplateBinding
import color.ColorUtil
import com.dranonix.art.generator.activity.BaseDialogActivity
import com.dranonix.art.generator.bean.creativeTemplate.AiDraftCreativeProject
import com.dranonix.art.generator.repository.creativeTemplate.SceneBuilder
import com.dranonix.art.generator.repository.creativeTemplate.SceneTemplateConverter
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.view.savepage.SavePageHelper
import com.dranonix.art.generator.vm.TemplateViewModel
import com.prilaren.templateRender.bean.CustomTemplate
import com.prilaren.templateRender.bean.SceneData
import com.prilaren.templateRender.bean.StaticTemplate
import com.prilaren.templateRender.render.StaticTemplatePreviewRenderer

/**
 * Full-screen editor of one creative template, opened from a save page's template tab: shows the
 * template rendered over the draft's images, with the image / sticker / text tabs, and on done
 * hands the edited scene back as a custom template through TemplateViewModel.customTemplateEvents,
 * which the save page turns into its new preview.
 */
class CreativeStaticTemplateActivity : BaseDialogActivity() {

    private val binding by lazy { CreativeStaticTemplateBinding.inflate(layoutInflater) }
    private val surfaceView by lazy { SurfaceView(this) }
    /**
     * Created lazily, so when buildScene fails it is never created, and onDestroy's check on
     * sceneData leaves it alone.
     */
    private val renderer by lazy { StaticTemplatePreviewRenderer(surfaceView) }
    private var sceneData: SceneData? = null
    /**
     * Set by buildScene from whichever template the scene came from, and passed to
     * toCustomTemplate in onDone.
     */
    private var baseTemplateId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        val scene = buildScene()
        // Without a custom template, or a static template and a project, there is nothing to edit
        // and the screen closes at once.
        if (scene == null) {
            finish()
            return
        }
        sceneData = scene
        // Added at index 0, beneath the frame's other children, with zero size until fitSurface
        // sizes it.
        binding.flDisplay.addView(surfaceView, 0, FrameLayout.LayoutParams(0, 0))
        // The compliance type is the launcher's source argument, 0 when the extra is missing.
        renderer.setWatermarkConfig(
            SavePageHelper.createDefaultWatermarkConfig(intent.getIntExtra(KEY_COMPLIANCE_TYPE, 0), false)
        )
        renderer.setScene(scene)
        // Posted so that it runs after layout; before that, the frame's width and height would
        // still be zero.
        binding.flDisplay.post { fitSurface(scene) }
        binding.ivBtnBack.setOnClickListener { finish() }
        binding.ivBtnDone.setOnClickListener { onDone() }
        binding.tvNavImage.setOnClickListener { selectTab(0) }
        binding.tvNavSticker.setOnClickListener { selectTab(1) }
        binding.tvNavText.setOnClickListener { selectTab(2) }
        selectTab(0)
    }

    /** A custom template (an earlier edit) wins over the preset, as on the save page. */
    private fun buildScene(): SceneData? {
        val templates = TemplateViewModel.getInstance()
        val custom = templates.customTemplate.value
        if (custom != null) {
            baseTemplateId = custom.baseTemplateId
            return SceneBuilder.buildCustomScene(custom)
        }
        val template = templates.staticTemplate.value ?: return null
        val project = templates.aiDraftProject.value ?: return null
        baseTemplateId = template.templateId
        val otherImages = intent.getStringArrayListExtra(KEY_OTHER_IMAGES) ?: arrayListOf()
        // The images come from the project for this template, together with the extra paths from
        // the intent.
        return SceneBuilder.buildScene(template, project.getUesImages(template, otherImages))
    }

    /** The surface keeps the scene's aspect ratio inside the display frame. */
    private fun fitSurface(scene: SceneData) {
        // renderSize is read as width at index 0 and height at index 1.
        val size = ColorUtil.fitSize(binding.flDisplay.width, binding.flDisplay.height, scene.renderSize[0], scene.renderSize[1])
        val params = surfaceView.layoutParams as FrameLayout.LayoutParams
        params.width = size.width
        params.height = size.height
        params.gravity = android.view.Gravity.CENTER
        surfaceView.layoutParams = params
    }

    /**
     * Index 0 is the image tab, 1 the sticker tab and 2 the text tab. Lists use GONE, while the
     * underline markers use INVISIBLE so the nav row keeps its spacing.
     */
    private fun selectTab(index: Int) {
        binding.recyclerViewImage.visibility = if (index == 0) View.VISIBLE else View.GONE
        binding.recyclerViewSticker.visibility = if (index == 1) View.VISIBLE else View.GONE
        binding.recyclerViewText.visibility = if (index == 2) View.VISIBLE else View.GONE
        binding.viewSelectedNavImage.visibility = if (index == 0) View.VISIBLE else View.INVISIBLE
        binding.viewSelectedNavSticker.visibility = if (index == 1) View.VISIBLE else View.INVISIBLE
        binding.viewSelectedNavText.visibility = if (index == 2) View.VISIBLE else View.INVISIBLE
        binding.tvNavImage.isSelected = index == 0
        binding.tvNavSticker.isSelected = index == 1
        binding.tvNavText.isSelected = index == 2
    }

    private fun onDone() {
        // A fast repeat tap is ignored, so the template is not published twice.
        if (ClickUtils.isFastClick()) return
        val scene = sceneData ?: return
        // Published before finish, so the save page's observer gets the edited template.
        TemplateViewModel.getInstance().customTemplateEvents.setValue(
            SceneTemplateConverter.toCustomTemplate(scene, baseTemplateId)
        )
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Skipped when no scene was built, so a renderer that was never created is not created
        // just to be released.
        if (sceneData != null) renderer.release()
    }

    companion object {
        private const val KEY_OTHER_IMAGES = "otherImages"
        private const val KEY_COMPLIANCE_TYPE = "complianceType"

        /**
         * The project and templates go through the shared TemplateViewModel (they are not
         * parcelable); exactly one of customTemplate / staticTemplate is set by the callers. The
         * scene carries its own canvas size, so the orientation flag needs no handling here.
         */
        fun openCreativeTemplate(
            context: Context,
            aiDraftCreativeProject: AiDraftCreativeProject,
            customTemplate: CustomTemplate?,
            staticTemplate: StaticTemplate?,
            files: MutableList<String?>?,
            landscape: Boolean,
            source: Int,
        ) {
            // Written before the activity starts because onCreate reads them back. A null custom
            // or static template clears any value left over from an earlier open.
            val templates = TemplateViewModel.getInstance()
            templates.aiDraftProject.value = aiDraftCreativeProject
            templates.customTemplate.value = customTemplate
            templates.staticTemplate.value = staticTemplate
            // Null entries in files are dropped; a null list becomes an empty one.
            val intent = Intent(context, CreativeStaticTemplateActivity::class.java)
                .putStringArrayListExtra(KEY_OTHER_IMAGES, ArrayList(files?.filterNotNull() ?: emptyList()))
                .putExtra(KEY_COMPLIANCE_TYPE, source)
            // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
