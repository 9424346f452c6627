/*
 * Response carrying a detection appeal result code, boxed so it is null when absent.
 */
package com.dranonix.art.generator.http.response;

public class DetectFeedbackQueryResponse {
    //申诉结果
    public Integer appealResult;
}
