/*
 * Maps an integer type code to one of five detectors, each built once with the factory, so every
 * lookup of a code returns the same shared instance.
 */
package app.colormap

import app.logging.LogUtil

class DetectorFactory {
    private val faceDetector = FaceDetector2()
    private val eyeDetector = IrisDetector()
    private val moleDetector = MoleDetector()
    private val skinDetector = SkinDetector()
    private val nasDetector = NasDetector()

    /**
     * Codes outside 1 to 5 log an exception without throwing and return null.
     */
    fun getDetector(type: Int): SpecialDetector? {
        val result = when (type) {
            1 -> eyeDetector
            2 -> faceDetector
            3 -> moleDetector
            4 -> skinDetector
            5 -> nasDetector
            else -> {
                LogUtil.errorThrowable(RuntimeException("SpecialDetectorBuilder 异常"))
                null
            }
        }
        return result
    }

}
