/*
 * Allowed values for an AiDreamStateCode-annotated int, checked only at compile time since
 * retention is SOURCE; PROCESSING is 2 and FAILED is 3 despite the order written here.
 */
package com.dranonix.art.generator.bean.aidream;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({AiDreamStateCode.SUCCESS, AiDreamStateCode.SUCCESS_URL, AiDreamStateCode.FAILED, AiDreamStateCode.PROCESSING, AiDreamStateCode.ENHANCE, AiDreamStateCode.LOCAL_DEAL})
public @interface AiDreamStateCode {
    //返回成功
    int SUCCESS = 0;
    //返回成功(url)
    int SUCCESS_URL = 1;
    //任务失败
    int FAILED = 3;
    //任务生成中
    int PROCESSING = 2;
    //生成成功，增强中
    int ENHANCE = 4;
    int LOCAL_DEAL = 5;
}
