/*
 * Records one shader parameter change as the block before and the block after the change, with an
 * optional position.
 */
package com.dranonix.art.generator.bean.generativeArt;

import com.dranonix.art.generator.bean.project.GenerativeArtBlock;

public class ChangeShaderParamOperate extends GenerativeOp{
    public GenerativeArtBlock preGenerativeArtBlock;
    public GenerativeArtBlock curGenerativeArtBlock;
    public int position;

    /**
     * This form leaves position at the int default of 0, so a caller that needs another index must
     * use the three-argument constructor or set the field.
     */
    public ChangeShaderParamOperate(GenerativeArtBlock preGenerativeArtBlock, GenerativeArtBlock curGenerativeArtBlock) {
        this.preGenerativeArtBlock = preGenerativeArtBlock;
        this.curGenerativeArtBlock = curGenerativeArtBlock;
    }

    public ChangeShaderParamOperate(GenerativeArtBlock preGenerativeArtBlock, GenerativeArtBlock curGenerativeArtBlock, int position) {
        this.preGenerativeArtBlock = preGenerativeArtBlock;
        this.curGenerativeArtBlock = curGenerativeArtBlock;
        this.position = position;
    }
}
