/*
 * Integer codes for line-art drafts: a type says which steps were submitted together, and a state
 * tracks progress from unsubmitted (-1) to hue finished (2). The type values are not in
 * declaration order: optimize-only is 1 and hue-only is 2.
 */
package com.dranonix.art.generator.bean.aidream;

public class AIDraftConstant {
    public static final int LINEART_DRAFT_TYPE_NOT = -1;
    /**
     * 一口气提交线稿和上色
     */
    public static final int LINEART_DRAFT_TYPE_ONLY_ALL = 0;
    /**
     * 只有线稿上色
     */
    public static final int LINEART_DRAFT_TYPE_ONLY_LINEART_HUE = 2;
    /**
     * 只有线稿优化
     */
    public static final int LINEART_DRAFT_TYPE_ONLY_OPTIMIZE_LINEART = 1;

    //未提交
    public static final int LINEART_DRAFT_STATE_INIT = -1;
    //提交线稿成功
    public static final int LINEART_DRAFT_STATE_SUBMIT_LINE = 0;
    //提交上色成功
    public static final int LINEART_DRAFT_STATE_SUBMIT_HUE = 1;
    //提交上色完成
    public static final int LINEART_DRAFT_STATE_HUE_FINISH = 2;

}
