/*
 * Holds one discount coupon's name, number, validity window, amount and spend limit, with Java
 * serialization enabled. The two validity getters turn every hyphen into a slash and write the
 * result back to the field, so a value shaped like yyyy-MM-dd reads as yyyy/MM/dd from then on.
 */
package com.tallevia.baiyun.airportpass.bean.play;

import java.io.Serializable;

public class ElemeDiscountBean implements Serializable {
    private String couponName;//优惠名称
    private String voucherNo;//优惠券号
    private String validStart;//优惠券生效时间
    private String validEnd;//优惠券失效时间
    private double amount;//优惠金额
    private String ifLimit;//是否有限制
    private double limitMoney;//限制金额
    private int couponType;//优惠券类型

    public String getVoucherNo() {
        return voucherNo;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }

    public String getValidStart() {
        // replaceAll takes a regex, but a lone hyphen matches only itself. After the first read
        // the field holds the slash form, so later reads and any serialization see that form too.
        if (validStart != null && validStart.contains("-")) {
            validStart = validStart.replaceAll("-", "/");
        }
        return validStart;
    }

    public void setValidStart(String validStart) {
        this.validStart = validStart;
    }

    public String getValidEnd() {
        // Same rewrite as getValidStart; a null value stays null and is returned as is.
        if (validEnd != null && validEnd.contains("-")) {
            validEnd = validEnd.replaceAll("-", "/");
        }
        return validEnd;
    }

    public void setValidEnd(String validEnd) {
        this.validEnd = validEnd;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getIfLimit() {
        return ifLimit;
    }

    public void setIfLimit(String ifLimit) {
        this.ifLimit = ifLimit;
    }

    public double getLimitMoney() {
        return limitMoney;
    }

    public void setLimitMoney(double limitMoney) {
        this.limitMoney = limitMoney;
    }

    public int getCouponType() {
        return couponType;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }
}
