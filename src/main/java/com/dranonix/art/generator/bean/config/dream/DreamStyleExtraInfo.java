/*
 * Per-style flags from config: pro, new, and pro only in Southeast Asia. isVip combines them
 * according to the region the view model reports.
 */
package com.dranonix.art.generator.bean.config.dream;

import com.dranonix.art.generator.vm.DreamStyleViewModel4;

public class DreamStyleExtraInfo {
    public String styleId;
    public boolean pro;
    public boolean isNew;
    public boolean southeastAsiaPro;

    public DreamStyleExtraInfo() {
    }

    public DreamStyleExtraInfo(String styleId, boolean pro, boolean isNew, boolean southeastAsiaPro) {
        this.styleId = styleId;
        this.pro = pro;
        this.isNew = isNew;
        this.southeastAsiaPro = southeastAsiaPro;
    }

    /**
     * In Southeast Asia either flag makes the style VIP, so pro false with southeastAsiaPro true
     * gives true. Elsewhere only pro counts.
     */
    public boolean isVip() {

        if (DreamStyleViewModel4.getInstance().isSoutheastAsia()){
            return pro || southeastAsiaPro;
        }else {
            return pro;
        }


        }

    public void setPro(boolean pro) {
        this.pro = pro;
    }
}
