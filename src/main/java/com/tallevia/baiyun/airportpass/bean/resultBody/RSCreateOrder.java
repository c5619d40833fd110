package com.tallevia.baiyun.airportpass.bean.resultBody;

/**
 * Reply of the create-order request, read with Gson. data is null when the order failed; msg then
 * says why.
 */
public class RSCreateOrder {
    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String orderNo;

        public String getOrderNo() {
            return orderNo;
        }
    }
}
