/*
 * Declares what layers need from their host: a RenderContext, an ImageHandler, and posting of
 * runnables tagged with an integer.
 */
package com.prilaren.templateRender.render

import image.ImageHandler
import layout.RenderContext

interface PreviewHost {

    fun getTexturePool(): RenderContext

    fun post2(what: Int, runnable: Runnable)

    fun getHandler(): ImageHandler

    companion object Constants{

        fun first() = 101

        fun second() = 102

        fun third() = 103
    }

}
