package com.weltetec.render.filter

import android.opengl.GLES20

/**
 * draws a sub rect of the input texture
 */
class CropFilter : DrawableFilter() {

    /**
     * do actually draw, draw to current binding frame buffer.
     * usually you need call `glViewport`, `glBindFramebuffer`, `glClearColor`....before you call this method
     */
    fun drawTexture(textureID: Int) {
        // The uniform set in setTexture applies to the current program, so the program is made
        // current first.
        GLES20.glUseProgram(programId)
        setTexture("inputImageTexture", textureID, 0)
        //调用DrawableFilter.draw
        super.draw()
    }

    /**
     * - list is FloatArray(4) as [x0,y0,x1,y1] in texture coordinates
     * - null or less than 4 values means the whole texture
     */
    fun setTextureRect(list: FloatArray?) {
        var rect = list
        // Elements beyond the first four are ignored.
        if (rect == null || rect.size < 4) {
            rect = floatArrayOf(0f, 0f, 1f, 1f)
        }
        // Input [x0,y0,x1,y1] becomes (x0,y1),(x1,y1),(x0,y0),(x1,y0), matching the quad's vertex
        // order. For example, [0.25,0.25,0.75,0.75] draws the middle half of the texture.
        val texCoord = FloatArray(8)
        texCoord[0] = rect[0]
        texCoord[1] = rect[3]
        texCoord[2] = rect[2]
        texCoord[3] = rect[3]
        texCoord[4] = rect[0]
        texCoord[5] = rect[1]
        texCoord[6] = rect[2]
        texCoord[7] = rect[1]
        setTextureCoords(texCoord)
    }
}
