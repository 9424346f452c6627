/*
 * Holds a card status result in which card balances arrive as a list of CardMessage entries. Each
 * entry is a count for one card type and card source pair, and the list sits beside check-in, VIP
 * expiry, phone verification, consumption and VIP gift fields. The public count helpers fix the
 * type from CardType, take the source, and hand both to a single scan of the list. Methods that
 * take arguments or carry @JsonIgnore stay out of Jackson's property set.
 */
package com.dranonix.art.generator.bean.procard;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

public class QueryProCardResponseV2 {
    /**
     * Source values compared with String.equals against CardMessage.cardSource, so case and
     * spelling must match the input exactly.
     */
    public static String CARD_SOURCE_FREE = "free";
    public static String CARD_SOURCE_BUY = "buy";
    public static String CARD_SOURCE_VIP = "vip_gift";


    /**
     * One balance entry: count is the number of cards of one cardType from one cardSource.
     */
    public static class CardMessage {
        private String cardType;
        private String cardSource;
        private String cardExt;
        private int count;

        public String getCardExt() {
            return cardExt;
        }

        public String getCardSource() {
            return cardSource;
        }

        public String getCardType() {
            return cardType;
        }

        public int getCount() {
            return count;
        }

        public void setCardExt(String cardExt) {
            this.cardExt = cardExt;
        }

        public void setCardSource(String cardSource) {
            this.cardSource = cardSource;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public void setCount(int count) {
            this.count = count;
        }

        @Override
        public String toString() {
            return "CardMessage{" +
                    "cardType='" + cardType + '\'' +
                    ", cardSource='" + cardSource + '\'' +
                    ", cardExt='" + cardExt + '\'' +
                    ", count=" + count +
                    '}';
        }
    }

    private List<CardMessage> cards;
    private boolean hasCheckIn;
    private boolean newUser;
    private long vipExpired;
    private boolean firstRestore;
    private boolean hasPhoneVerify;
    private int consumeCountCurrMonth;
    private int checkInProCardMaxNum;
    private int currentCheckInProCard;
    /**
     * Defaults to 600 when the input omits it; every other counter here defaults to 0.
     */
    private int textArtVipMax=600;
    /**
     * Public with no accessors, unlike the monthly and yearly gift counts, which are private with
     * a getter and setter.
     */
    public int weeklyVipGift;
    private int monthlyVipGift;
    private int yearlyVipGift;

    @JsonIgnore
    private int getCardCount(String cardType, String cardSource) {
        if (cards != null && cardType != null && cardSource != null) {
            for (CardMessage cardMessage : cards) {
                // Calling equals on the non-null arguments lets entries with a null cardType or
                // cardSource fail to match without throwing; null entries are skipped.
                if (cardMessage != null &&
                        cardType.equals(cardMessage.cardType) &&
                        cardSource.equals(cardMessage.cardSource))
                    return cardMessage.count;
            }
        }
        return 0;
    }

    @JsonIgnore
    public int getAiProfileCardCount(String cardSource) {
        // Counts cards of type profile_fusion from the given source.
        return getCardCount(CardType.CARD_TYPE_PROFILE, cardSource);
    }

    public List<CardMessage> getCards() {
        return cards;
    }

    public int getCheckInProCardMaxNum() {
        return checkInProCardMaxNum;
    }

    public int getConsumeCountCurrMonth() {
        return consumeCountCurrMonth;
    }

    public int getCurrentCheckInProCard() {
        return currentCheckInProCard;
    }

    public int getMonthlyVipGift() {
        return monthlyVipGift;
    }

    @JsonIgnore
    public int getTextArtCardCount(String cardSource){
        // Counts textart cards from the given source by the same first-match scan.
        return getCardCount(CardType.CARD_TYPE_TEXTART, cardSource);
    }
    public int getTextArtVipMax() {
        return textArtVipMax;
    }

    public long getVipExpired() {
        return vipExpired;
    }

    public int getYearlyVipGift() {
        return yearlyVipGift;
    }

    public boolean isFirstRestore() {
        return firstRestore;
    }

    public boolean isHasCheckIn() {
        return hasCheckIn;
    }

    public boolean isHasPhoneVerify() {
        return hasPhoneVerify;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setCards(List<CardMessage> cards) {
        this.cards = cards;
    }

    public void setCheckInProCardMaxNum(int checkInProCardMaxNum) {
        this.checkInProCardMaxNum = checkInProCardMaxNum;
    }

    public void setConsumeCountCurrMonth(int consumeCountCurrMonth) {
        this.consumeCountCurrMonth = consumeCountCurrMonth;
    }

    public void setCurrentCheckInProCard(int currentCheckInProCard) {
        this.currentCheckInProCard = currentCheckInProCard;
    }

    public void setFirstRestore(boolean firstRestore) {
        this.firstRestore = firstRestore;
    }

    public void setHasCheckIn(boolean hasCheckIn) {
        this.hasCheckIn = hasCheckIn;
    }

    public void setHasPhoneVerify(boolean hasPhoneVerify) {
        this.hasPhoneVerify = hasPhoneVerify;
    }

    public void setMonthlyVipGift(int monthlyVipGift) {
        this.monthlyVipGift = monthlyVipGift;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public void setTextArtVipMax(int textArtVipMax) {
        this.textArtVipMax = textArtVipMax;
    }

    public void setVipExpired(long vipExpired) {
        this.vipExpired = vipExpired;
    }

    public void setYearlyVipGift(int yearlyVipGift) {
        this.yearlyVipGift = yearlyVipGift;
    }

    @Override
    public String toString() {
        // Prints cards through CardMessage.toString; the three VIP gift counts are not included.
        return "QueryProCardResponseV2{" +
                "cards=" + cards +
                ", textArtVipMax=" + textArtVipMax +
                ", hasCheckIn=" + hasCheckIn +
                ", newUser=" + newUser +
                ", vipExpired=" + vipExpired +
                ", firstRestore=" + firstRestore +
                ", hasPhoneVerify=" + hasPhoneVerify +
                ", consumeCountCurrMonth=" + consumeCountCurrMonth +
                ", checkInProCardMaxNum=" + checkInProCardMaxNum +
                ", currentCheckInProCard=" + currentCheckInProCard +
                '}';
    }
}
