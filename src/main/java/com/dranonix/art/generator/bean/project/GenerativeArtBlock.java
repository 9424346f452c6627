/*
 * One generative art block: its name, shader source, category and a list of parameter configs.
 * copy overwrites this block from another block, and clone builds a new one. Both give the new
 * block its own list of cloned parameter configs.
 */
package com.dranonix.art.generator.bean.project;

import com.weltetec.artblocks.param.ArtBlockParamConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GenerativeArtBlock implements Serializable, Cloneable {
    public String artBlockName;
    public String shader;
    public String category;

    public List<ArtBlockParamConfig> paramConfigs = new ArrayList<>();

    /**
     * Overwrites this block's fields from the argument and replaces the parameter list with fresh
     * clones of each config, so later edits to either block's configs do not reach the other.
     */
    public void copy(GenerativeArtBlock newBlock) {
        this.artBlockName = newBlock.artBlockName;
        this.shader = newBlock.shader;
        this.category = newBlock.category;
        paramConfigs = new ArrayList<>();
        for (ArtBlockParamConfig paramConfig : newBlock.paramConfigs) {
            paramConfigs.add(paramConfig.clone());
        }
    }

    @Override
    public GenerativeArtBlock clone() {
        try {
            GenerativeArtBlock newBlock = (GenerativeArtBlock) super.clone();
            // An empty list is not replaced, so in that case the clone and the original share the
            // same list instance.
            if (paramConfigs.size() != 0) {
                newBlock.paramConfigs = new ArrayList<>();
                for (ArtBlockParamConfig paramConfig : paramConfigs) {
                    // Null entries are dropped, so the clone's list can be shorter than the
                    // original's.
                    if (paramConfig != null) {
                        newBlock.paramConfigs.add(paramConfig.clone());
                    }
                }
            }
            return newBlock;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

}
