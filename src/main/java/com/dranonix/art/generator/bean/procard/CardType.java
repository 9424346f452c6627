/*
 * Card type strings that QueryProCardResponseV2 compares, case-sensitively, against each
 * CardMessage's cardType.
 */
package com.dranonix.art.generator.bean.procard;

public class CardType {
    public static String CARD_TYPE_PROFILE = "profile_fusion";
    public static String CARD_TYPE_TEXTART = "textart";
}
