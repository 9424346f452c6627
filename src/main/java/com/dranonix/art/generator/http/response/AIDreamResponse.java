/*
 * Response carrying the link of one generated image.
 */
package com.dranonix.art.generator.http.response;

public class AIDreamResponse {
    public String url;//生成图片的链接
}
