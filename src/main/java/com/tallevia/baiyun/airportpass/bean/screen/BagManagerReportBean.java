/*
 * Holds one baggage problem report: the flight, passenger and airline, the problem text, two
 * display status strings, a numeric status code and the list of baggage numbers. Plain getters and
 * setters; no field is parsed or checked.
 */
package com.tallevia.baiyun.airportpass.bean.screen;

import java.util.List;

/**
 * One baggage problem report. status and processStatus are display text; statusCode is the
 * server status (1 handled, 0 pending, other rejected). numberList holds the baggage numbers.
 */
public class BagManagerReportBean {
    private String airlineName;
    /**
     * Kept as text; nothing here parses or formats the date.
     */
    private String depDate;
    private String flt;
    /**
     * Personal data of the passenger, stored as given.
     */
    private String passengerName;
    private String problemDesc;
    private String status;
    /**
     * A second display text next to status; the class keeps the two apart and does not derive
     * either from statusCode.
     */
    private String processStatus;
    private String terminal;
    private String type;
    /**
     * A primitive, so a report without the key reads 0, which by the rule above is shown as
     * pending; 5, like any value other than 1 or 0, counts as rejected.
     */
    private int statusCode;
    /**
     * Stays null unless set, so code that lists the numbers must check for null before iterating.
     */
    private List<String> numberList;

    public String getAirlineName() {
        return airlineName;
    }

    public void setAirlineName(String airlineName) {
        this.airlineName = airlineName;
    }

    public String getDepDate() {
        return depDate;
    }

    public void setDepDate(String depDate) {
        this.depDate = depDate;
    }

    public String getFlt() {
        return flt;
    }

    public void setFlt(String flt) {
        this.flt = flt;
    }

    public String getPassengerName() {
        return passengerName;
    }

    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
    }

    public String getProblemDesc() {
        return problemDesc;
    }

    public void setProblemDesc(String problemDesc) {
        this.problemDesc = problemDesc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProcessStatus() {
        return processStatus;
    }

    public void setProcessStatus(String processStatus) {
        this.processStatus = processStatus;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public List<String> getNumberList() {
        return numberList;
    }

    public void setNumberList(List<String> numberList) {
        this.numberList = numberList;
    }
}
