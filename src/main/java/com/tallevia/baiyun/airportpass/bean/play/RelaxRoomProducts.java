/*
 * Holds one lounge product and its spec list as public fields, with Java serialization enabled.
 * Prices are boxed Integers that stay null when absent, while SpecsDTO.num is a primitive that
 * starts at 0; RQCreateOrder.relaxtoSpecs copies each spec's id, num and productId.
 */
package com.tallevia.baiyun.airportpass.bean.play;

import java.io.Serializable;
import java.util.List;

/**
 * 休息室产品实体类
 */
public class RelaxRoomProducts implements Serializable {

    public String categoryId;
    public Integer fixPrice;
    public String id;
    public String imgUrls;
    public String pname;
    public Integer price;
    public String remark;
    public Integer specType;
    public String specsConfig;
    public String takeType;
    public List<SpecsDTO> specs;

    public static class SpecsDTO implements Serializable {
        public Integer fixPrice;
        public String id;

        public String imgUrl;
        public Integer inventory;
        public int num;
        public Integer price;
        public String productId;
        public String productName;
        public String productSpecs;
        public Integer sorder;

    }
}
