package com.dranonix.art.generator.helper

import app.files.AppContext
import provider.ModelFilesProvider
import java.io.File

/**
 * Holds the names of model files and the dependency and SP files they need, all resolved against
 * the app's internal files directory.
 */
class ModelFiles {

    /**
     * Deletes a model file by name from the folder of its kind below filesDir/model: vnn for the
     * model files, tf for the SP files, mnn for the data files. True when no such file is left.
     */
    fun deleteFile(name: String): Boolean {
        val kind = when (name) {
            in modelFiles -> "vnn"
            in spFiles -> "tf"
            else -> "mnn"
        }
        val file = File(filesDirPath, "model" + File.separator + kind + File.separator + name)
        return !file.exists() || file.delete()
    }

    companion object {

        /**
         * 返回文件的目录
         */
        val filesDirPath: String = AppContext.appContext.filesDir.path

        /**
         * 模型文件的名称集合
         */
        val modelFiles: Array<String> = arrayOf<String>(
                    "face_mask[1.0.0].vnnmodel",
                "face_mobile[1.0.0].vnnmodel",
            )

        /**
         * 模型文件的必要依赖文件
         */
        val dataFiles: Array<String> = arrayOf(
                "0eecce2bf2c6cf35_271.dat",
                "0a63c79923250ddf_271.dat",
                "57819c536a01f74b.dat",
                "b8ed3b3aa20dd00d.dat",
                "e4344118c49d2081.dat",
                "itr_350.mnn",
                "28c3f5eb125aa109.dat",
                "b2b4c0ed39f0adee.dat",
                "c16cda7048908362_271.dat",
                "8fac3017191fc929.dat",
        )

        
        /**
         * SP 文件的名称集合
         */
        val spFiles: Array<String> = arrayOf(
                "sp1.dat",
                "sp0.dat",
        )

        /**
         * Each call returns a fresh anonymous ModelFilesProvider that overrides nothing.
         */
        /** The full path of a data file (the mnn folder, as deleteFile files it). */
        @JvmStatic
        fun path(name: String): String =
            File(filesDirPath, "model" + File.separator + "mnn" + File.separator + name).path

        @JvmStatic
        fun getInstance(): ModelFiles = ModelFiles()

        @JvmStatic
        fun createProvider(): ModelFilesProvider = object : ModelFilesProvider() {}
    }
}
