/*
 * Holds text to translate and an appId set by the caller; platform is 3 overseas, else 2.
 */
package com.dranonix.art.generator.http.request;

import com.dranonix.art.generator.utils.RegionUtils;

public class TranslateAIRequest {
	
	/**
	 * 	需要翻译的文本
	 */
	public String text;
	/**
	 * 	AppId
	 */
	public String appId;
	/**
	 * 平台
	 */
	public int platform = RegionUtils.isOverseas() ? 3 : 2;
}
