package com.tallevia.baiyun.airportpass.bean.screen;

/**
 * One tab of ScreenAdapter.
 */
public class ScreenTabBean {
    private String tabName;

    public String getTabName() {
        return tabName;
    }
}
