/*
 * Holds one purchase record's time, token, signature, sku and state, with equality and hashing
 * based on the sku alone.
 */
package com.dranonix.art.generator.bean.procard;

import java.util.Objects;

public class GPPurchaseFrontendInfo {
    public long purchaseTime;
    public String purchaseToken;
    public String signature;
    public String sku;
    public int purchaseState;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GPPurchaseFrontendInfo that = (GPPurchaseFrontendInfo) o;
        // Only sku is compared: two records with the same sku but different tokens or times are
        // equal, so a HashSet keeps just one per sku.
        return Objects.equals(sku, that.sku);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, which keeps the two consistent.
        return Objects.hash(sku);
    }

    @Override
    public String toString() {
        return "GPPurchaseFrontendInfo{" +
                "purchaseTime=" + purchaseTime +
                ", purchaseToken='" + purchaseToken + '\'' +
                ", signature='" + signature + '\'' +
                ", sku='" + sku + '\'' +
                '}';
    }
}
