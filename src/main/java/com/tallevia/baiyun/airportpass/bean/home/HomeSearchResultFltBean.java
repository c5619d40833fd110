package com.tallevia.baiyun.airportpass.bean.home;

/**
 * Flight entry of a home search result.
 */
public class HomeSearchResultFltBean {
    private String flt;

    public String getFlt() {
        return flt;
    }

    public void setFlt(String flt) {
        this.flt = flt;
    }
}
