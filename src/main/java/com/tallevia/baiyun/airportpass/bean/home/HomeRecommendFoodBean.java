/*
 * Plain holder for one food-grid merchant: name, picture URL, location text and closing time, all
 * strings.
 */
package com.tallevia.baiyun.airportpass.bean.home;

/**
 * One merchant of the home page food grid.
 */
public class HomeRecommendFoodBean {
    /**
     * Display text as received. It is not parsed into a time.
     */
    private String closingTime;
    private String imgUrl;
    private String merchantName;
    private String position;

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

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
