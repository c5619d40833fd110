/*
 * Holds one flight's departure time, flight number, status, check-in desk, check-in time and stop
 * city as strings, each with a plain getter and setter and no validation.
 */
package com.tallevia.baiyun.airportpass.bean.flight;

public class FlightBean {

    /**
     * Every field is a String that defaults to null, so times keep whatever text form the source
     * supplied, and nothing here parses or compares them.
     */
    private String depTime;
    private String flt;
    private String status;
    private String checkinDesk;
    private String checkinTime;
    private String stopCity;

    public String getFlt() {
        return flt;
    }

    public void setFlt(String flt) {
        this.flt = flt;
    }

    public String getDepTime() {
        return depTime;
    }

    public void setDepTime(String depTime) {
        this.depTime = depTime;
    }

    public String getStopCity() {
        return stopCity;
    }

    public void setStopCity(String stopCity) {
        this.stopCity = stopCity;
    }

    public String getCheckinDesk() {
        return checkinDesk;
    }

    public void setCheckinDesk(String checkinDesk) {
        this.checkinDesk = checkinDesk;
    }

    public String getCheckinTime() {
        return checkinTime;
    }

    public void setCheckinTime(String checkinTime) {
        this.checkinTime = checkinTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
