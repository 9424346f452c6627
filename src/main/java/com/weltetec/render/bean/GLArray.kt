package com.weltetec.render.bean

@JvmInline
value class GLArray(val array:FloatArray){
    // Negates the y component of every (x, y) pair in place.
    fun flip(): GLArray {
        // Assumes an even-length array of (x, y) pairs; an odd length reads past the end and
        // throws.
        for(i in array.indices step(2)){
            array[i + 1] = -array[i + 1]
        }
        return this
    }

    // Maps GL coordinates in [-1, 1] to normalized [0, 1] coordinates with y inverted.
    fun toNormal(): NPArray {
        val normal = FloatArray(array.size)
        for(i in array.indices step(2)){
            // Example: x=-1 maps to 0, x=1 maps to 1; y=1 maps to 0, y=-1 maps to 1.
            normal[i] = (array[i] + 1f) / 2f
            normal[i+1] = (-array[i+1] + 1f) / 2f
        }
        return NPArray(normal)
    }
}
