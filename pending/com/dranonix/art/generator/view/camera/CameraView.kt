/*
 * Hosts a CameraX preview and still-capture pipeline inside a FrameLayout, layering a
 * CameraPreview surface and a CameraAssistView overlay. startCamera creates a CameraConfig and
 * waits for ProcessCameraProvider. bindCamera then probes the cameras, adds both child views and
 * builds the Preview and ImageCapture use cases. Binding to the lifecycle happens only once the
 * preview reports onReady. CameraConfig is shared state: it holds the current selector, flash mode
 * and preview size, and loadCameraInfo refills its zoom and flash limits after each bind.
 * takePicture turns a captured JPEG into a rotated, mirrored and cropped bitmap, passes it through
 * the preview view, saves it, and hands the file path to the caller.
 */
package com.dranonix.art.generator.view.camera

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.hardware.camera2.CameraCharacteristics
import android.media.MediaRecorder
import android.os.Build
import android.util.Log
import android.util.Size
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.DisplayOrientedMeteringPointFactory
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.internal.utils.ImageUtil
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.LifecycleOwner

import com.dranonix.art.generator.bean.camera.AnalogCamera
import com.dranonix.art.generator.bean.camera.CameraTextureEffectParams
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.AppDirectories
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.GeometryUtils
import com.dranonix.art.generator.utils.NullSafeInvoker
import com.dranonix.art.generator.utils.ThreadUtils
import com.dranonix.art.generator.utils.ToastUtils
import app.device.DeviceChecker
import geometry.Geometry
import app.camera.settings.BitmapSizeLimit

import com.google.common.util.concurrent.ListenableFuture

import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Arrays
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import androidx.core.content.ContextCompat
import androidx.core.util.Consumer

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

import androidx.camera.camera2.internal.Camera2CameraInfoImpl

import androidx.camera.camera2.interop.Camera2Interop

/**
 * RestrictedApi is suppressed for the whole class because it uses library-internal CameraX types
 * such as ImageUtil and Camera2CameraInfoImpl.
 */
@SuppressLint("RestrictedApi")
class CameraView(context: Context) : FrameLayout(context) {

    /**
     * Assigned in bindCamera from the provider future; CameraConfig.checkCameras and bindUseCases
     * read it, so they must not run before bindCamera.
     */
    private lateinit var cameraProvider: ProcessCameraProvider

    /**
     * Built by buildPreview and attached to the preview view in onReady, before the use cases are
     * bound.
     */
    private lateinit var preview: Preview

    /**
     * lateinit and built in bindPreviewCallback, so takePicture and setDisplayRotation throw if
     * they are called before bindCamera has run.
     */
    private lateinit var imageCapture: ImageCapture

    /**
     * Non-null only while use cases are bound; bindUseCases binds only when it is null, and
     * unbindCamera resets it so the next bind can pick up a new selector.
     */
    private var camera: Camera? = null

    /**
     * Single-thread executor created in startCamera; the capture callbacks of takePicture run on
     * it rather than on the main thread.
     */
    private lateinit var cameraExecutor: Executor

    private var cameraAssistView: CameraAssistView? = null

    /**
     * Created in addPreviewViews; its onReady callback is what triggers binding of the use cases.
     */
    private var previewView: CameraPreview? = null

    /**
     * Owner passed to bindToLifecycle; set in startCamera.
     */
    private lateinit var lifecycleOwner: LifecycleOwner

    /**
     * Requested capture size, recorded by buildImageCapture.
     */
    private var resultWidth = 0

    private var resultHeight = 0

    /**
     * Display rotation in degrees, kept at 0, 90, 180 or 270 by setDisplayRotation; takePicture
     * snapshots it to choose the crop orientation and the rotation correction.
     */
    private var displayRotation = 0

    private var analogCamera: AnalogCamera? = null

    private var stateCallback: CameraStateCallback? = null

    /**
     * Kept so that an assist view created later in addPreviewViews still receives a callback that
     * was set before the view existed.
     */
    private var cameraAssistCallback: CameraAssistView.CameraAssistCallback? = null

    /**
     * Set at the end of startCamera, before the provider is ready; read through isStarted.
     */
    private var started = false

    /**
     * 相机参数
     */
    var cameraConfig: CameraConfig? = null
        /**
         * Only startCamera sets it; most public methods return early while it is still null.
         */
        private set

    /**
     * Both getters follow camera, so they read null whenever the use cases are unbound.
     */
    private val cameraControl: CameraControl?
        get() = camera?.cameraControl

    private val cameraInfo: CameraInfo?
        get() = camera?.cameraInfo

    /**
     * The same object is given to CameraPreview in addPreviewViews, and setExposure writes into it
     * instead of replacing it; startCamera swaps in a new object, so values set before startCamera
     * are dropped.
     */
    private var textureEffectParams = CameraTextureEffectParams()

    /**
     * 创建 Preview 对象
     */
    @SuppressLint("UnsafeOptInUsageError")
    private fun buildPreview(overrider: Runnable?) {
        // Preview targets 4:3, while takePicture later crops the capture to the configured preview
        // ratio.
        val builder = Preview.Builder().setTargetAspectRatio(AspectRatio.RATIO_4_3)
        if (overrider != null) {
            // While overrider runs, pendingConfig wraps this builder, so the overrider can add
            // Camera2 options through it before build().
            pendingConfig = Camera2Interop.Extender(builder)
            overrider.run()
        }
        preview = builder.build()
    }

    /**
     * 创建 ImageCapture 对象
     * 设置宽高
     */
    @SuppressLint("UnsafeOptInUsageError")
    private fun buildImageCapture(w: Int, h: Int, overrider: Runnable?) {
        // Target resolution is w by h; bindPreviewCallback passes the same limit for both, so a
        // square target is requested.
        val builder = ImageCapture.Builder().setFlashType(0).setCaptureMode(1).setTargetResolution(Size(w, h))
        if (overrider != null) {
            pendingConfig = Camera2Interop.Extender(builder)
            overrider.run()
        }
        imageCapture = builder.build()
        resultWidth = w
        resultHeight = h
    }

    /**
     * Meaningful only during an overrider run; afterwards it still holds the last Extender.
     */
    private var pendingConfig: Camera2Interop.Extender<*>? = null

    /**
     * 绑定相机
     * 相机配置初始化，添加预览视图，设置初始缩放
     */
    private fun bindCamera(
        cameraProviderFuture: ListenableFuture<ProcessCameraProvider>,
        cameraConfig: CameraConfig,
        cameraSelector: CameraSelector,
        initialZoomValue: Float
    ) {
        // get() does not block here because this runs from the future's listener, after the future
        // has completed.
        cameraProvider = cameraProviderFuture.get()
        // checkCameras leaves the back camera selected when one exists; a requested front camera
        // replaces it only if the device has one.
        cameraConfig.checkCameras(this)
        if (cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA) {
            if (cameraConfig.hasFrontCamera()) {
                cameraConfig.cameraSelector = cameraSelector
            }
        }
        // Order matters: previewView must exist before bindPreviewCallback, because setCallback is
        // skipped on a null previewView and binding would then never start.
        addPreviewViews()
        bindPreviewCallback()
        startAssist()
        // On a first start the camera is not bound yet, since binding waits for onReady, so
        // setZoom only passes the value to the assist view and returns.
        setZoom(initialZoomValue)
    }

    private fun bindPreviewCallback() {
        buildPreview(null)

        // The same maximum size is used for both dimensions of the capture target.
        val settings = BitmapSizeLimit.getMaxSize()
        buildImageCapture(settings, settings, null)

        previewView?.setCallback(object : CameraPreview.PreviewCallback {

            // Posted to the main thread. Unbinding first lets bindUseCases rebind with the current
            // selector. loadCameraInfo then reads the new camera's limits, and setFlashMode
            // reapplies the stored mode, which depends on isFlashAvailable from that load.
            override fun onReady() {
                ThreadUtils.postToMainThread {
                    previewView?.bindPreview(preview)

                    unbindCamera()
                    bindUseCases()
                    cameraConfig?.apply {
                        loadCameraInfo(this@CameraView)
                        setFlashMode(flashMode)
                    }
                    stateCallback?.onStateChanged(1004)
                }
            }

            // Unbinds when the preview goes away; camera becomes null, so the next onReady
            // rebinds.
            override fun onDestroy() {
                ThreadUtils.postToMainThread {
                    unbindCamera()
                }
            }

        })
    }

    private fun addPreviewViews() {
        // Without a config, no views are added, previewView stays null, and no binding is ever
        // triggered.
        val config = cameraConfig ?: return
        previewView = CameraPreview(
            context,
            config.previewWidth,
            config.previewHeight,
            textureEffectParams,
        ).apply {
            // A state callback has to be set before startCamera for the preview to receive it
            // here.
            stateCallback?.let { setStateCallback(it) }
        }
        addView(
            previewView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        cameraAssistView = CameraAssistView(context, config = config).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        }
        // Reapplies a callback that was stored before the assist view existed.
        cameraAssistView?.setCameraAssistCallback(cameraAssistCallback)
        addView(cameraAssistView)
    }

    fun setFlashMode(
        flashMode: Int
    ) {
        Log.e("===zzz", "flash:" + flashMode)
        cameraConfig?.run {
            // Only the back camera drives the ImageCapture flash; for the front camera the mode is
            // just stored, and onCaptureStarted and onCaptureFinished act on it through the assist
            // callback.
            if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
                // These returns leave setFlashMode entirely, so the stored flashMode does not
                // change when there is no flash unit or no bound camera; any value other than 1002
                // or 1003 is ignored the same way.
                if (!isFlashAvailable()) return
                val cameraControl = cameraControl ?: return
                when (flashMode) {
                    1002 -> {
                        //ON
                        cameraControl.enableTorch(false)
                        imageCapture.setFlashMode(1)
                    }
                    1003 -> {
                        //OFF
                        cameraControl.enableTorch(false)
                        imageCapture.setFlashMode(2)
                    }
                    else -> return
                }
                this.flashMode = flashMode
            } else {
                this.flashMode = flashMode
            }
        }
    }

    fun takePicture(callback: Consumer<String>) {
        // The file name is the current time in milliseconds, placed under the Camera folder of the
        // works directory.
        val picPath = "${AppDirectories.getInstance().worksDir}Camera${File.separator}${System.currentTimeMillis()}.jpg"
        // Rotation is captured at call time, so turning the device during capture does not change
        // the crop or the correction.
        var mOrientation = displayRotation
        // For the front camera with flash mode 1002, this asks the assist callback to act before
        // the shutter; onCaptureFinished undoes it on the exit paths.
        onCaptureStarted()
        imageCapture.takePicture(cameraExecutor, object : ImageCapture.OnImageCapturedCallback() {
            override fun onCaptureSuccess(image: ImageProxy) {
                // Starts at 1, so the aspect calculation below never divides by zero when reading
                // the image fails.
                var width = 1
                var height = 1
                var imageBytes: ByteArray? = null
                try {
                    width = image.width
                    height = image.height
                    // Converts the JPEG ImageProxy into bytes; a codec failure leaves imageBytes
                    // null, and the capture ends below.
                    imageBytes = ImageUtil.jpegImageToJpegByteArray(image)
                    val stream = ByteArrayInputStream(imageBytes)
                    try {
                        ExifInterface(stream)
                    } catch (ignore: IOException) {
                        ignore.printStackTrace()
                    }
                } catch (e: ImageUtil.CodecFailedException) {
                    e.printStackTrace()
                }
                // Closed as soon as the bytes are copied, so CameraX can reuse the buffer.
                image.close()
                if (imageBytes == null) {
                    previewView?.hidePreview()
                    onCaptureFinished()
                    return
                }
                val bitmap =
                    BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size, null)
                var rotateDegree = image.imageInfo.rotationDegrees

                val config = cameraConfig ?: run {
                    onCaptureFinished()
                    return
                }

                // isH is the buffer aspect minus one: positive for a landscape buffer, negative
                // for a portrait one, and near zero for a square one. For a 4000x3000 buffer it is
                // 0.333.
                val isH = (width * 1.0f / height - 1f)
                // Extra rotation correction for back-camera shots on devices flagged by
                // DeviceChecker; near-square buffers (|isH| at most 0.01) are skipped.
                if (DeviceChecker.getInstance().isHuaweiIne && config.cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
                    if (abs(isH) > 0.01f) {
                        val isReverse = mOrientation % 360 == 0 || mOrientation % 360 == 180
                        val isHScreen =
                            rotateDegree % 360 == 0 || rotateDegree % 360 == 180

                        val scale = config.previewWidth * 1.0f / config.previewHeight
                        // The xor is true when exactly one of the display rotation and the image
                        // rotation is a multiple of 180. Example: a 4000x3000 buffer with a
                        // 1080x1440 preview (scale 0.75), mOrientation 0 and rotateDegree 0 gives
                        // xor false; isH*(scale-1) is -0.083, so rotateDegree becomes 90.
                        if (isReverse xor isHScreen) {
                            if (isH * (scale - 1) > 0) {
                                rotateDegree += 90
                                rotateDegree %= 360
                            }
                        } else {
                            if (isH * (scale - 1) < 0) {
                                rotateDegree += 90
                                rotateDegree %= 360
                            }
                        }
                    }
                }


                // Front-camera images are flipped horizontally; the flip and the rotation run in
                // one pass, and only when needed.
                val mirrorV = config.cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA
                var outsideBitmap: Bitmap? = bitmap
                if (rotateDegree != 0 || mirrorV) {
                    outsideBitmap = BitmapUtil.flipAndRotate(
                        bitmap,
                        if (mirrorV) BitmapUtil.FlipMode.HORIZONTAL else BitmapUtil.FlipMode.NONE,
                        rotateDegree
                    )
                }

                // The crop ratio is the preview width over its height, inverted when the display
                // is at 90 or 270. Example: a 1080x1440 preview gives 0.75, or 1.333 at
                // mOrientation 90.
                var srcRatio =
                    config.previewWidth * 1.0 / config.previewHeight.toDouble()
                if (mOrientation % 180 != 0) srcRatio = 1.0 / srcRatio
                val dstRectF = RectF()
                outsideBitmap?.apply {
                    // fitRect computes dstRectF from the bitmap size and srcRatio, and cropBitmap
                    // then cuts the bitmap to that rect.
                    Geometry.RectFitter.fitRect(
                        dstRectF,
                        this.width.toFloat(),
                        this.height.toFloat(),
                        srcRatio
                    )
                    outsideBitmap = BitmapUtil.cropBitmap(
                        this,
                        dstRectF.left.toInt(),
                        dstRectF.top.toInt(),
                        dstRectF.width().toInt(),
                        dstRectF.height().toInt(),
                        true
                    )
                }

                // The preview view receives the cropped bitmap and returns a result. A usable
                // result is saved as a JPEG and its path is returned; otherwise the callback gets
                // an empty string.
                previewView?.captureBitmap(outsideBitmap) {
                    if (BitmapUtil.isAvailable(it)) {
                        BitmapUtil.saveBitmap(it, "jpg", picPath)
                        callback.accept(picPath)
                    } else {
                        callback.accept("")
                    }
                }
                onCaptureFinished()
            }

            // Failures reach the caller as an empty path.
            override fun onError(exception: ImageCaptureException) {
                super.onError(exception)
                onCaptureFinished()
                callback.accept("")
            }
        })
    }

    /**
     * Skipped when nothing is bound; unbindAll on the provider drops every bound use case.
     */
    fun unbindCamera() {
        if (camera != null) {
            cameraProvider.unbindAll()
            camera = null
        }
    }

    /**
     * Both zoom getters read limits stored by loadCameraInfo; they are 0 before the first load and
     * when there is no config.
     */
    fun getMaxZoomRatio(): Float {
        return cameraConfig?.getMaxZoomRatio2() ?: 0f
    }

    fun getMinZoomRatio(): Float {
        return cameraConfig?.getMinZoomRatio2() ?: 0f
    }

    /**
     * Binds only when no camera is bound and a selector exists, so callers must unbind first to
     * switch lenses. If binding throws, camera stays null, and later calls that need it return
     * early.
     */
    fun bindUseCases() {
        camera ?: try {
            cameraConfig?.cameraSelector?.let {
                camera = cameraProvider.bindToLifecycle(
                    lifecycleOwner, it, preview, imageCapture
                )
            }
        } catch (e: Exception) {
            // 绑定失败时忽略
        }
    }

    /**
     * Does nothing unless a camera, the preview view, its control and a config are all present.
     * The tap point is mapped against the configured preview size, and the focus, exposure and
     * white-balance action cancels itself after 3 seconds.
     */
    fun focusAt(x: Float, y: Float) {
        NullSafeInvoker.ifAllNonNull4(camera, previewView, cameraControl, cameraConfig) { _camera, _previewView, _cameraControl, _cameraConfig ->
            val factory = DisplayOrientedMeteringPointFactory(
                _previewView.display, _camera.cameraInfo, _cameraConfig.previewWidth.toFloat(),
                _cameraConfig.previewHeight.toFloat()
            )
            val af_point = factory.createPoint(x, y)
            val action = FocusMeteringAction.Builder(
                af_point,
                FocusMeteringAction.FLAG_AF or FocusMeteringAction.FLAG_AE or FocusMeteringAction.FLAG_AWB
            ).setAutoCancelDuration(3, TimeUnit.SECONDS).build()
            _cameraControl.startFocusAndMetering(action)
        }
    }

    /**
     * Records the inputs in a fresh CameraConfig, starts the provider lookup and returns at once;
     * binding happens later on the main executor.
     */
    fun startCamera(
        analogCamera: AnalogCamera,
        w: Int,
        h: Int,
        cameraSelector: CameraSelector,
        textureEffectParams: CameraTextureEffectParams,
        initialZoomValue: Float,
        lifecycleOwner: LifecycleOwner
    ) {
        this.analogCamera = analogCamera
        this.lifecycleOwner = lifecycleOwner
        val config = CameraConfig()
        config.previewWidth = w
        config.previewHeight = h
        // useFlashLight picks the ON value 1002 or the OFF value 1003 as the starting flash mode.
        config.flashMode = if (analogCamera.useFlashLight) 1002 else 1003
        this.textureEffectParams = textureEffectParams
        // A new executor is created on each start; takePicture delivers its capture callbacks on
        // it.
        cameraExecutor = Executors.newSingleThreadExecutor()
        val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
        cameraProviderFuture.addListener(
            Runnable {
                bindCamera(
                    cameraProviderFuture,
                    config,
                    cameraSelector,
                    initialZoomValue
                )
            },
            ContextCompat.getMainExecutor(context)
        )
        // Assigned after addListener, but the listener runs through the main executor's queue, so
        // when startCamera runs on the main thread, bindCamera still sees this config.
        cameraConfig = config

        started = true
    }

    fun isStarted() = started

    /**
     * Pairs with onCaptureStarted: both act only for the front camera with flash mode 1002.
     */
    fun onCaptureFinished() {
        cameraConfig?.run {
            if (cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA && flashMode == 1002) {
                cameraAssistCallback?.onReset()
            }
        }
    }

    fun onCaptureStarted() {
        cameraConfig?.run {
            if (cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA && flashMode == 1002) {
                cameraAssistCallback?.onDragEnd()
            }
        }
    }

    fun pausePreview() {
        previewView?.pausePreview()
    }

    fun setCameraAssistCallback(callback: CameraAssistView.CameraAssistCallback) {
        cameraAssistView?.setCameraAssistCallback(callback)
        this.cameraAssistCallback = callback
    }

    fun setDisplayRotation(value: Int) {
        var orientation = value
        // calculateOrientation receives the new value and the inverse of the current display
        // rotation. Its result picks both the Surface rotation constant for ImageCapture and the
        // new displayRotation, with 90 and 270 swapped between the two. Example: a result of 90
        // gives targetRotation 3 and displayRotation 270. Any other result leaves displayRotation
        // unchanged and passes value through.
        when (GeometryUtils.calculateOrientation(orientation, (360 - displayRotation) % 360)) {
            0 -> {
                orientation = 0
                displayRotation = 0
            }
            90 -> {
                orientation = 3
                displayRotation = 270
            }
            180 -> {
                orientation = 2
                displayRotation = 180
            }
            270 -> {
                orientation = 1
                displayRotation = 90
            }
        }
        cameraAssistView?.rotateIcons(displayRotation)
        // The target rotation is written only when it changes.
        if (imageCapture.targetRotation != orientation) {
            Log.e("===zzz", "setO:" + orientation)
            imageCapture.targetRotation = orientation
        }
    }

    fun setExposure(exposureValue: Float) {
        textureEffectParams.exposure = exposureValue
    }

    fun setStateCallback(callback: CameraStateCallback) {
        stateCallback = callback
    }

    /**
     * Returns before touching the assist view if there is no config. With a bound camera,
     * setZoomRatio is called only when the zoom state is known and the requested ratio differs
     * from the current one.
     */
    fun setZoom(zoom: Float) {
        if (cameraConfig == null) return

        cameraAssistView?.setScaleMes(zoom)
        val it = cameraControl
        val it_info = cameraInfo ?: return
        if (it != null) {
            val curZoom = it_info.zoomState.value
            if (curZoom == null) {
            } else if (zoom.compareTo(curZoom.zoomRatio) != 0) {
                it.setZoomRatio(zoom)
            }
        }
    }

    fun resumePreview() {
        previewView?.resumePreview()
    }

    /**
     * Only the delay of the given AnalogCamera is forwarded.
     */
    fun setShutterDelay(analogCamera: AnalogCamera) {
        cameraAssistView?.setShutterDelay(analogCamera.delay)
    }

    fun startAssist() {
        cameraAssistView?.startAssist()
    }

    fun hidePreview() {
        previewView?.hidePreview()
    }

    fun showPreview() {
        previewView?.showPreview()
    }

    fun stopAssist() {
        cameraAssistView?.stopAssist()
    }

    /**
     * Toggles between the default front and back selectors, showing a toast and changing nothing
     * when the other side is missing; a selector that is neither default is rebound unchanged.
     */
    fun switchCamera() {
        cameraConfig?.run {
            if (cameraSelector == null) return
            if (cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA) {
                if (!hasBackCamera()) {
                    ToastUtils.showToast(resources.getString(R.string.no_back_camera_tip))
                    return
                }
                cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
            } else if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
                if (hasFrontCamera()) {
                    cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
                } else {
                    ToastUtils.showToast(resources.getString(R.string.no_front_camera_tip))
                    return
                }
            }
            // Unbinding must come before bindUseCases, which does nothing while a camera is bound;
            // loadCameraInfo then refreshes the flash and zoom limits, so setFlashMode checks the
            // new lens.
            unbindCamera()
            bindUseCases()
            loadCameraInfo(this@CameraView)
            stateCallback?.onStateChanged(1004)
            setFlashMode(flashMode)
            stopAssist()
        }
    }

    /**
     * Receives the integer status posted after binds; this class sends 1004.
     */
    interface CameraStateCallback {
        fun onStateChanged(flashLightAvailable: Int)
    }

    /**
     * Holds the selected lens, preview size and flash mode set by CameraView, plus device limits
     * filled in by checkCameras and loadCameraInfo; the limit fields keep their defaults until
     * loadCameraInfo runs.
     */
    class CameraConfig {
        private var haveFrontCamera = false
        private var haveBackCamera = false
        private var isFlashAvailable = false
        private var maxZoomRatio = 0f
        private var minZoomRatio = 0f
        private var defaultZoomRatio = 0f
        /**
         * These defaults stay until loadCameraInfo reads Camera2 characteristics; a camera info
         * that is not the Camera2 implementation never replaces them.
         */
        private var supportedHardwareLevel = -100
        private var sensorOrientation = 90
        private var minimumFocusDistance = 0f
        private var hyperfocalDistance = 0f
        private var availableCapabilities: IntArray? = null
        private var afAvailableModes: IntArray? = null
        private var aeAvailableModes: IntArray? = null
        private var awbAvailableModes: IntArray? = null
        private var miniExposureTime = 0f
        private var maxExposureTime = 0f
        /**
         * isCameraInitialized makes checkCameras query the provider only once per config.
         */
        private var isCameraInitialized = false
        private var isConfigInitialized = false

        /**
         * Output sizes matching the preview ratio, rebuilt on each loadCameraInfo call.
         */
        private val previewSizes = ArrayList<Size>()

        private var awbModesCopy: IntArray? = null

        private var awbLockAvailable = false

        private var isoMin = 0

        private var isoMax = 0

        private var exposureCompMin = 0

        private var exposureCompMax = 0

        private var exposureStep = 1

        /**
         * 摄像头
         */
        var cameraSelector: CameraSelector? = null
            get() = field
            set(value) {
                field = value
            }

        /**
         * Preview size from startCamera; it is used for the preview view, metering points, capture
         * cropping and output-size filtering.
         */
        var previewWidth = 0

        var previewHeight = 0

        /**
         * Starts at the OFF value 1003; startCamera overwrites it.
         */
        var flashMode = 1003

        fun getMaxZoomRatio2(): Float {
            return maxZoomRatio
        }

        fun getMinZoomRatio2(): Float {
            return minZoomRatio
        }

        fun isFlashAvailable(): Boolean {
            return isFlashAvailable
        }

        fun hasBackCamera(): Boolean {
            return haveBackCamera
        }

        fun hasFrontCamera(): Boolean {
            return haveFrontCamera
        }

        /**
         * Requires cameraView.cameraProvider to be set. Camera presence is probed once; the
         * selector is then set to back if present, else to front if present, and is otherwise left
         * as it was.
         */
        @Throws(Exception::class)
        fun checkCameras(cameraView: CameraView) {
            if (!isCameraInitialized) {
                this.haveFrontCamera = cameraView.cameraProvider.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA)
                this.haveBackCamera = cameraView.cameraProvider.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA)
                isCameraInitialized = true
            }
            if (haveFrontCamera) {
                cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
            }
            if (haveBackCamera) {
                cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
            }
        }

        /**
         * Reads the bound camera's info; without a bound camera it returns after only clearing
         * previewSizes.
         */
        @SuppressLint("RestrictedApi", "UnsafeOptInUsageError")
        fun loadCameraInfo(cameraView: CameraView) {
            val start = System.currentTimeMillis()
            previewSizes.clear()
            val cameraInfo = cameraView.cameraInfo ?: return
            isFlashAvailable = cameraInfo.hasFlashUnit()

            val exposureState = cameraInfo.exposureState

            val cameraState = cameraInfo.zoomState
            val zoomState = cameraState.value
            // With no zoom state yet, the min, max and default ratios all collapse to 1x.
            if (zoomState != null) {
                maxZoomRatio = zoomState.maxZoomRatio
                minZoomRatio = zoomState.minZoomRatio
                defaultZoomRatio = 1f
            } else {
                minZoomRatio = 1f
                defaultZoomRatio = minZoomRatio
                maxZoomRatio = defaultZoomRatio
            }

            // Camera2 characteristics are read only when the info is the Camera2 implementation;
            // otherwise these fields keep their previous values.
            if (cameraInfo is Camera2CameraInfoImpl) {
                sensorOrientation = cameraInfo.sensorRotationDegrees

                val camera2CameraInfo = cameraInfo.cameraCharacteristicsCompat

                camera2CameraInfo.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)
                    ?.apply { supportedHardwareLevel = this }

                val minFocusDistance = camera2CameraInfo.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE)
                minFocusDistance?.apply { minimumFocusDistance = this }

                camera2CameraInfo.get(CameraCharacteristics.LENS_INFO_HYPERFOCAL_DISTANCE)
                    ?.apply { hyperfocalDistance = this }


                val exposureTimeRange = camera2CameraInfo.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE)
                if (exposureTimeRange != null) {
                    // Exposure times are in nanoseconds; the range is narrowed to at least 1875011
                    // and at most 250,000,000, which is a quarter second.
                    miniExposureTime = max(exposureTimeRange.lower, 1875011L).toFloat()
                    maxExposureTime = min(exposureTimeRange.upper, 1000000000 / 4.toLong()).toFloat()
                }

                availableCapabilities = camera2CameraInfo.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES)

                afAvailableModes = camera2CameraInfo.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES)
                aeAvailableModes = camera2CameraInfo.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES)
                awbAvailableModes = camera2CameraInfo.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES)

                camera2CameraInfo.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)?.let {
                    it.getOutputSizes(MediaRecorder::class.java)?.apply {
                        // A size is kept when its width over height matches previewHeight over
                        // previewWidth within 0.002. Example: a 1080x1440 preview gives 1.333, so
                        // 1440x1080 is kept and 1920x1080 (1.778) is not. Walking the array
                        // backwards stores the sizes in reverse order.
                        val standardRatio = previewHeight * 1.0f / previewWidth
                        for (i in indices.reversed()) {
                            val size = this[i]
                            val diff = abs(standardRatio - size.width * 1f / size.height)
                            if (diff < 0.002f) {
                                previewSizes.add(Size(size.width, size.height))
                            }
                        }
                    }
                }

                val awbModes = camera2CameraInfo.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES)
                if (awbModes == null) {
                    awbModesCopy = null
                } else {
                    // clone() gives a separate array, so later changes to one do not show in the
                    // other.
                    awbModesCopy = awbModes.clone()
                }
                // CONTROL_AWB_LOCK_AVAILABLE is read only from API 23; below that, the flag keeps
                // its previous value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val _awbLockAvailable = camera2CameraInfo.get(CameraCharacteristics.CONTROL_AWB_LOCK_AVAILABLE)
                    if (_awbLockAvailable != null) {
                        awbLockAvailable = _awbLockAvailable
                    } else {
                        awbLockAvailable = false
                    }
                }

                val rangeISO = camera2CameraInfo.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE)
                if (rangeISO != null) {
                    isoMin = rangeISO.lower
                    isoMax = rangeISO.upper
                }

                val rangeExp = camera2CameraInfo.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE)
                if (rangeExp != null) {
                    exposureCompMin = rangeExp.lower
                    exposureCompMax = rangeExp.upper
                }
            }
            isConfigInitialized = true
            Log.e("===zzz", "t:" + (System.currentTimeMillis() - start))
        }

        /**
         * Multi-line dump of the probed limits and the current settings, for logging.
         */
        override fun toString(): String {
            return "CameraConfig{" +
                    "\n haveFrontCamera=" + haveFrontCamera +
                    ",\n haveBackCamera=" + haveBackCamera +
                    ",\n isFlashAvailable=" + isFlashAvailable +
                    ",\n maxZoomRatio=" + maxZoomRatio +
                    ",\n minZoomRatio=" + minZoomRatio +
                    ",\n defaultZoomRatio=" + defaultZoomRatio +
                    ",\n supportedHardwareLevel=" + supportedHardwareLevel +
                    ",\n sensorOrientation=" + sensorOrientation +
                    ",\n minimumFocusDistance=" + minimumFocusDistance +
                    ",\n hyperfocalDistance=" + hyperfocalDistance +
                    ",\n availableCapabilities=" + Arrays.toString(availableCapabilities) +
                    ",\n afAvailableModes=" + Arrays.toString(afAvailableModes) +
                    ",\n aeAvailableModes=" + Arrays.toString(aeAvailableModes) +
                    ",\n awbAvailableModes=" + Arrays.toString(awbAvailableModes) +
                    ",\n miniExposureTime=" + miniExposureTime +
                    ",\n maxExposureTime=" + maxExposureTime +
                    ",\n isCameraInitialized=" + isCameraInitialized +
                    ",\n isConfigInitialized=" + isConfigInitialized +
                    ",\n currCameraSelector=" + cameraSelector +
                    ",\n previewW=" + previewWidth +
                    ",\n previewH=" + previewHeight +
                    ",\n flashMode=" + flashMode +
                    '}'
        }
    }
}
