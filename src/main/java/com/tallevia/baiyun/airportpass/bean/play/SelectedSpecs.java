/*
 * Holds one product spec as a cart entry, combining the spec's data with what the user chose: the
 * count, the list position, a selection flag and a take type. Being Serializable with only String,
 * int, double and boolean fields, an instance can be written whole through Java serialization.
 */
package com.tallevia.baiyun.airportpass.bean.play;

import java.io.Serializable;

/**
 * One product spec, read with fastjson from a product's "specs" text and kept in the cart.
 * productSpecs is the spec's attribute JSON text. num is the chosen count, listI the index of
 * the product in the product list.
 */
public class SelectedSpecs implements Serializable {
    private String id;
    private String productId;
    private String productName;
    private String productSpecs;
    private int inventory;
    /**
     * Starts at 0 until a count is chosen; the class does not hold it within inventory.
     */
    private int num;
    /**
     * Not checked against any list size here, so a stale index stays stored as given.
     */
    private int listI;
    private double price;
    private double fixPrice;
    /**
     * False until set, so a new entry starts out unselected.
     */
    private boolean selected;
    /**
     * A plain string; no set of allowed values is enforced here.
     */
    private String takeType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductSpecs() {
        return productSpecs;
    }

    public void setProductSpecs(String productSpecs) {
        this.productSpecs = productSpecs;
    }

    public int getInventory() {
        return inventory;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getListI() {
        return listI;
    }

    public void setListI(int listI) {
        this.listI = listI;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getFixPrice() {
        return fixPrice;
    }

    public void setFixPrice(double fixPrice) {
        this.fixPrice = fixPrice;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTakeType() {
        return takeType;
    }

    public void setTakeType(String takeType) {
        this.takeType = takeType;
    }
}
