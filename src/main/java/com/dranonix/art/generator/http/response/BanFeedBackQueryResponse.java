/*
 * Response carrying an appeal result code, boxed so it is null when the field is absent.
 */
package com.dranonix.art.generator.http.response;

public class BanFeedBackQueryResponse {
    //申诉结果
    public Integer appealResult;

}
