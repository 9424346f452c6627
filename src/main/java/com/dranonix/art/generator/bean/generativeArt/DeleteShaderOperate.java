/*
 * Records one delete-shader edit: the block that was removed and the position it was removed from,
 * set once by the constructor.
 */
package com.dranonix.art.generator.bean.generativeArt;

import com.dranonix.art.generator.bean.project.GenerativeArtBlock;

public class DeleteShaderOperate extends GenerativeOp {
    public GenerativeArtBlock generativeArtBlock;
    public int position;

    public DeleteShaderOperate(GenerativeArtBlock generativeArtBlock, int position) {
        this.generativeArtBlock = generativeArtBlock;
        this.position = position;
    }
}
