/*
 * Holds one points change record: time, point change, user and order ids, and product name.
 */
package com.tallevia.baiyun.airportpass.bean.me;

/**
 * One points change record. chargeTime is display text; cost is the points change.
 */
public class MeIntegralChangeDetailBean {
    private String chargeTime;
    /**
     * An int, so a missing cost reads as 0.
     */
    private int cost;
    /**
     * openID and orderID are opaque text ids and are only carried through.
     */
    private String openID;
    private String orderID;
    private String productName;

    public String getChargeTime() {
        return chargeTime;
    }

    public void setChargeTime(String chargeTime) {
        this.chargeTime = chargeTime;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public String getOpenID() {
        return openID;
    }

    public void setOpenID(String openID) {
        this.openID = openID;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
