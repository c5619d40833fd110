/*
 * Holds one order row for display, with amounts, counts and codes all as text. createTime, doFlag
 * and paymentMethod have setters but no getters, so they are filled yet never read through this
 * class.
 */
package com.tallevia.baiyun.airportpass.bean.me;

/**
 * One row of the user's order list. Every value is kept as text.
 */
public class MeOrderBean {
    /**
     * Amounts, points and person count are strings. A caller must parse them before adding or
     * comparing values.
     */
    private String actualAmount;
    private String createTime;
    private String doFlag;
    private String img;
    private String integral;
    private String orderNo;
    /**
     * orderType and status are text codes, so checks on them are String comparisons.
     */
    private String orderType;
    private String paymentMethod;
    private String personNum;
    private String proName;
    private String status;
    private String typeName;

    public String getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(String actualAmount) {
        this.actualAmount = actualAmount;
    }

    /**
     * Setter only: the value is stored but cannot be read back here.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDoFlag(String doFlag) {
        this.doFlag = doFlag;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getPersonNum() {
        return personNum;
    }

    public void setPersonNum(String personNum) {
        this.personNum = personNum;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
