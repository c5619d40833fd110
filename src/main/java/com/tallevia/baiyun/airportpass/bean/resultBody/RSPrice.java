/*
 * Holds a price reply: a total amount plus, per selected spec, its unit, fixed and total price and
 * its count. There are getters only, since Gson fills fields by reflection and needs no setters.
 */
package com.tallevia.baiyun.airportpass.bean.resultBody;

import java.io.Serializable;
import java.util.List;

/**
 * Price reply for the selected specs, read with Gson; field names are the JSON keys. Passed to the
 * checkout screen as the "rsPrice" extra, hence Serializable.
 */
public class RSPrice implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Must be Serializable as well: Java serialization writes the whole object graph, and a nested
     * class that was not would make writing an RSPrice fail with NotSerializableException.
     */
    public static class DataBean implements Serializable {
        private double totalAmount;
        private List<SpecsBean> specs;

        public double getTotalAmount() {
            return totalAmount;
        }

        public List<SpecsBean> getSpecs() {
            return specs;
        }

        /**
         * Serializable for the same reason as DataBean, since each entry of specs is written along
         * with its parent.
         */
        public static class SpecsBean implements Serializable {
            private double fixPrice;
            private double totalPrice;
            private double unitPrice;
            private String id;
            private String productId;
            /**
             * 0 when the key is absent, as int is a primitive.
             */
            private int num;

            public double getFixPrice() {
                return fixPrice;
            }

            public double getTotalPrice() {
                return totalPrice;
            }

            public double getUnitPrice() {
                return unitPrice;
            }

            public String getId() {
                return id;
            }

            public String getProductId() {
                return productId;
            }

            public int getNum() {
                return num;
            }
        }
    }
}
