/*
 * Groups one store's cart selections into maps keyed by product or specification id, with plain
 * getters and setters. Every map is null until its setter runs, and each getter hands back the
 * stored map itself, so a caller that adds to it changes this bean's contents.
 */
package com.tallevia.baiyun.airportpass.bean.play;

import java.util.List;
import java.util.Map;

public class ShoppingCartItemBean {

    private String store;
    //key: productId   value: productNumber 购物车中所选产品的数量
    private Map<String, Integer> productNumberMap;
    //key: specsId   value: specsName 购物车中所选产品规格的名称
    private Map<String, SelectedSpecs> specsNameMap;
    //key: productId   value: specsId 购物车中所选产品规格的id
    private Map<String, List<String>> productSpectNumberMap;
    private Map<String, Integer> specsNumberMap;

    public Map<String, SelectedSpecs> getSpecsMap() {
        return specsMap;
    }

    public void setSpecsMap(Map<String, SelectedSpecs> specsMap) {
        this.specsMap = specsMap;
    }

    /**
     * Declared below its accessors but works like any other field; it has the same value type as
     * specsNameMap yet is stored separately, so setting one leaves the other unchanged.
     */
    private Map<String, SelectedSpecs> specsMap;

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public Map<String, Integer> getProductNumberMap() {
        return productNumberMap;
    }

    public void setProductNumberMap(Map<String, Integer> productNumberMap) {
        this.productNumberMap = productNumberMap;
    }

    public Map<String, List<String>> getProductSpectNumberMap() {
        return productSpectNumberMap;
    }

    public void setProductSpectNumberMap(Map<String, List<String>> productSpectNumberMap) {
        this.productSpectNumberMap = productSpectNumberMap;
    }

    public Map<String, Integer> getSpecsNumberMap() {
        return specsNumberMap;
    }

    public void setSpecsNumberMap(Map<String, Integer> specsNumberMap) {
        this.specsNumberMap = specsNumberMap;
    }

    public Map<String, SelectedSpecs> getSpecsNameMap() {
        return specsNameMap;
    }

    public void setSpecsNameMap(Map<String, SelectedSpecs> specsNameMap) {
        this.specsNameMap = specsNameMap;
    }
}
