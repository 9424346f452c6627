/*
 * Response bean with public fields for a position, a seconds value, a key and pro card details.
 */
package com.dranonix.art.generator.bean.procard;

public class AsyncInferResp {
    public int pos;
    public int sec;
    public String key;
    public ProCardInfo proCards;
}
