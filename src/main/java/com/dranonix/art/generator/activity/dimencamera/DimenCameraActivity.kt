/*
 * Lets the user choose a camera from ArtworkViewModel2's list, take a photo with the system camera
 * and submit it for that camera. launchCamera returns the photo path before the camera opens, and
 * the capture result is read from that path. The path and the chosen camera id go into the saved
 * state. The id is written back into the intent, so the list observer reselects it after
 * recreation.
 */
package com.dranonix.art.generator.activity.dimencamera

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.DimenCameraBinding
import com.bumptech.glide.Glide
import com.dranonix.art.generator.activity.BaseDialogActivity
import com.dranonix.art.generator.activity.enterActivityHelper.DimenCameraDetailLauncher
import com.dranonix.art.generator.activity.enterActivityHelper.DimenCameraProjectLauncher
import com.dranonix.art.generator.adapter.camera.DimenCameraAdapter
import com.dranonix.art.generator.bean.camera.DimenCameraBean
import com.dranonix.art.generator.helper.CameraCaptureHelper
import com.dranonix.art.generator.helper.CameraSubmitTaskHelper
import com.dranonix.art.generator.vm.ArtworkViewModel2
import java.io.File
import androidx.core.util.Consumer

/**
 * AI camera: pick a camera (a style card) and shoot; the photo is submitted with that camera and
 * the task page opens. The shot itself goes through the system camera (no live preview here).
 */
class DimenCameraActivity : BaseDialogActivity() {

    private val binding by lazy { DimenCameraBinding.inflate(layoutInflater) }
    private val adapter = DimenCameraAdapter()
    private var selectedCamera: DimenCameraBean? = null
    /**
     * Where the system camera writes the shot; set when the capture starts, read in
     * onActivityResult, and saved in case the activity is recreated while the camera is open.
     */
    private var pendingPhotoPath = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        pendingPhotoPath = savedInstanceState?.getString(KEY_PHOTO_PATH) ?: ""
        // Putting the restored id into the intent makes it win over the id the screen was launched
        // with.
        savedInstanceState?.getString(KEY_SELECTED_CAMERA)?.let { intent.putExtra(KEY_CAMERA_ID, it) }
        // Live-camera controls have no use with the system camera.
        for (control in listOf(binding.ivBtnFlashLight, binding.ivBtnSwitchFrontAndBack, binding.ivBtnTimer)) {
            control.visibility = View.GONE
        }
        binding.rvCameras.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvCameras.adapter = adapter
        adapter.setOnItemClickListener(Consumer { selectCamera(it) })
        ArtworkViewModel2.getInstance().dimenCameraBeans.observe(this) { cameras ->
            adapter.setCameraList(cameras ?: emptyList())
            val wanted = intent.getStringExtra(KEY_CAMERA_ID)
            // An id that matches no camera, or no id at all, falls back to the first camera; an
            // empty or null list selects nothing.
            val initial = cameras?.find { it.cameraId == wanted } ?: cameras?.firstOrNull()
            // Only the first list that yields a camera selects it; later updates keep the user's
            // choice.
            if (selectedCamera == null && initial != null) selectCamera(initial)
        }
        binding.ivBtnShoot.setOnClickListener { shoot() }
        binding.ivBtnFold.setOnClickListener { finish() }
        binding.tvBtnSample.setOnClickListener {
            selectedCamera?.let { DimenCameraDetailLauncher(this).setCameraId(it.cameraId).launch() }
        }
        binding.ivLogo.setOnClickListener { DimenCameraProjectLauncher(this).launch() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_PHOTO_PATH, pendingPhotoPath)
        selectedCamera?.let { outState.putString(KEY_SELECTED_CAMERA, it.cameraId) }
    }

    private fun selectCamera(camera: DimenCameraBean) {
        selectedCamera = camera
        adapter.setSelectedCamera(camera)
    }

    private fun shoot() {
        // Shooting needs a camera to submit with.
        if (selectedCamera == null) return
        // The capture starts only once the permission is granted; the denied callback is null.
        requestPermissionDefault({ pendingPhotoPath = CameraCaptureHelper.launchCamera(this) }, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CAPTURE -> {
                val path = pendingPhotoPath
                val camera = selectedCamera
                // A cancelled shot, an empty path, a file that is not there or no chosen camera
                // ends here without a submission.
                if (resultCode != RESULT_OK || TextUtils.isEmpty(path) || !File(path).exists() || camera == null) return
                binding.ivPhoto.visibility = View.VISIBLE
                Glide.with(binding.ivPhoto).load(path).into(binding.ivPhoto)
                // The helper opens the task page once the task is submitted.
                CameraSubmitTaskHelper(this).submitWithoutId(path, camera.cameraId, true)
            }
            DimenCameraDetailLauncher.REQUEST_CODE_DIMEN_CAMERA_DETAIL -> {
                // Without data or a cameraId extra, the selection stays as it is; an id not in the
                // current list is ignored.
                val cameraId = data?.getStringExtra("cameraId") ?: return
                ArtworkViewModel2.getInstance().dimenCameraBeans.value?.find { it.cameraId == cameraId }?.let { selectCamera(it) }
            }
        }
    }

    companion object {
        private const val KEY_CAMERA_ID = "INTENT_KEY_CAMERA_ID"
        private const val KEY_PHOTO_PATH = "STATE_KEY_PHOTO_PATH"
        private const val KEY_SELECTED_CAMERA = "STATE_KEY_SELECTED_CAMERA"
        /** The request code CameraCaptureHelper.launchCamera uses. */
        private const val REQUEST_CAPTURE = 60006

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, DimenCameraActivity::class.java))
        }
    }
}
