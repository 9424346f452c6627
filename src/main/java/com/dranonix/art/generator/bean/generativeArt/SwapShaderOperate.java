/*
 * Records a reorder of shader blocks as the whole block list before and after the change. Both
 * lists are final and are kept as the references passed in.
 */
package com.dranonix.art.generator.bean.generativeArt;

import com.dranonix.art.generator.bean.project.GenerativeArtBlock;

import java.util.List;

public class SwapShaderOperate extends GenerativeOp {

    private final List<GenerativeArtBlock> curGenerativeArtBlocks;
    private final List<GenerativeArtBlock> preGenerativeArtBlocks;

    /**
     * The argument order is previous list first, then current list, which is the reverse of the
     * field declaration order.
     */
    public SwapShaderOperate(List<GenerativeArtBlock> preGenerativeArtBlocks, List<GenerativeArtBlock> curGenerativeArtBlocks) {
        this.preGenerativeArtBlocks = preGenerativeArtBlocks;
        this.curGenerativeArtBlocks = curGenerativeArtBlocks;
    }

    public List<GenerativeArtBlock> getCurGenerativeArtBlocks() {
        return curGenerativeArtBlocks;
    }

    public List<GenerativeArtBlock> getPreGenerativeArtBlocks() {
        return preGenerativeArtBlocks;
    }
}
