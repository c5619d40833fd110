/*
 * Holds the signed-in user's profile and session: ids, token, contact and identity details,
 * membership level, points and car codes. fastjson writes it to prefs through the getters and
 * reads it back through the setters. A field needs both accessors to survive that round trip.
 * Other code reads the token and phone number from it, for example for the check-in list request.
 */
package com.tallevia.baiyun.airportpass.bean.me;

import java.util.List;

/**
 * The signed-in user, as stored in prefs user_info/data (the login reply's "data") and read
 * back with fastjson.
 */
public class Data {
    private String openId;
    private String openIdEnc;
    private String unionId;
    /**
     * Sent with requests that need a signed-in user. It is null if the stored JSON lacks it.
     */
    private String token;
    private String clientName;
    private String realName;
    private String clientAddress;
    /**
     * Used as the mobile parameter of the check-in list request.
     */
    private String clientPhone;
    private String clientIdentityCard;
    private String clientPassportNumber;
    private String levelName;
    private String imgUrl;
    private String wxClientIdEnc;
    private String deviceId;
    /**
     * The int fields fall back to 0 when the stored JSON lacks them, so a missing value cannot be
     * told apart from a real 0.
     */
    private int clientSex;
    private int growthValue;
    private int bonus;
    /**
     * wxClientId is an int while wxClientIdEnc is a separate String field.
     */
    private int wxClientId;
    private int passportVerified;
    /**
     * Null, not empty, when the stored JSON has no carCodes key.
     */
    private List<String> carCodes;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenIdEnc() {
        return openIdEnc;
    }

    public void setOpenIdEnc(String openIdEnc) {
        this.openIdEnc = openIdEnc;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getClientAddress() {
        return clientAddress;
    }

    public void setClientAddress(String clientAddress) {
        this.clientAddress = clientAddress;
    }

    public String getClientPhone() {
        return clientPhone;
    }

    public void setClientPhone(String clientPhone) {
        this.clientPhone = clientPhone;
    }

    public String getClientIdentityCard() {
        return clientIdentityCard;
    }

    public void setClientIdentityCard(String clientIdentityCard) {
        this.clientIdentityCard = clientIdentityCard;
    }

    public String getClientPassportNumber() {
        return clientPassportNumber;
    }

    public void setClientPassportNumber(String clientPassportNumber) {
        this.clientPassportNumber = clientPassportNumber;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getWxClientIdEnc() {
        return wxClientIdEnc;
    }

    public void setWxClientIdEnc(String wxClientIdEnc) {
        this.wxClientIdEnc = wxClientIdEnc;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getClientSex() {
        return clientSex;
    }

    public void setClientSex(int clientSex) {
        this.clientSex = clientSex;
    }

    public int getGrowthValue() {
        return growthValue;
    }

    public void setGrowthValue(int growthValue) {
        this.growthValue = growthValue;
    }

    public int getBonus() {
        return bonus;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public int getWxClientId() {
        return wxClientId;
    }

    public void setWxClientId(int wxClientId) {
        this.wxClientId = wxClientId;
    }

    public int getPassportVerified() {
        return passportVerified;
    }

    public void setPassportVerified(int passportVerified) {
        this.passportVerified = passportVerified;
    }

    public List<String> getCarCodes() {
        return carCodes;
    }

    public void setCarCodes(List<String> carCodes) {
        this.carCodes = carCodes;
    }
}
