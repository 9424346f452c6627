/*
 * Holds one card status result: a nested ProCardInfo with the counters, check-in state and counts,
 * a VIP expiry value, a monthly consumption count, and new-user and first-restore flags. Some
 * fields are public and others private, but each has a getter and setter pair, so the same
 * property names apply either way. Unlike QueryProCardResponseV2, the card counts sit in fixed
 * ProCardInfo fields rather than a list of typed entries.
 */
package com.dranonix.art.generator.bean.procard;

public class QueryProCardResponse {
    /**
     * Stays null until set, so callers must check it before reading counters.
     */
    private ProCardInfo proCardInfo;
    private boolean hasCheckIn;
    public int checkInProCardMaxNum;
    private int checkInTimes;
    private boolean newUser;
    public long vipExpired;
    public boolean firstRestore;
    public int consumeCountCurrMonth;
    public int currentCheckInProCard;
    public int getCheckInProCardMaxNum() {
        return checkInProCardMaxNum;
    }
    public int getCheckInTimes() {
        return checkInTimes;
    }
    public int getCurrentCheckInProCard() {
        return currentCheckInProCard;
    }
    public ProCardInfo getProCardInfo() {
        return proCardInfo;
    }

    public int getConsumeCountCurrMonth() {
        return consumeCountCurrMonth;
    }

    public long getVipExpired() {
        return vipExpired;
    }

    public boolean isFirstRestore() {
        return firstRestore;
    }
    /**
     * Jackson takes the property name hasCheckIn from this is-prefixed getter and its matching
     * setter.
     */
    public boolean isHasCheckIn() {
        return hasCheckIn;
    }
    /**
     * Same is-prefix naming: the property is newUser.
     */
    public boolean isNewUser() {
        return newUser;
    }
    public void setProCardInfo(ProCardInfo proCardInfo) {
        this.proCardInfo = proCardInfo;
    }
    public void setCheckInProCardMaxNum(int checkInProCardMaxNum) {
        this.checkInProCardMaxNum = checkInProCardMaxNum;
    }
    public void setCheckInTimes(int checkInTimes) {
        this.checkInTimes = checkInTimes;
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
    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }
    public void setVipExpired(long vipExpired) {
        this.vipExpired = vipExpired;
    }
}
