/*
 * Loads shader sources from dir plus each name, joined with no separator, or hands the given
 * strings and isFilePath directly to DrawableFilter.
 */
package com.weltetec.render.filter

import gl.GlUtil

open class ShaderFilter : DrawableFilter {
    companion object {}

    constructor(vs: String, fs: String, dir: String) : this(GlUtil.loadRenderShader(dir + vs), GlUtil.loadRenderShader(dir + fs), false)

    constructor(vs: String, fs: String, isFilePath: Boolean) : super(vs, fs, isFilePath) {}
}
