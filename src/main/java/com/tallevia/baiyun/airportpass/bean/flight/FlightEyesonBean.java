/*
 * Carries one flight's record: an id, the airline and flight number, departure and destination
 * airports with their codes, times and terminals, the departure date and weekday, a status, and
 * share details. Every field has only a plain getter and setter, so the bean does no parsing,
 * checking or derivation between fields.
 */
package com.tallevia.baiyun.airportpass.bean.flight;

public class FlightEyesonBean {

    /**
     * Kept as a String, and this bean attaches no format or uniqueness rule to it.
     */
    private String id;
    /**
     * Times, the date and the weekday are separate strings. Nothing here derives depWeek from
     * depDate or checks that departure comes before arrival.
     */
    private String depTime;
    private String depAirport;
    /**
     * Each airport name and its code are stored independently, and nothing keeps them consistent
     * with each other.
     */
    private String depAirportCode;
    private String desTime;
    private String desAirport;
    private String desAirportCode;
    private String airline;
    private String flt;
    private String depDate;
    private String depWeek;
    private String status;
    private String depTerminal;
    private String desTerminal;
    /**
     * This is the only numeric field. It reads as 0 when never set, and no code here links its
     * value to shareFlt.
     */
    private int shareFlag;
    private String shareFlt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDepTime() {
        return depTime;
    }

    public void setDepTime(String depTime) {
        this.depTime = depTime;
    }

    public String getDepAirport() {
        return depAirport;
    }

    public void setDepAirport(String depAirport) {
        this.depAirport = depAirport;
    }

    public String getDepAirportCode() {
        return depAirportCode;
    }

    public void setDepAirportCode(String depAirportCode) {
        this.depAirportCode = depAirportCode;
    }

    public String getDesTime() {
        return desTime;
    }

    public void setDesTime(String desTime) {
        this.desTime = desTime;
    }

    public String getDesAirport() {
        return desAirport;
    }

    public void setDesAirport(String desAirport) {
        this.desAirport = desAirport;
    }

    public String getDesAirportCode() {
        return desAirportCode;
    }

    public void setDesAirportCode(String desAirportCode) {
        this.desAirportCode = desAirportCode;
    }

    public String getAirline() {
        return airline;
    }

    public void setAirline(String airline) {
        this.airline = airline;
    }

    public String getFlt() {
        return flt;
    }

    public void setFlt(String flt) {
        this.flt = flt;
    }

    public String getDepDate() {
        return depDate;
    }

    public void setDepDate(String depDate) {
        this.depDate = depDate;
    }

    public String getDepWeek() {
        return depWeek;
    }

    public void setDepWeek(String depWeek) {
        this.depWeek = depWeek;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDepTerminal() {
        return depTerminal;
    }

    public void setDepTerminal(String depTerminal) {
        this.depTerminal = depTerminal;
    }

    public String getDesTerminal() {
        return desTerminal;
    }

    public void setDesTerminal(String desTerminal) {
        this.desTerminal = desTerminal;
    }

    public int getShareFlag() {
        return shareFlag;
    }

    public void setShareFlag(int shareFlag) {
        this.shareFlag = shareFlag;
    }

    public String getShareFlt() {
        return shareFlt;
    }

    public void setShareFlt(String shareFlt) {
        this.shareFlt = shareFlt;
    }
}
