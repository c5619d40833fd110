/*
 * Holds one store search hit as three strings: name, mid and code.
 */
package com.tallevia.baiyun.airportpass.bean.home;

/**
 * Store entry of a home search result.
 */
public class HomeSearchResultStoreBean {
    private String name;
    /**
     * Kept as text even if it holds digits.
     */
    private String mid;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
