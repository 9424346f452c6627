/*
 * Adds integer progress reports to the success-or-error result callback contract.
 */
package app.callback2

/**
 * 进度
 */
internal interface ProgressUploadCallback: ResultCallback {

    fun onProgress(progress:Int)

}
