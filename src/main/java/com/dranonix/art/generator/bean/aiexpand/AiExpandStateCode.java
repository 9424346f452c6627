/*
 * Integer task state codes 0 through 5, declared as annotation-type constants.
 */
package com.dranonix.art.generator.bean.aiexpand;

public @interface AiExpandStateCode {

    int SUCCESS = 0;
    int SUCCESS_URL = 1;
    int PROCESSING = 2;
    int FAILED = 3;
    int ENHANCE = 4;
    int LOCAL_DEAL = 5;
}
