/*
 * Holds one image string for each of five aspect ratios and can be Java-serialized.
 */
package com.dranonix.art.generator.bean.config;

import java.io.Serializable;

public class RatioImgDic implements Serializable {

    public String img4x3;
    public String img9x16;
    public String img1x1;
    public String img3x4;
    public String img16x9;

    public RatioImgDic() {
    }
}
