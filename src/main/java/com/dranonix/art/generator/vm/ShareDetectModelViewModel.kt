/*
 * Tracks which native libraries and model files are present or downloading, and derives a
 * per-function state for the in-paint functions from them. Callers share one instance, obtained
 * from an application-scoped ViewModelProvider. startModelDownload resets every entry to -1, fills
 * the function-to-model table, starts a background HandlerThread and runs a first refresh. After
 * that, progress arrives through postDownloadState as messages handled on that thread, which
 * update the per-model map, recompute function states and post LiveData events to the main thread.
 * The maps are ConcurrentHashMaps changed in place without reassigning the LiveData value, so
 * changes are signalled through modelsChanged and downloadStateUpdates.
 */
package com.dranonix.art.generator.vm

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import analytics.EventTracker
import app.livedata.DistinctLiveData
import app.livedata.EventLiveData
import app.mask.MaskCompositor
import com.dranonix.art.generator.App
import com.dranonix.art.generator.helper.CreativeTemplateHelper
import com.dranonix.art.generator.helper.ModelFiles
import com.dranonix.art.generator.manager.ServiceLocator
import com.dranonix.art.generator.utils.RegionUtils
import com.dranonix.art.generator.utils.ThreadUtils
import java.io.File
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap

class ShareDetectModelViewModel : ViewModel() {

    companion object {
        private var viewModelProvider: ViewModelProvider? = null

        /**
         * Builds the provider on first call from App.appContext cast to ViewModelStoreOwner, so
         * later calls get the same ViewModel for as long as that store keeps it.
         */
        fun getInstance(): ShareDetectModelViewModel {
            if (viewModelProvider == null) {
                viewModelProvider = ViewModelProvider(App.appContext as ViewModelStoreOwner)
            }
            return viewModelProvider!!.get(ShareDetectModelViewModel::class.java)
        }
    }

    private var allModelsReady = false
    /**
     * While true, the next handled state update that finds isMnnReadyA true logs the success event
     * and clears this flag.
     */
    private var pendingStart = false
    /**
     * Set by startModelDownload and run on the main thread only after a refresh started with
     * isStartImmediate true.
     */
    private var readyRunnable: Runnable? = null

    /**
     * Stays null until startModelDownload runs.
     */
    private var handler: Handler? = null

    /**
     * Per library or model file: 100 present, -1 missing, 0 to 99 reported progress.
     */
    private val downloadDetectModelMap = DistinctLiveData<MutableMap<String, Int>>(ConcurrentHashMap())
    val downloadStateUpdates = EventLiveData<UpdateDownloadStateBean>()
    /**
     * Function id to the set of library and file names that function needs, filled by
     * startModelDownload.
     */
    val downloadModelFuncMapInPaintLiveData = DistinctLiveData<MutableMap<Int, Set<String>>>(ConcurrentHashMap())

    // Per in-paint function: 0 = missing, 1 = downloading, 2 = ready
    val downloadStateMapInPaintLiveData = DistinctLiveData<MutableMap<Int, Int>>(ConcurrentHashMap())
    val modelsChanged = EventLiveData<Boolean>()

    /**
     * Equality and hashCode use both fields, with hashCode computed as 31 * name.hashCode() +
     * percent.
     */
    class UpdateDownloadStateBean(val name: String, val percent: Int) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is UpdateDownloadStateBean) return false

            if (this.name != other.name) return false
            if (this.percent != other.percent) return false

            return true
        }
        override fun hashCode(): Int {
            var result =  name.hashCode()
            return 31 * result + percent
        }

        override fun toString(): String {
            return "UpdateDownloadStateBean(name=${name}, percent=${percent})"
        }
    }

    /**
     * Loads the libraries through the service, then records each library and each listed file as
     * 100 or -1 from the load results and the provider checks. It runs on whichever thread calls
     * it.
     */
    private fun refreshDetectModels(isStartImmediate: Boolean) {
        val startTime = System.currentTimeMillis()
        RegionUtils.init()
        ServiceLocator.getService().loadCore()
        ServiceLocator.getService().loadImage()
        ServiceLocator.getService().loadVnn()
        ModelFiles.createProvider().prepare()

        downloadDetectModelMap.value!!["base_so"] = if (ServiceLocator.getService().isBaseLoaded()) 100 else -1
        downloadDetectModelMap.value!!["mnn_so"] =
            if (ServiceLocator.getService().isBlurLoaded()) 100 else -1
        downloadDetectModelMap.value!!["vnn_so"] =
            if (ServiceLocator.getService().isVnnLoaded()) 100 else -1
        downloadDetectModelMap.value!!["video_model_so"] =
            if (ServiceLocator.getService().isVnnLoaded()) 100 else -1
        ModelFiles.createProvider().run {
            ModelFiles.modelFiles.forEach { filename ->
                downloadDetectModelMap.value!![filename] = if (hasVnnModel(filename)) 100 else -1
            }
            ModelFiles.dataFiles.forEach { filename ->
                downloadDetectModelMap.value!![filename] =
                    if (hasMnnModel(filename)) 100 else -1
            }
            ModelFiles.spFiles.forEach { filename ->
                downloadDetectModelMap.value!![filename] = if (hasTfModel(filename)) 100 else -1
            }
        }

        // Can only raise a function to 2, never lower one, and does nothing while the function
        // table is still empty.
        markReadyInPaintFuncs()
        // The LiveData values are set on the main thread, after the maps above are already
        // written.
        ThreadUtils.postToMainThread {
            modelsChanged.value = true
            if (isStartImmediate) {
                readyRunnable?.run()
            }
        }
    }

    private fun putDetectState(modelName: String, percent: Int) {
        downloadDetectModelMap.value!![modelName] = percent
    }

    private fun getDetectState(modelName: String): Int? {
        return downloadDetectModelMap.value!![modelName]
    }

    /**
     * Returns true if any function whose set contains name changed state; functions already at 2
     * stay there. For example, a function at 0 receiving 40 for one of its models moves to 1 only
     * if none of its models is at -1, and otherwise falls through and stays unchanged. A -1 drops
     * the function to 0. A 100 sets 2 only once every model passes isModelReady.
     */
    private fun updateModelFuncStates(name: String, percent: Int): Boolean {
        var changed = false
        for ((func, models) in downloadModelFuncMapInPaintLiveData.value!!) {
            if (name in models) {
                if ((downloadStateMapInPaintLiveData.value!![func] == 2)) {
                    continue
                }
                var handled = false
                if (percent == -1) {
                    if (downloadStateMapInPaintLiveData.value!![func] != 0) {
                        downloadStateMapInPaintLiveData.value!![func] = 0
                        handled = true
                    }
                }
                if (!handled && percent in 0..99) {
                    if (downloadStateMapInPaintLiveData.value!![func] != 1) {
                        // Because startModelDownload sets every entry to -1, a function reaches 1
                        // only after each of its models has reported some progress or been found
                        // present.
                        val noneFailed = downloadModelFuncMapInPaintLiveData.value!![func]?.any { getDetectState(it) == -1 } != true
                        if (noneFailed) {
                            downloadStateMapInPaintLiveData.value!![func] = 1
                            handled = true
                        }
                    }
                }
                if (!handled) {
                    if (percent == 100 && isModelListReady(models)) {
                        downloadStateMapInPaintLiveData.value!![func] = 2
                    } else {
                        continue
                    }
                }
                changed = true
            }
        }
        return changed
    }

    private fun markReadyInPaintFuncs() {
        for (func in MaskCompositor.inPaintFunc) {
            val models = downloadModelFuncMapInPaintLiveData.value!![func]
            if (models != null && isModelListReady(models)) {
                downloadStateMapInPaintLiveData.value!![func] = 2
            }
        }
    }
    
    /**
     * Runs on the handler thread. A report that repeats the stored percent for that name is
     * ignored, so it sends no events at all.
     */
    private fun handleDownloadStateUpdate(data: UpdateDownloadStateBean) {
        if (getDetectState(data.name) != data.percent) {
            putDetectState(data.name, data.percent)
            val isChanged = updateModelFuncStates(data.name, data.percent)

            ThreadUtils.postToMainThread {
                if (isChanged) {
                    modelsChanged.value = true
                }
                downloadStateUpdates.value = data
                if (pendingStart && CreativeTemplateHelper.getInstance().isMnnReadyA()) {
                    pendingStart = false
                    EventTracker.downloadModelDialogSuccess()
                }
            }
        }
    }

    /**
     * Needs the single data file at 100 on average and the base and blur libraries loaded
     * according to the service.
     */
    private fun checkInitialModelsReady(): Boolean {
        val models = setOf("0a63c79923250ddf_271.dat")
        val progress = getAverageProgress(models)
        if (progress == 100f){
            return ServiceLocator.getService().isBaseLoaded() && ServiceLocator.getService().isBlurLoaded()
        }
        return false
    }

    /**
     * An empty list counts as ready.
     */
    private fun isModelListReady(list: Set<String>) = list.all { isModelReady(it) }

    /**
     * Files are judged by whether they exist on disk rather than by the map. Library names are
     * judged by their map state, and any other name, such as video_model_so, is never ready.
     */
    private fun isModelReady(name: String): Boolean {
        return when {
            name in ModelFiles.modelFiles -> isVnnModelDownloaded(name)
            name in ModelFiles.dataFiles -> isMnnModelDownloaded(name)
            name in ModelFiles.spFiles -> isTfModelDownloaded(name)
            else -> when (name) {
                "base_so", "mnn_so", "vnn_so" -> isSoReady(name)
                else -> false
            }
        }
    }

    private fun isVnnModelDownloaded(modelName: String): Boolean {
        return File("${ModelFiles.filesDirPath}/model/vnn/$modelName")
            .exists()
    }

    private fun isTfModelDownloaded(modelName: String): Boolean {
        return File("${ModelFiles.filesDirPath}/model/tf/$modelName")
            .exists()
    }

    private fun isMnnModelDownloaded(modelName: String): Boolean {
        return File("${ModelFiles.filesDirPath}/model/mnn/$modelName")
            .exists()
    }

    /**
     * The vnn and mnn libraries also require base_so at 100.
     */
    private fun isSoReady(name: String): Boolean {
        val isBaseDownloaded = getDetectState("base_so") == 100
        return when (name) {
            "base_so" -> isBaseDownloaded
            "vnn_so" -> isBaseDownloaded && getDetectState("vnn_so") == 100
            "mnn_so" -> isBaseDownloaded && getDetectState("mnn_so") == 100
            else -> false
        }
    }

    /**
     * Unknown names count as 0 and -1 is clamped to 0. For example, {a at 100, b at -1} gives (100
     * + 0) / 2 = 50. An empty set returns 100.
     */
    fun getAverageProgress(strings: Set<String>): Float {
        if (strings.isEmpty()) {
            return 100f
        }
        return strings.sumOf {
            (getDetectState(it) ?: 0).coerceAtLeast(0)
        } * 1f / strings.size
    }

    fun isBaseAndMnnReady(): Boolean {
        return getDetectState("base_so") == 100 && getDetectState("mnn_so") == 100
    }

    /**
     * Resets everything to -1 so that the refresh below restores 100 only for what is actually
     * present. Each call starts a new HandlerThread and replaces the handler.
     */
    fun startModelDownload(runnable: Runnable){
        readyRunnable = runnable
        putDetectState("base_so", -1)
        putDetectState("mnn_so", -1)
        putDetectState("vnn_so", -1)
        putDetectState("video_model_so", -1)
        ModelFiles.modelFiles.forEach { putDetectState(it, -1) }
        ModelFiles.dataFiles.forEach { putDetectState(it, -1) }
        ModelFiles.spFiles.forEach { putDetectState(it, -1) }
        for (func in MaskCompositor.inPaintFunc) {
            downloadStateMapInPaintLiveData.value!![func] = 0
        }

        // updateModelFuncStates visits only the ids set here, and markReadyInPaintFuncs skips any
        // id in inPaintFunc that has no entry.
        downloadModelFuncMapInPaintLiveData.value!![2] = setOf("mnn_so", "0a63c79923250ddf_271.dat")
        downloadModelFuncMapInPaintLiveData.value!![3] = setOf("mnn_so", "0eecce2bf2c6cf35_271.dat")
        downloadModelFuncMapInPaintLiveData.value!![4] = setOf("vnn_so", "face_mask[1.0.0].vnnmodel", "mnn_so", "c16cda7048908362_271.dat")
        downloadModelFuncMapInPaintLiveData.value!![5] = setOf("mnn_so", "57819c536a01f74b.dat", "vnn_so", "face_mask[1.0.0].vnnmodel")
        downloadModelFuncMapInPaintLiveData.value!![6] = setOf("mnn_so", "28c3f5eb125aa109.dat")
        downloadModelFuncMapInPaintLiveData.value!![7] = setOf("sp1.dat", "sp0.dat", "mnn_so", "57819c536a01f74b.dat")
        downloadModelFuncMapInPaintLiveData.value!![9] = setOf("sp1.dat", "sp0.dat", "vnn_so", "face_mask[1.0.0].vnnmodel", "mnn_so", "0eecce2bf2c6cf35_271.dat", "c16cda7048908362_271.dat")

        val handlerThread = HandlerThread("downloadModelState")
        handlerThread.start()
        handler = object : Handler(handlerThread.looper) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // A what of 1 carries a single progress report, and a what of 0 triggers a full
                // refresh that then runs readyRunnable.
                if (msg.what == 1 && msg.obj is UpdateDownloadStateBean) {
                    handleDownloadStateUpdate(msg.obj as UpdateDownloadStateBean)
                } else if (msg.what == 0) {
                    refreshDetectModels(true)
                }
            }
        }
        // The initial refresh runs synchronously on the calling thread
        val msg = handler?.obtainMessage(0)!!
        handler?.handleMessage(msg)
    }

    /**
     * Refreshes lazily when nothing has been recorded yet. Names in progress and names never
     * recorded both count as available, since only -1 returns false.
     */
    fun isModelAvailable(modelName: String): Boolean {
        if (downloadDetectModelMap.value!!.isEmpty()) {
            refreshDetectModels(false)
        }
        return getDetectState(modelName) != -1
    }

    /** A model file's download state (0 to 100, -1 missing), as its download reports it; the download dialogs follow downloadStateUpdates. */
    fun postDownloadState(name: String, percent: Int) {
        // Reports are dropped while the handler is still null.
        handler?.obtainMessage(1, UpdateDownloadStateBean(name, percent))?.sendToTarget()
    }

    fun setPendingStart(v: Boolean) { pendingStart = v }
    /**
     * Only this method and refreshModelState change allModelsReady.
     */
    fun updateReadyFlag() { allModelsReady = checkInitialModelsReady() }
    fun isAllModelsReady() = allModelsReady

    /** Re-reads which libraries and model files are present and recomputes the ready flag. */
    fun refreshModelState() {
        refreshDetectModels(false)
        updateReadyFlag()
    }

    /** The detection models the styles and artworks depend on (base and MNN libraries, main data file) are ready. */
    fun isDetectModelReady(): Boolean {
        // Fills the map on first use, which also updates the ready flag.
        if (downloadDetectModelMap.value!!.isEmpty()) {
            refreshModelState()
        }
        return checkInitialModelsReady()
    }
    /**
     * Returns the raw stored value as a float, so a missing model gives -1f and an unknown name
     * gives 0f.
     */
    fun getDetectProgress(string: String): Float = (getDetectState(string) ?: 0) * 1f

}
