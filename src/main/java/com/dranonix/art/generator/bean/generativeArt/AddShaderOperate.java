/*
 * Records one add-shader edit: the block that was added and the position it went to, held in
 * public fields set by the constructor.
 */
package com.dranonix.art.generator.bean.generativeArt;

import com.dranonix.art.generator.bean.project.GenerativeArtBlock;

public class AddShaderOperate extends GenerativeOp {
    public GenerativeArtBlock generativeArtBlock;
    public int position;

    public AddShaderOperate(GenerativeArtBlock generativeArtBlock, int position) {
        this.generativeArtBlock = generativeArtBlock;
        this.position = position;
    }
}
