package com.tallevia.baiyun.airportpass.bean.home;

/**
 * One row of the home search result list. type is 0 flight, 1 service, 2 store; a title row
 * has title true and no payload bean. keyword is the searched text, used to mark the match.
 */
public class HomeSearchResultBean {
    private int type;
    private boolean title;
    private String keyword;
    private HomeSearchResultFltBean fltBean;
    private HomeSearchResultServiceBean serviceBean;
    private HomeSearchResultStoreBean storeBean;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isTitle() {
        return title;
    }

    public void setTitle(boolean title) {
        this.title = title;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public HomeSearchResultFltBean getFltBean() {
        return fltBean;
    }

    public void setFltBean(HomeSearchResultFltBean fltBean) {
        this.fltBean = fltBean;
    }

    public HomeSearchResultServiceBean getServiceBean() {
        return serviceBean;
    }

    public void setServiceBean(HomeSearchResultServiceBean serviceBean) {
        this.serviceBean = serviceBean;
    }

    public HomeSearchResultStoreBean getStoreBean() {
        return storeBean;
    }

    public void setStoreBean(HomeSearchResultStoreBean storeBean) {
        this.storeBean = storeBean;
    }
}
