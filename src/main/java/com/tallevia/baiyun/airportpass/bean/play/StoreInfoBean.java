/*
 * Holds one merchant entry of the play tab list: its numeric id, names, images, closing time,
 * position and terminal, with plain getters and setters. No field is parsed or checked.
 */
package com.tallevia.baiyun.airportpass.bean.play;

/**
 * One merchant of the play tab list.
 */
public class StoreInfoBean {
    /**
     * Numeric id, kept apart from merchantNumber, which is text; 0 when unset.
     */
    private int id;
    /**
     * Kept as text; nothing here parses it as a time, so comparing it with the clock is left to
     * the caller.
     */
    private String closingTime;
    private String imgUrl;
    private String logoUrl;
    private String merchantName;
    private String merchantNumber;
    private String position;
    /**
     * Plain text; the class does not limit it to known terminal names.
     */
    private String terminal;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClosingTime() {
        return closingTime;
    }

    public void setClosingTime(String closingTime) {
        this.closingTime = closingTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantNumber() {
        return merchantNumber;
    }

    public void setMerchantNumber(String merchantNumber) {
        this.merchantNumber = merchantNumber;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }
}
