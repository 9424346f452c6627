/*
 * Holds an enhance result URL and an int state; no code here sets or reads them.
 */
package com.dranonix.art.generator.http.request;

public class P2PEnhanceResultVO {
	/**
	 * 增强结果
	 */
	public String resultUrl;
	
	/**
	 * 增强状态
	 */
	public int enhanceState;

}
