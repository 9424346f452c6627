/*
 * Base for filters that load their fragment shader by name from the shader/faceplump/ asset folder
 * and pair it with the shared vertexShader.
 */
package app.filter.plump

import com.weltetec.render.filter.DrawableFilter
import gl.GlUtil

open class ShaderFilterBase : DrawableFilter {

    constructor(vs: String, fs: String, isFilePath: Boolean) 
        : super(vs, fs, isFilePath)

    constructor(fs: String) : this(
        vertexShader,
        GlUtil.helper.loadAsset("shader/faceplump/${fs}"), false
    )

    companion object
}
