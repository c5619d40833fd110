/*
 * Pairs a product name with the name of its chosen specification as two plain strings, with
 * getters and setters and no checks.
 */
package com.tallevia.baiyun.airportpass.bean.play;

public class ProductSpecs {
    private String productName;
    private String productSpecsName;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductSpecsName() {
        return productSpecsName;
    }

    public void setProductSpecsName(String productSpecsName) {
        this.productSpecsName = productSpecsName;
    }

}
