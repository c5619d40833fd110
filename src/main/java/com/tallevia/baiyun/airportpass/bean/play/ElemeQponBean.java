package com.tallevia.baiyun.airportpass.bean.play;

/**
 * One coupon of the user, read with Gson from data.records; field names are the JSON keys.
 * startDate and endDate are "yyyy-MM-dd HH:mm:ss". limitMoney is null when the key is absent.
 */
public class ElemeQponBean {
    private String couponName;
    private String startDate;
    private String endDate;
    private String voucherNo;
    private Double limitMoney;
    private double amount;

    public String getCouponName() {
        return couponName;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    public Double getLimitMoney() {
        return limitMoney;
    }

    public double getAmount() {
        return amount;
    }
}
