/*
 * Sends one prompt string; platform is fixed at creation to 3 overseas, else 2.
 */
package com.dranonix.art.generator.http.request;

import com.dranonix.art.generator.utils.RegionUtils;

public class PromptAIRequest {
    /**
     * 提示词
     */
    public String prompt;
    /**
     * 	平台
     */
    public int platform = RegionUtils.isOverseas() ? 3 : 2;
}
