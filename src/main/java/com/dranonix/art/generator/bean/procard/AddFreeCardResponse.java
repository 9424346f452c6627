/*
 * Carries a list of CardMessage entries in the same form as QueryProCardResponseV2's card list.
 */
package com.dranonix.art.generator.bean.procard;

import java.util.List;

public class AddFreeCardResponse {
    public List<QueryProCardResponseV2.CardMessage> cards;
}
