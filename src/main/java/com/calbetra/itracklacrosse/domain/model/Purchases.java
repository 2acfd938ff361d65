/*
 * Mutable record of one purchase (identifier, buyer, token count and date) whose setters check
 * nothing, so tokens may be zero or negative and the date may be null.
 */
package com.calbetra.itracklacrosse.domain.model;

import java.util.Date;

/**
 * A token purchase kept on the device until the server has recorded it.
 */
public class Purchases {
    private String purchaseID;
    private String userID;
    private int tokens;
    /**
     * The setter and getter pass the same Date object through, so changing the returned Date
     * changes the stored one.
     */
    private Date purchasedDate;

    public String getPurchaseID() {
        return purchaseID;
    }

    public void setPurchaseID(String purchaseID) {
        this.purchaseID = purchaseID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public int getTokens() {
        return tokens;
    }

    public void setTokens(int tokens) {
        this.tokens = tokens;
    }

    public Date getPurchasedDate() {
        return purchasedDate;
    }

    public void setPurchasedDate(Date purchasedDate) {
        this.purchasedDate = purchasedDate;
    }
}
