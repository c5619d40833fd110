/*
 * Request body for a price query that Gson serializes by public field names through toString,
 * returning an empty string if that throws. The caller fills specs; a new Spec starts with every
 * number at 0 and null ids.
 */
package com.tallevia.baiyun.airportpass.bean.requsetBody;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RQProductPrice implements Serializable {

    public String businessCode;
    public String couponCode;
    public String levelName;
    public List<Spec> specs = new ArrayList<>();
    @Override
    public String toString() {
        return toJson();
    }

    private String toJson() {
        try {
            return new Gson().toJson(this);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    public static class Spec {
        public double amount;
        public double benefit;
        public double fixPrice;
        public String id;
        public int num;
        public String productId;
        public int takeType;
        public double totalPrice;
        public double unitPrice;
    }

}
