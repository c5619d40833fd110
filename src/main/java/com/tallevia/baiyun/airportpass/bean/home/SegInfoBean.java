/*
 * Holds one flight segment as the server sent it: flight and code-share numbers, airline, route,
 * terminals, times, date and state. All fields except type are strings.
 */
package com.tallevia.baiyun.airportpass.bean.home;

/**
 * First flight segment of the user's trip list, read with fastjson. type 0 is the user's own
 * flight. id is the flight id as text.
 */
public class SegInfoBean {
    /**
     * A reply without type leaves the int default 0, which reads the same as the user's own
     * flight.
     */
    private int type;
    /**
     * Kept as text, so it is compared and passed on as a String and never used in arithmetic.
     */
    private String id;
    private String flightNo;
    private String airName;
    /**
     * Both times are kept as received text. Nothing here parses them or checks their order.
     */
    private String arrivalTime;
    private String departureTime;
    private String dstCity;
    private String arrTerminal;
    private String flightDate;
    /**
     * Text as received, shown as is.
     */
    private String flightState;
    private String orgCity;
    private String depTerminal;
    /**
     * Null when the reply has no code-share number.
     */
    private String shareFlightNo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFlightNo() {
        return flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }

    public String getAirName() {
        return airName;
    }

    public void setAirName(String airName) {
        this.airName = airName;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getDstCity() {
        return dstCity;
    }

    public void setDstCity(String dstCity) {
        this.dstCity = dstCity;
    }

    public String getArrTerminal() {
        return arrTerminal;
    }

    public void setArrTerminal(String arrTerminal) {
        this.arrTerminal = arrTerminal;
    }

    public String getFlightDate() {
        return flightDate;
    }

    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
    }

    public String getFlightState() {
        return flightState;
    }

    public void setFlightState(String flightState) {
        this.flightState = flightState;
    }

    public String getOrgCity() {
        return orgCity;
    }

    public void setOrgCity(String orgCity) {
        this.orgCity = orgCity;
    }

    public String getDepTerminal() {
        return depTerminal;
    }

    public void setDepTerminal(String depTerminal) {
        this.depTerminal = depTerminal;
    }

    public String getShareFlightNo() {
        return shareFlightNo;
    }

    public void setShareFlightNo(String shareFlightNo) {
        this.shareFlightNo = shareFlightNo;
    }
}
