/*
 * Reads and writes JSON config files, either from app assets or from paths under the app's
 * internal files directory. All text is read through EncryptShaderUtil and then parsed with
 * JsonUtils against the caller's TypeToken. Read failures come back as null and write failures as
 * false. logError has an empty body, so errors from the local readers leave no trace.
 * saveLocalConfig writes to a sibling temp file first and only then moves it onto the target path.
 */
package com.dranonix.art.generator.repository.dreamConfig

import android.text.TextUtils
import app.files.FileUtils
import app.files.JsonUtils
import com.dranonix.art.generator.App
import com.prilaren.utils.EncryptShaderUtil
import java.io.File
import typetoken.TypeToken

class AiProfileStyleRepository {

    companion object {

        /**
         * Joins the files directory and a relative path; for example, "config/a.json" becomes
         * "<filesDir>/config/a.json".
         */
        fun fullPath(localPath: String) = App.appContext.filesDir.path + File.separator + localPath

        /**
         * app 内读取 asset 配置数据
         */
        inline fun <reified T> loadAssetConfig(path: String, typeReference: TypeToken<T>): T? {
            // Any exception, whether from reading the asset or from parsing, is printed and turned
            // into null, so callers cannot tell a missing asset from bad JSON.
            return try {
                JsonUtils.fromJsonType(
                    EncryptShaderUtil.instance.getShaderStringFromAsset(path),
                    typeReference
                )
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * app 内读取本地[网络]配置数据
         * [localPath] 为 files 目录下的相对路径
         */
        fun <T> loadLocalConfig(
            localPath: String,
            typeReference: TypeToken<T>,
            needAddDirPath: Boolean = true,
        ): T? {
            var localDir = App.appContext.filesDir.path
            // Makes sure the files directory exists before building a path inside it.
            FileUtils.createDirectory(localDir)
            // With needAddDirPath false, localPath is used exactly as given, so it must already be
            // a full path.
            val fullPath = if (needAddDirPath) "$localDir${File.separator}$localPath" else localPath
            try {
                val targetJson1 = EncryptShaderUtil.instance.getShaderFromFullPath(fullPath)
                if (localPath == "config/artwork/artwork_group.json") {
                }
                // Null or empty text returns null without calling the parser.
                return if (!TextUtils.isEmpty(targetJson1)) {
                    JsonUtils.fromJsonType(targetJson1, typeReference)
                } else {
                    null
                }
            } catch (e: Exception) {
                "LocalConfigHelper".logError(
                    "loadLocalConfig:localPath:$localPath ",
                    e
                )
            }
            // Reached only after an exception, which logError drops silently.
            return null
        }

        /**
         * app 内读取本地[网络]配置数据
         * [localPath] 为 files 目录下的相对路径
         */
        fun readStringFromLocalPath(
            localPath: String,
            needAddDirPath: Boolean = true,
        ): String? {
            var localDir = App.appContext.filesDir.path
            FileUtils.createDirectory(localDir)
            val fullPath = if (needAddDirPath) "$localDir${File.separator}$localPath" else localPath
            try {
                // Returns the text as read, which may be empty; unlike loadLocalConfig, this
                // method does not check for emptiness.
                return EncryptShaderUtil.instance.getShaderFromFullPath(fullPath)
            } catch (e: Exception) {
                "LocalConfigHelper".logError(
                    "readStringFromLocalPath:localPath:$localPath ",
                    e
                )
            }
            return null
        }

        fun saveLocalConfig(config: Any, localPath: String): Boolean {
            return try {
                var localDir = App.appContext.filesDir.path
                FileUtils.createDirectory(localDir)
                val path = "$localDir${File.separator}$localPath"
                val targetFile = File(path)
                // The suffix is appended directly with no separator, so ".../a.json" is first
                // written as ".../a.jsontemp".
                val tempFilePath = "$path" + "temp"
                val temp = File(tempFilePath)
                // Any leftover temp file from an earlier attempt is removed so the new write
                // starts from nothing.
                if (temp.exists()) {
                    temp.delete()
                }
                val success = FileUtils.writeStringToFile(JsonUtils.toJson(config), tempFilePath)
                // The target is replaced only after a successful write, so a failed write leaves
                // the old config file as it was.
                if (success) {
                    temp.renameTo(targetFile)
                }
                // The result is the outcome of the temp-file write; the result of renameTo is not
                // part of it.
                success
            } catch (e: Exception) {
                false
            }
        }

        // 不做任何处理
        private fun String.logError(message: String, e: Exception) {
        }
    }
}
