/*
 * Holds one row of the points market: either a category title or a product with price, stock,
 * picture and a buy flag. itemType selects the layout and canbuy selects whether buying is
 * possible.
 */
package com.tallevia.baiyun.airportpass.bean.me;

/**
 * One entry of the points market. itemType 0 is a category title (productName holds the
 * category), 1 a product. extraMoney "0" means points only. canbuy 1 enables buying.
 */
public class IntegralBean {
    /**
     * Under the existing rule, a row without itemType reads as 0 and is taken as a category title.
     */
    private int itemType;
    private String productName;
    /**
     * Kept as a String, so the points-only case is a match on the text "0", not a number; "0.0"
     * would not match.
     */
    private String extraMoney;
    /**
     * The points price and the stock count are both text and must be parsed before any arithmetic.
     */
    private String integral;
    private String productSum;
    private String productId;
    private String productPicUrl;
    /**
     * A missing canbuy reads as 0, which is not 1, so buying stays disabled.
     */
    private int canbuy;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getExtraMoney() {
        return extraMoney;
    }

    public void setExtraMoney(String extraMoney) {
        this.extraMoney = extraMoney;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getProductSum() {
        return productSum;
    }

    public void setProductSum(String productSum) {
        this.productSum = productSum;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductPicUrl() {
        return productPicUrl;
    }

    public void setProductPicUrl(String productPicUrl) {
        this.productPicUrl = productPicUrl;
    }

    public int getCanbuy() {
        return canbuy;
    }

    public void setCanbuy(int canbuy) {
        this.canbuy = canbuy;
    }
}
