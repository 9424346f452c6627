package com.weltetec.moledetect

/**
 * Stand-in for the result type of the native mole detection library (com.weltetec.moledetect, a
 * YOLOX net over a native runtime, not served): one found box in pixels of the given image, its
 * class label and probability.
 */
class DetectedObj(
    @JvmField var x: Float = 0f,
    @JvmField var y: Float = 0f,
    @JvmField var w: Float = 0f,
    @JvmField var h: Float = 0f,
    @JvmField var label: Int = 0,
    @JvmField var prob: Float = 0f,
)
