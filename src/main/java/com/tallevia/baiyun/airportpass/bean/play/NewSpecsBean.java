/*
 * Holds one product spec for the spec dialog, in the same shape as ElemeList's spec but with the
 * attribute data as a map instead of JSON text. Fields are set one by one, and several have only
 * setters.
 */
package com.tallevia.baiyun.airportpass.bean.play;

import java.util.Map;

/**
 * A product spec in the spec dialog, with productSpecs parsed to a map.
 */
public class NewSpecsBean {
    private double fixPrice;
    private double price;
    private String id;
    private String imgUrl;
    private String productId;
    private String productName;
    /**
     * Defaults to 0 when never set, which reads the same as no stock.
     */
    private int inventory;
    /**
     * Values are typed Object, so any reader must cast each one; the map is stored as given, and
     * the class makes no copy of it.
     */
    private Map<String, Object> productSpecs;
    private int sorder;

    public double getFixPrice() {
        return fixPrice;
    }

    public void setFixPrice(double fixPrice) {
        this.fixPrice = fixPrice;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getInventory() {
        return inventory;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public void setProductSpecs(Map<String, Object> productSpecs) {
        this.productSpecs = productSpecs;
    }

    public void setSorder(int sorder) {
        this.sorder = sorder;
    }
}
