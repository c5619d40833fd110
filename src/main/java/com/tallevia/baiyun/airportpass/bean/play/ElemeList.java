/*
 * Models a merchant's product list reply as nested beans with plain getters and setters for a JSON
 * parser to fill: data wraps the products, and each product holds its spec configuration text next
 * to its list of specs. Each spec carries its prices, stock, names and its attribute text. Nothing
 * is checked or computed here, so absent keys leave objects and strings null and numbers at zero.
 */
package com.tallevia.baiyun.airportpass.bean.play;

import java.util.List;

/**
 * Product list reply of a merchant, read with fastjson. data.products is null when the merchant
 * sells nothing online.
 */
public class ElemeList {
    /**
     * Stays null until the parser or a caller sets it, so a reply without "data" must be checked
     * before getProducts is reached.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<ProductsBean> products;

        public List<ProductsBean> getProducts() {
            return products;
        }

        public void setProducts(List<ProductsBean> products) {
            this.products = products;
        }

        /**
         * specsConfig is the JSON text read as Specs.
         */
        public static class ProductsBean {
            private String specsConfig;
            /**
             * The concrete specs of the product, one entry per sellable variant; null when the
             * reply lacks the key.
             */
            private List<SpecsBean> specs;

            public String getSpecsConfig() {
                return specsConfig;
            }

            public void setSpecsConfig(String specsConfig) {
                this.specsConfig = specsConfig;
            }

            public List<SpecsBean> getSpecs() {
                return specs;
            }

            public void setSpecs(List<SpecsBean> specs) {
                this.specs = specs;
            }

            /**
             * productSpecs is the spec's attribute JSON text.
             */
            public static class SpecsBean {
                /**
                 * Both prices are stored as doubles, so a sum over many specs can show binary
                 * rounding, such as 0.1 + 0.2 giving 0.30000000000000004.
                 */
                private double fixPrice;
                private double price;
                /**
                 * The spec's own id, kept apart from productId, which names the product it belongs
                 * to.
                 */
                private String id;
                private String imgUrl;
                private String productId;
                private String productName;
                private String productSpecs;
                /**
                 * A primitive, so it reads 0 rather than null when the key is missing, and 0
                 * cannot be told apart from an empty stock.
                 */
                private int inventory;
                /**
                 * Also 0 when absent; the class only stores it and does no ordering itself.
                 */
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

                public String getImgUrl() {
                    return imgUrl;
                }

                public void setImgUrl(String imgUrl) {
                    this.imgUrl = imgUrl;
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

                public int getSorder() {
                    return sorder;
                }

                public void setSorder(int sorder) {
                    this.sorder = sorder;
                }
            }
        }
    }
}
