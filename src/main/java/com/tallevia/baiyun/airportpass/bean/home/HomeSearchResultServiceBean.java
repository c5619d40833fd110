/*
 * Holds one service search hit. Only modeType, serviceMode and serviceName can be read back; the
 * other fields have setters only.
 */
package com.tallevia.baiyun.airportpass.bean.home;

/**
 * Service entry of a home search result. modeType decides how serviceMode is opened.
 */
public class HomeSearchResultServiceBean {
    /**
     * Kept as a String, so any check against it is a text comparison.
     */
    private String modeType;
    /**
     * isParent, id and terminal can be filled but have no getters, so nothing reads them through
     * this class.
     */
    private String isParent;
    private String serviceMode;
    private String id;
    private String terminal;
    private String serviceName;

    public String getModeType() {
        return modeType;
    }

    public void setModeType(String modeType) {
        this.modeType = modeType;
    }

    public void setIsParent(String isParent) {
        this.isParent = isParent;
    }

    public String getServiceMode() {
        return serviceMode;
    }

    public void setServiceMode(String serviceMode) {
        this.serviceMode = serviceMode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
