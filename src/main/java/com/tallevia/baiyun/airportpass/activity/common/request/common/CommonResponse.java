package com.tallevia.baiyun.airportpass.activity.common.request.common;

/**
 * Result of a CommonRequest/CommonRequestService call: code (200 = success), a message, and the
 * response text.
 */
public class CommonResponse {
    private int code;
    private String msg;
    private String response;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
