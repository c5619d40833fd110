package com.tallevia.baiyun.airportpass.bean.play;

import java.util.List;

/**
 * A product's spec configuration (its specsConfig text), read with fastjson: one entry per
 * attribute with its possible values.
 */
public class Specs {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String name;
        private List<String> value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getValue() {
            return value;
        }

        public void setValue(List<String> value) {
            this.value = value;
        }
    }
}
