/*
 * Wraps a list of CardMessage entries, the same entry type that QueryProCardResponseV2 holds.
 */
package com.dranonix.art.generator.bean.procard;

import java.util.List;

public class AddBillingProCardResponseV2 {
    public List<QueryProCardResponseV2.CardMessage> cards;
}
