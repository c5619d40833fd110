/*
 * Holds one flight entry: airline code and Chinese airline name, flight number and state,
 * scheduled departure and arrival dates, and departure and arrival cities and airports. All ten
 * fields are strings with plain getters and setters, so no date parsing, validation or cross-field
 * check happens here.
 */
package com.tallevia.baiyun.airportpass.bean.flightSchedule;

/**
 * 关注航班
 */
public class Attentions {
    //航司编码
    private String airlineCode;
    //计划起飞日期
    private String depScheduledDate;
    //计划到达日期
    private String arrScheduledDate;
    //航班号
    private String flightNo;
    //航线中文简称
    private String airlineChineseName;
    //航班状态
    private String flightState;
    //出发地
    private String depCity;
    //目的地
    private String arrCity;
    //出发枢纽
    private String depAirport;
    //目的枢纽
    private String arrAirport;

    /**
     * Leaves every field null, so each getter returns null until its matching setter has run.
     */
    public Attentions() {
    }

    public String getAirlineCode() {
        return airlineCode;
    }

    public void setAirlineCode(String airlineCode) {
        this.airlineCode = airlineCode;
    }

    /**
     * Returns the date exactly as it was stored, and its text format is whatever the setter
     * received.
     */
    public String getDepScheduledDate() {
        return depScheduledDate;
    }

    public void setDepScheduledDate(String depScheduledDate) {
        this.depScheduledDate = depScheduledDate;
    }

    public String getArrScheduledDate() {
        return arrScheduledDate;
    }

    public void setArrScheduledDate(String arrScheduledDate) {
        this.arrScheduledDate = arrScheduledDate;
    }

    public String getFlightNo() {
        return flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }

    public String getAirlineChineseName() {
        return airlineChineseName;
    }

    public void setAirlineChineseName(String airlineChineseName) {
        this.airlineChineseName = airlineChineseName;
    }

    public String getFlightState() {
        return flightState;
    }

    public void setFlightState(String flightState) {
        this.flightState = flightState;
    }

    public String getDepCity() {
        return depCity;
    }

    public void setDepCity(String depCity) {
        this.depCity = depCity;
    }

    public String getArrCity() {
        return arrCity;
    }

    public void setArrCity(String arrCity) {
        this.arrCity = arrCity;
    }

    public String getDepAirport() {
        return depAirport;
    }

    public void setDepAirport(String depAirport) {
        this.depAirport = depAirport;
    }

    public String getArrAirport() {
        return arrAirport;
    }

    public void setArrAirport(String arrAirport) {
        this.arrAirport = arrAirport;
    }
}
