/*
 * Base type for commands that act on a single drawn path and carry the PathInfo they change.
 */
package com.dranonix.art.generator.vm.airemove

import com.dranonix.art.generator.view.airemove.BrushMaskView
import command.Command

abstract class PathOperation(
    val pathInfo: BrushMaskView.Companion.PathInfo
) : Command
