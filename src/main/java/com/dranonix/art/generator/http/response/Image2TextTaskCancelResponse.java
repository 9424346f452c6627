/*
 * Card counts returned after cancelling an image-to-text task, in the same three kinds as the card
 * query.
 */
package com.dranonix.art.generator.http.response;

public class Image2TextTaskCancelResponse {
    public int vipGift;
    public int extraBuy;
    public int free;
}
