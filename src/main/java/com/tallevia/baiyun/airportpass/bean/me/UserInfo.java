/*
 * Holds one user's profile, account and membership values as private fields with a getter and
 * setter each, plus a toString that prints them. It has no logic beyond these accessors: setters
 * store whatever they are given, including null or negative numbers, and getters return the stored
 * value. The only catches are the pairs of similar fields (isDeleted and deleted,
 * clientPassportNumber and passportNo), which nothing here keeps in step, and the two passport
 * fields that toString leaves out.
 */
package com.tallevia.baiyun.airportpass.bean.me;

import java.util.List;

/**
 * Until a setter runs, int and long fields read 0, booleans read false, and the String and List
 * fields read null.
 */
public class UserInfo {
    private int authenticate;
    /**
     * topMemberId is an int kept apart from the boolean topMember below; nothing in this class
     * ties one to the other.
     */
    private int topMemberId;
    private String clientName;
    private int bonus;
    private String openId;
    private int scan;
    private boolean topMember;
    private int healtonMember;
    private String clientAddress;
    private String payType;
    private int balance;
    /**
     * This is the field that isDeleted() and setDeleted() read and write, not the separate deleted
     * field declared further down.
     */
    private boolean isDeleted;
    private int clientSex;
    private String verifyImg;
    private int isOne;
    /**
     * Stored as long, like updateTime, lastLoginTime and createTime, while every other numeric
     * field is int, so these four can hold values above 2,147,483,647.
     */
    private long validityTime;
    private int gradeId;
    private int totalBonus;
    private String unionId;
    private int levelRecordId;
    private String levelName;
    private long updateTime;
    /**
     * Separate from passportNo, declared further down; setting one leaves the other unchanged.
     */
    private String clientPassportNumber;
    private String clientIdentityCard;
    private String clientPhone;
    private int growthValue;
    private String imgUrl;
    private int wxClientId;
    private long lastLoginTime;
    private String realName;
    private String token;
    /**
     * Holds whatever list reference setCarCodes receives; it stays null until set.
     */
    private List<String> carCodes;
    /**
     * No getter or setter reads or writes this field, and no method in this class assigns it, so
     * through this class it stays false. It still appears in toString as deleted, next to
     * isDeleted.
     */
    private boolean deleted;
    private int clientPhoneVerified;
    private long createTime;
    private int riseChannel;
    private String originUrl;
    private int gdMember;
    private String airportCode;
    private int passportVerified;

    public int getAuthenticate() {
        return authenticate;
    }

    public void setAuthenticate(int authenticate) {
        this.authenticate = authenticate;
    }

    public int getTopMemberId() {
        return topMemberId;
    }

    public void setTopMemberId(int topMemberId) {
        this.topMemberId = topMemberId;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public int getBonus() {
        return bonus;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public int getScan() {
        return scan;
    }

    public void setScan(int scan) {
        this.scan = scan;
    }

    /**
     * Boolean getter named with the is prefix, unlike the int getters, which use get.
     */
    public boolean isTopMember() {
        return topMember;
    }

    public void setTopMember(boolean topMember) {
        this.topMember = topMember;
    }

    public int getHealtonMember() {
        return healtonMember;
    }

    public void setHealtonMember(int healtonMember) {
        this.healtonMember = healtonMember;
    }

    public String getClientAddress() {
        return clientAddress;
    }

    public void setClientAddress(String clientAddress) {
        this.clientAddress = clientAddress;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    /**
     * Assigns isDeleted, not deleted. After setDeleted(true), toString shows isDeleted=true and
     * deleted=false.
     */
    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    /**
     * Stored as an int rather than a boolean, so any int value is accepted and returned unchanged.
     */
    public int getClientPhoneVerified() {
        return clientPhoneVerified;
    }

    public void setClientPhoneVerified(int clientPhoneVerified) {
        this.clientPhoneVerified = clientPhoneVerified;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getRiseChannel() {
        return riseChannel;
    }

    public void setRiseChannel(int riseChannel) {
        this.riseChannel = riseChannel;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public int getGdMember() {
        return gdMember;
    }

    public void setGdMember(int gdMember) {
        this.gdMember = gdMember;
    }

    public String getAirportCode() {
        return airportCode;
    }

    public void setAirportCode(String airportCode) {
        this.airportCode = airportCode;
    }

    /**
     * Like clientPhoneVerified, an int with no range check.
     */
    public int getPassportVerified() {
        return passportVerified;
    }

    public void setPassportVerified(int passportVerified) {
        this.passportVerified = passportVerified;
    }

    public int getClientSex() {
        return clientSex;
    }

    public void setClientSex(int clientSex) {
        this.clientSex = clientSex;
    }

    public String getVerifyImg() {
        return verifyImg;
    }

    public void setVerifyImg(String verifyImg) {
        this.verifyImg = verifyImg;
    }

    /**
     * The int isOne and the later passportIsOne are separate fields; setting one does not change
     * the other.
     */
    public int getIsOne() {
        return isOne;
    }

    public void setIsOne(int isOne) {
        this.isOne = isOne;
    }

    public long getValidityTime() {
        return validityTime;
    }

    public void setValidityTime(long validityTime) {
        this.validityTime = validityTime;
    }

    public int getGradeId() {
        return gradeId;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public int getTotalBonus() {
        return totalBonus;
    }

    public void setTotalBonus(int totalBonus) {
        this.totalBonus = totalBonus;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public int getLevelRecordId() {
        return levelRecordId;
    }

    public void setLevelRecordId(int levelRecordId) {
        this.levelRecordId = levelRecordId;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getClientPassportNumber() {
        return clientPassportNumber;
    }

    public void setClientPassportNumber(String clientPassportNumber) {
        this.clientPassportNumber = clientPassportNumber;
    }

    public String getClientIdentityCard() {
        return clientIdentityCard;
    }

    public void setClientIdentityCard(String clientIdentityCard) {
        this.clientIdentityCard = clientIdentityCard;
    }

    public String getClientPhone() {
        return clientPhone;
    }

    public void setClientPhone(String clientPhone) {
        this.clientPhone = clientPhone;
    }

    public int getGrowthValue() {
        return growthValue;
    }

    public void setGrowthValue(int growthValue) {
        this.growthValue = growthValue;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getWxClientId() {
        return wxClientId;
    }

    public void setWxClientId(int wxClientId) {
        this.wxClientId = wxClientId;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this
     * object's carCodes as well.
     */
    public List<String> getCarCodes() {
        return carCodes;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * through getCarCodes.
     */
    public void setCarCodes(List<String> carCodes) {
        this.carCodes = carCodes;
    }

    /**
     * Declared after the other fields, and left out of toString.
     */
    private int passportIsOne;

    public int getPassportIsOne() {
        return passportIsOne;
    }

    public void setPassportIsOne(int passportIsOne) {
        this.passportIsOne = passportIsOne;
    }

    /**
     * Also left out of toString; passport data printed there comes only from clientPassportNumber.
     */
    private String passportNo;

    public String getPassportNo() {
        return passportNo;
    }

    public void setPassportNo(String passportNo) {
        this.passportNo = passportNo;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so an unset one prints as clientName='null'.
        // Numbers and booleans print bare, and carCodes uses List.toString, for example
        // carCodes=[A, B], or carCodes=null when unset. The order mostly follows the declarations,
        // except that deleted, realName and token are moved toward the end.
        return "UserInfo{" +
                "authenticate=" + authenticate +
                ", topMemberId=" + topMemberId +
                ", clientName='" + clientName + '\'' +
                ", bonus=" + bonus +
                ", openId='" + openId + '\'' +
                ", scan=" + scan +
                ", topMember=" + topMember +
                ", healtonMember=" + healtonMember +
                ", clientAddress='" + clientAddress + '\'' +
                ", payType='" + payType + '\'' +
                ", balance=" + balance +
                ", isDeleted=" + isDeleted +
                ", clientSex=" + clientSex +
                ", verifyImg='" + verifyImg + '\'' +
                ", isOne=" + isOne +
                ", validityTime=" + validityTime +
                ", gradeId=" + gradeId +
                ", totalBonus=" + totalBonus +
                ", unionId='" + unionId + '\'' +
                ", levelRecordId=" + levelRecordId +
                ", levelName='" + levelName + '\'' +
                ", updateTime=" + updateTime +
                ", clientPassportNumber='" + clientPassportNumber + '\'' +
                ", clientIdentityCard='" + clientIdentityCard + '\'' +
                ", clientPhone='" + clientPhone + '\'' +
                ", growthValue=" + growthValue +
                ", imgUrl='" + imgUrl + '\'' +
                ", wxClientId=" + wxClientId +
                ", lastLoginTime=" + lastLoginTime +
                ", deleted=" + deleted +
                ", clientPhoneVerified=" + clientPhoneVerified +
                ", createTime=" + createTime +
                ", riseChannel=" + riseChannel +
                ", originUrl='" + originUrl + '\'' +
                ", gdMember=" + gdMember +
                ", airportCode='" + airportCode + '\'' +
                ", passportVerified=" + passportVerified +
                ", realName='" + realName + '\'' +
                ", token='" + token + '\'' +
                ", carCodes=" + carCodes +
                '}';
    }
}
