package com.dranonix.art.generator.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.alibaba.fastjson.JSON
import com.dranonix.art.generator.activity.enterActivityHelper.AiEnhanceLauncher
import com.dranonix.art.generator.activity.enterActivityHelper.ImageCropLaunchBuilder
import com.dranonix.art.generator.activity.enterActivityHelper.MediaSelectLaunchBuilder
import com.dranonix.art.generator.bean.CropImageResultBean
import com.dranonix.art.generator.bean.config.DemoMediaItem
import com.dranonix.art.generator.bean.creativeTemplate.mv.MvTemplateData
import com.dranonix.art.generator.bean.media.FileItem
import com.dranonix.art.generator.bean.media.MediaDemo
import com.dranonix.art.generator.cn.R
import app.files.JsonUtils
import com.dranonix.art.generator.repository.qrcode.QrCodeScanRepository
import com.dranonix.art.generator.view.mediaselect.MediaViewPager
import com.dranonix.art.generator.view.mediaselect.MvMediaSelectView
import com.dranonix.art.generator.view.mediaselect.SelectedMediaView

/**
 * The media selector that MediaSelectLaunchBuilder opens: the device's photos by folder with the
 * caller's demos first. One tap picks an image (or a demo); in multi-select mode the picks
 * collect in a tray and "next" returns them all.
 */
class MediaSelectActivity : BaseDialogActivity() {

    private lateinit var options: MediaSelectLaunchBuilder.Options
    /** Asked by the QR-code editor (func code 13): a website tile first, QR contents returned. */
    private var qrCode = false
    /** Asked by the enhancer's entry (func code 30): the picked photo opens the editor. */
    private var enhance = false
    private lateinit var pager: MediaViewPager
    private var selectedView: SelectedMediaView? = null
    private var mvView: MvMediaSelectView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val request = MediaSelectLaunchBuilder.current
        if (request == null) {
            // Recreated after the process died: there is no request left to answer.
            finish()
            return
        }
        options = request.options
        qrCode = request.funcCode == 13
        enhance = request.funcCode == 30
        setContentView(buildContent())
        // The fourth value reaches the grid as its header tile (MediaSelectorAdapter: 3, the website).
        pager.initVm(
            ViewModelProvider(this), demos(), options.selectCount, if (qrCode) 3 else 0,
            false, options.tip ?: options.albumTip ?: "", options.showTipType
        )
        pager.setCb(object : MediaViewPager.Callback2 {
            override fun onPageChanged(position: Int) {
                if (qrCode && position == 3) askWebsite()
            }

            override fun onVisibilityChanged(show: Boolean) {}

            override fun onItemClick(fileItem: FileItem) {
                onPicked(fileItem)
            }
        })
        // Without the media permission only the demos are listed.
        requestPermissionDefault({ pager.loadData() }, { pager.loadData() })
    }

    private fun buildContent(): View {
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(0xFF000000.toInt())
        }
        val titleBar = TextView(this).apply {
            text = options.title ?: getString(R.string.media_selector_title)
            textSize = 17f
            setTextColor(0xFFFFFFFF.toInt())
            gravity = Gravity.CENTER
            setPadding(0, 36, 0, 36)
            // Tapping the title bar backs out, as the close button of the original bar did.
            setOnClickListener { onBackPressed() }
        }
        root.addView(titleBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val bottomTip = options.bottomTip
        pager = MediaViewPager(this, null)
        root.addView(pager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        if (!TextUtils.isEmpty(bottomTip)) {
            root.addView(TextView(this).apply {
                text = bottomTip
                setTextColor(0xFFCCCCCC.toInt())
                gravity = Gravity.CENTER
                setPadding(24, 16, 24, 16)
            })
        }
        val mvTemplateId = options.mvTemplateId
        if (!TextUtils.isEmpty(mvTemplateId)) {
            // An MV template: the picks fill its image slots, and "continue" returns them all.
            val slots = MvMediaSelectView(this, false, options.aspectType, true)
            slots.setMvTemplateId(mvTemplateId!!)
            slots.setCb(object : MvMediaSelectView.Callback2 {
                override fun onImageCropped(cropImageResultBean: CropImageResultBean?) {
                    ImageCropLaunchBuilder(this@MediaSelectActivity).setCropResult(cropImageResultBean).start()
                }

                override fun onTemplateSelected(templateData: MvTemplateData?) {
                    finishWith(Intent().putExtra("mvImagePaths", JsonUtils.toJson(templateData)))
                }
            })
            mvView = slots
            root.addView(slots, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        } else if (options.multiSelect) {
            val tray = SelectedMediaView(this)
            tray.setSelectedCount(options.selectCount)
            tray.setCb(object : SelectedMediaView.SelectionListener {
                override fun onConfirm() {
                    deliverMany(tray.selectedMedia)
                }
            })
            selectedView = tray
            root.addView(tray, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        return root
    }

    /** The caller's demos as MediaDemo, whichever bean type it passed. */
    private fun demos(): List<MediaDemo> = options.demos.mapNotNull {
        when (it) {
            is MediaDemo -> it
            is DemoMediaItem -> MediaDemo(it)
            else -> null
        }
    }

    private fun onPicked(fileItem: FileItem) {
        val slots = mvView
        if (slots != null && fileItem.mediaDemo == null) {
            slots.addPath(fileItem.filePath)
            return
        }
        val tray = selectedView
        if (tray != null && fileItem.mediaDemo == null) {
            tray.toggleMedia(fileItem)
            return
        }
        deliver(fileItem)
    }

    private fun deliver(fileItem: FileItem) {
        val data = Intent()
        val demo = fileItem.mediaDemo
        if (demo != null && qrCode) {
            data.putExtra("qrcodeDemoStyleItem", JSON.toJSONString(demo.demoMediaItem))
        } else if (demo != null) {
            data.putExtra("demoItem", JSON.toJSONString(demo.demoMediaItem))
        } else if (qrCode) {
            // A QR-code picture is handed back with the content ScanKit reads from it.
            val path = fileItem.filePath
            QrCodeScanRepository.create().scanImagePath(path, this, object : QrCodeScanRepository.ScanCallback {
                override fun onResult(result: String?) {
                    finishWith(data.putExtra("imageCropResultBean", path).putExtra("qrcodeInfo", result))
                }
            })
            return
        } else if (enhance) {
            // The enhancer's entry (func code 30): the photo opens the editor, which reads it once
            // at creation, in the mode the entry asked for.
            MediaSelectLaunchBuilder.current = null
            AiEnhanceLauncher(this).withEnhanceMode(options.artWorkMode).withImagePath(fileItem.filePath).start()
            finish()
            return
        } else {
            val path = fileItem.filePath
            data.putExtra("imageCropResultBean", path)
            data.putExtra("cropImageResultBean", JSON.toJSONString(cropResult(path)))
        }
        finishWith(data)
    }

    /**
     * The website tile: the address typed is handed back as the QR content, with no picture (the
     * editor takes a path that names no file as website input).
     */
    private fun askWebsite() {
        val input = EditText(this)
        AlertDialog.Builder(this)
            .setTitle(R.string.media_selector_website_title)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val website = input.text.toString()
                finishWith(Intent().putExtra("imageCropResultBean", website).putExtra("qrcodeInfo", website))
            }
            .show()
    }

    private fun deliverMany(items: List<FileItem>) {
        if (items.isEmpty()) return
        val paths = items.map { it.filePath }
        val data = Intent()
            .putExtra("imagePaths", JSON.toJSONString(paths))
            .putExtra("imageCropResultBean", paths[0])
            .putExtra("cropImageResultBean", JSON.toJSONString(cropResult(paths[0])))
        finishWith(data)
    }

    /** The whole image is the crop; the ratio is the one the caller asked for. */
    private fun cropResult(path: String): CropImageResultBean {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        return CropImageResultBean().apply {
            imagePath = path
            cropImagePath = path
            cropRatio = if (options.aspectType >= 0) options.aspectType else 0
            cropImageWidth = bounds.outWidth
            cropImageHeight = bounds.outHeight
        }
    }

    private fun finishWith(data: Intent) {
        MediaSelectLaunchBuilder.current = null
        setResult(RESULT_OK, data)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val json = data?.getStringExtra("cropImageResultBean")
        if (resultCode == RESULT_OK && requestCode == ImageCropV2Activity.REQUEST_CODE && !TextUtils.isEmpty(json)) {
            mvView?.applyCrop(JSON.parseObject(json, CropImageResultBean::class.java))
        }
    }

    override fun onBackPressed() {
        MediaSelectLaunchBuilder.current = null
        setResult(RESULT_CANCELED)
        super.onBackPressed()
    }

    companion object {
        fun intent(context: Context): Intent = Intent(context, MediaSelectActivity::class.java)
    }
}
