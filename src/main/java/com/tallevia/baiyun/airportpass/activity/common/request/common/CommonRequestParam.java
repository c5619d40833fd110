package com.tallevia.baiyun.airportpass.activity.common.request.common;

import android.os.Handler;

/**
 * Describes one CommonRequest: URL, parameter text, method, and the Handler and message what to
 * report with.
 */
public class CommonRequestParam {
    private Handler handler;
    private RequestMethod requestMethod;
    private int msgIndicator;
    private String url;
    private String param;

    public Handler getHandler() {
        return handler;
    }

    public RequestMethod getRequestMethod() {
        return requestMethod;
    }

    public int getMsgIndicator() {
        return msgIndicator;
    }

    public String getUrl() {
        return url;
    }

    public String getParam() {
        return param;
    }
}
