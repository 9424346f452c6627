/*
 * Holds one AI profile task: the user's image path, a twins path, the chosen styles and a draft
 * id, plus the upload and face data kept in ImageExtraInfo. getAiProfileSubmitTaskRequest builds a
 * submit request from the styles and the uploaded image URL. That URL must be set on
 * imageExtraInfo before the request is built, or no request is made. The server's reply is stored
 * and read back through the set and get pair.
 */
package com.dranonix.art.generator.repository.taskData

import android.text.TextUtils
import android.util.Log

import com.dranonix.art.generator.bean.aiPhoto.AiProfileStyle
import com.dranonix.art.generator.http.polling.GenerateManager
import com.dranonix.art.generator.http.request.AiProfileSubmitTaskRequest
import com.dranonix.art.generator.http.response.AiProfileSubmitTaskResponse
import com.dranonix.art.generator.manager.ProjectManager

data class TaskAiProfileData(
    /**
     * 用户上传的图片文件路径
     */
    var imagePath:String,
    var twinsPath: String,
    val styles: List<AiProfileStyle>,
    val aiDraftId: Long = -1
) {

    /**
     * These are declared in the class body, so equals, hashCode and copy ignore them. A copied
     * task starts with a new, empty ImageExtraInfo.
     */
    val downloadResInput = DownloadResInput()
    val imageExtraInfo = ImageExtraInfo();

    class ImageExtraInfo {
        //上传的图片路径
        var uploadImagePath:String? = null
        //上传的图片url
        var uploadImageUrl:String? = null
        //人脸特征点
        var facePoints:FloatArray ?=null

        var faceKeyPoint5: FloatArray = FloatArray(2)
        var faceKeyPoint16: FloatArray = FloatArray(2)
        var faceKeyPoint27: FloatArray = FloatArray(2)

        var faceDetect:Array<Float>?=null
        //label
        var imgTagUrl:String? = null
        //人脸数量
        var faceNum:Int=0
        //预处理参数
        var imagePreProcess:String? = null
        //是否通过了图片审核
        var passImageCensor:Boolean = false
        var censorResult: GenerateManager.CensorResult? = null


        var uploadImagePath2:String?=null

        var controlNetMaskName:String? = null
        /**
         * Returns null unless controlNetMaskName is set. Otherwise it asks ProjectManager for the
         * temp image path of that name, and logs the name on each call.
         */
        fun getOtherImagePath():String?{
            var otherImagePath:String ? = null
            controlNetMaskName?.let {
                Log.e("TAG", "getOtherImagePath: $it", )
                otherImagePath = ProjectManager.getInstance().getTempImagePath(it)
            }

            return otherImagePath
        }
    }



    /**
     * Null until setAiProfileSubmitTaskResponse is called, and only reachable through the get and
     * set methods.
     */
    private var aiProfileSubmitTaskResponse: AiProfileSubmitTaskResponse? = null;

    /*
     * 构建提交任务请求,无风格或未上传图片url时返回null
     */
    fun getAiProfileSubmitTaskRequest(): AiProfileSubmitTaskRequest? {
        val styleInfos = ArrayList<AiProfileSubmitTaskRequest.StyleInfo>()
        // Each style gives one StyleInfo, in list order. For example, skin type "dark" becomes
        // "black", "light" becomes "white", and any other value passes through unchanged.
        styles.forEach { style ->
            styleInfos.add(AiProfileSubmitTaskRequest.StyleInfo(
                style.styleSymbol,
                if (style.skinType=="dark"){
                    "black"
                }else if (style.skinType == "light"){
                    "white"
                }else{
                    style.skinType
                }
                )
            )
        }
        // This is empty only when styles is empty.
        if(styleInfos.isEmpty()){
            return null
        }
        // TextUtils.isEmpty is true for null or "", so a request always carries a non-empty URL.
        if (TextUtils.isEmpty(imageExtraInfo.uploadImageUrl)){
            return null
        }
        return AiProfileSubmitTaskRequest(imageExtraInfo.uploadImageUrl?:"",styleInfos)
    }



    fun getAiProfileSubmitTaskResponse(): AiProfileSubmitTaskResponse? {
        return aiProfileSubmitTaskResponse
    }

    fun setAiProfileSubmitTaskResponse(aiProfileSubmitTaskResponse: AiProfileSubmitTaskResponse?) {
        this.aiProfileSubmitTaskResponse = aiProfileSubmitTaskResponse
    }
}
