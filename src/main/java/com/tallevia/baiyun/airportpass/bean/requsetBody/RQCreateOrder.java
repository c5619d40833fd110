/*
 * Request body for creating an order, whose public fields Gson turns into JSON by name through
 * toString. toSpecs and relaxtoSpecs fill specs from a price response or from a lounge product;
 * both append to the list already held, so calling either twice adds the entries again.
 */
package com.tallevia.baiyun.airportpass.bean.requsetBody;

import com.google.gson.Gson;
import com.tallevia.baiyun.airportpass.bean.play.RelaxRoomProducts;
import com.tallevia.baiyun.airportpass.bean.resultBody.RSPrice;

import java.util.ArrayList;
import java.util.List;

public class RQCreateOrder {

    public String memberId;
    public String mobile;
    public boolean isNew;
    public String remark;
    public int takeType;
    public String voucherNo;

    public String takeAddr;
    public String userName;
    public String businessCode;

    public String wxClientIdEnc;

    public String deliveryAddr;//投递地址
    public List<Spec> specs = new ArrayList<>();

    /**
     * Copies all six price fields from each response spec. Inside the loop the name specs means
     * the response item; the returned specs is this object's own list.
     */
    public List<Spec> toSpecs(RSPrice red) {
        for (RSPrice.DataBean.SpecsBean specs : red.getData().getSpecs()) {
            Spec spec = new Spec();
            spec.fixPrice = specs.getFixPrice();
            spec.id = specs.getId();
            spec.num = specs.getNum();
            spec.productId = specs.getProductId();
            spec.totalPrice = specs.getTotalPrice();
            spec.unitPrice = specs.getUnitPrice();
            this.specs.add(spec);
        }
        return specs;
    }
    public List<Spec> relaxtoSpecs(RelaxRoomProducts red) {
        Spec spec;
        // Only id, num and productId are copied, so fixPrice, totalPrice and unitPrice stay 0.0
        // for these entries; a null red.specs throws NullPointerException.
        for (RelaxRoomProducts.SpecsDTO specs : red.specs) {
            spec = new Spec();
            spec.id = specs.id;
            spec.num = specs.num;
            spec.productId = specs.productId;
            this.specs.add(spec);
        }
        return specs;
    }

    @Override
    public String toString() {
        return toJson();
    }

    private String toJson() {
        try {
            // If Gson throws, the stack trace is printed and toString yields an empty string.
            return new Gson().toJson(this);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    public static class Spec {
        public double fixPrice;
        public String id;
        public int num;
        public String productId;
        public double totalPrice;
        public double unitPrice;
    }

}
