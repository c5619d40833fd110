/*
 * Holds one row of a flight schedule. It covers the flight number and airline, origin and
 * destination cities in base, En and Zh forms, planned and actual departure and arrival times,
 * status text in Chinese and English, and the terminal, gate, check-in counter, baggage table,
 * plane model, shareFlight entries and imgURL. Almost all fields are strings; depDate is a boxed
 * Long, flightId is an int and shareFlight is a String array. Every field has only a plain getter
 * and setter, so nothing here converts or validates values or keeps paired fields consistent.
 */
package com.tallevia.baiyun.airportpass.bean.flightSchedule;

public class FlightList {

    /**
     * Stored beside the airline field. The two are independent, and either may be null.
     */
    private String airlineName;
    private String airportZH1;
    private String airportZH2;
    /**
     * Gate, check-in counter, terminal and baggage table are free text with no format enforced
     * here.
     */
    private String boardingGate;
    private String condCode;
    private String airline;
    private String orgCity;
    private String dstCity;
    private String flightDate;
    private String flightTask;
    /**
     * The Chinese and English status strings are set separately, so one can be present while the
     * other is null.
     */
    private String flightStatusCn;
    private String flightStatusEn;
    private String checkInCounter;
    private String planeModle;
    private String terminal;
    /**
     * A boxed Long, so it is null until set. Unboxing getDepDate() into a long while it is null
     * throws NullPointerException.
     */
    private Long depDate;
    /**
     * Planned and actual times are plain strings, and this class does not parse or compare them.
     */
    private String setoffTimeAct;
    private String tmp;
    private String arriTimeAct;
    private String arriTimePlan;
    private String dstCityEn;
    private String setoffTimePlan;
    /**
     * A primitive int, so an unset id reads as 0 rather than null and cannot be told apart from a
     * real id of 0.
     */
    private int flightId;
    private String depOrArr;
    private String domesticOrIntl;
    /**
     * The origin and destination cities each have a base, an En and a Zh form, stored separately.
     * Setting one form does not update the others.
     */
    private String orgCityEn;
    private String flightNo;
    private String baggageTable;
    private String dstCityZh;
    /**
     * Stored by reference: the setter keeps the caller's array as it is, so later changes to that
     * array show through the bean.
     */
    private String[] shareFlight;
    private String orgCityZh;
    /**
     * Holds the URL only as text, and nothing here loads or checks it.
     */
    private String imgURL;
    public String getAirlineName() {
        return airlineName;
    }

    public void setAirlineName(String airlineName) {
        this.airlineName = airlineName;
    }

    public String getAirportZH1() {
        return airportZH1;
    }

    public void setAirportZH1(String airportZH1) {
        this.airportZH1 = airportZH1;
    }

    public String getAirportZH2() {
        return airportZH2;
    }

    public void setAirportZH2(String airportZH2) {
        this.airportZH2 = airportZH2;
    }

    public String getBoardingGate() {
        return boardingGate;
    }

    public void setBoardingGate(String boardingGate) {
        this.boardingGate = boardingGate;
    }

    public String getCondCode() {
        return condCode;
    }

    public void setCondCode(String condCode) {
        this.condCode = condCode;
    }

    public String getAirline() {
        return airline;
    }

    public void setAirline(String airline) {
        this.airline = airline;
    }

    public String getOrgCity() {
        return orgCity;
    }

    public void setOrgCity(String orgCity) {
        this.orgCity = orgCity;
    }

    public String getDstCity() {
        return dstCity;
    }

    public void setDstCity(String dstCity) {
        this.dstCity = dstCity;
    }

    public String getFlightDate() {
        return flightDate;
    }

    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
    }

    public String getFlightTask() {
        return flightTask;
    }

    public void setFlightTask(String flightTask) {
        this.flightTask = flightTask;
    }

    public String getFlightStatusCn() {
        return flightStatusCn;
    }

    public void setFlightStatusCn(String flightStatusCn) {
        this.flightStatusCn = flightStatusCn;
    }

    public String getFlightStatusEn() {
        return flightStatusEn;
    }

    public void setFlightStatusEn(String flightStatusEn) {
        this.flightStatusEn = flightStatusEn;
    }

    public String getCheckInCounter() {
        return checkInCounter;
    }

    public void setCheckInCounter(String checkInCounter) {
        this.checkInCounter = checkInCounter;
    }

    public String getPlaneModle() {
        return planeModle;
    }

    public void setPlaneModle(String planeModle) {
        this.planeModle = planeModle;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public Long getDepDate() {
        return depDate;
    }

    public void setDepDate(Long depDate) {
        this.depDate = depDate;
    }

    public String getSetoffTimeAct() {
        return setoffTimeAct;
    }

    public void setSetoffTimeAct(String setoffTimeAct) {
        this.setoffTimeAct = setoffTimeAct;
    }

    public String getTmp() {
        return tmp;
    }

    public void setTmp(String tmp) {
        this.tmp = tmp;
    }

    public String getArriTimeAct() {
        return arriTimeAct;
    }

    public void setArriTimeAct(String arriTimeAct) {
        this.arriTimeAct = arriTimeAct;
    }

    public String getArriTimePlan() {
        return arriTimePlan;
    }

    public void setArriTimePlan(String arriTimePlan) {
        this.arriTimePlan = arriTimePlan;
    }

    public String getDstCityEn() {
        return dstCityEn;
    }

    public void setDstCityEn(String dstCityEn) {
        this.dstCityEn = dstCityEn;
    }

    public String getSetoffTimePlan() {
        return setoffTimePlan;
    }

    public void setSetoffTimePlan(String setoffTimePlan) {
        this.setoffTimePlan = setoffTimePlan;
    }

    public int getFlightId() {
        return flightId;
    }

    public void setFlightId(int flightId) {
        this.flightId = flightId;
    }

    public String getDepOrArr() {
        return depOrArr;
    }

    public void setDepOrArr(String depOrArr) {
        this.depOrArr = depOrArr;
    }

    public String getDomesticOrIntl() {
        return domesticOrIntl;
    }

    public void setDomesticOrIntl(String domesticOrIntl) {
        this.domesticOrIntl = domesticOrIntl;
    }

    public String getOrgCityEn() {
        return orgCityEn;
    }

    public void setOrgCityEn(String orgCityEn) {
        this.orgCityEn = orgCityEn;
    }

    public String getFlightNo() {
        return flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }

    public String getBaggageTable() {
        return baggageTable;
    }

    public void setBaggageTable(String baggageTable) {
        this.baggageTable = baggageTable;
    }

    public String getDstCityZh() {
        return dstCityZh;
    }

    public void setDstCityZh(String dstCityZh) {
        this.dstCityZh = dstCityZh;
    }

    /**
     * Returns the stored array itself rather than a copy. It returns null, not an empty array,
     * when never set.
     */
    public String[] getShareFlight() {
        return shareFlight;
    }

    public void setShareFlight(String[] shareFlight) {
        this.shareFlight = shareFlight;
    }

    public String getOrgCityZh() {
        return orgCityZh;
    }

    public void setOrgCityZh(String orgCityZh) {
        this.orgCityZh = orgCityZh;
    }

    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }
}
