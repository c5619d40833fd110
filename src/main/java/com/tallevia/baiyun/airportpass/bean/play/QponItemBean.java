/*
 * Holds one claimable coupon for the merchant page's coupon strip: its price, amount, id and the
 * action and type strings that go with it. It only stores values and checks none of them.
 */
package com.tallevia.baiyun.airportpass.bean.play;

/**
 * One claimable coupon in the merchant page's coupon strip.
 */
public class QponItemBean {
    private double price;
    private String action;
    private String type;
    private String businessCode;
    /**
     * A numeric id, unlike the string ids of the product beans; 0 if never set.
     */
    private int qponId;
    /**
     * Whole numbers only, while price is a double.
     */
    private int amount;

    public void setPrice(double price) {
        this.price = price;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public int getQponId() {
        return qponId;
    }

    public void setQponId(int qponId) {
        this.qponId = qponId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
