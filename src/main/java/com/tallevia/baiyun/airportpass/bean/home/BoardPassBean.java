/*
 * Carries one boarding pass as plain text fields for display: flight, route, passenger names,
 * seat, boarding time, gate and the QR code.
 */
package com.tallevia.baiyun.airportpass.bean.home;

/**
 * Boarding pass of one check-in record, read with fastjson from the reply's "data".
 * qrCode is the boarding-pass QR image as base64 text.
 */
public class BoardPassBean {
    private String flightNo;
    /**
     * Kept as received text. Nothing here parses or formats it.
     */
    private String flightDate;
    private String orgCityName;
    private String dstCityName;
    /**
     * Either name field may be missing from the reply and then stays null.
     */
    private String psgCnName;
    private String psgEnName;
    private String seatNo;
    /**
     * Text as sent, like flightDate; no time arithmetic is done on it.
     */
    private String boardingTime;
    private String boardingGate;
    /**
     * Must be base64-decoded to bytes and turned into an image before display. It is null when the
     * reply omits it.
     */
    private String qrCode;

    public String getFlightNo() {
        return flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }

    public String getFlightDate() {
        return flightDate;
    }

    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
    }

    public String getOrgCityName() {
        return orgCityName;
    }

    public void setOrgCityName(String orgCityName) {
        this.orgCityName = orgCityName;
    }

    public String getDstCityName() {
        return dstCityName;
    }

    public void setDstCityName(String dstCityName) {
        this.dstCityName = dstCityName;
    }

    public String getPsgCnName() {
        return psgCnName;
    }

    public void setPsgCnName(String psgCnName) {
        this.psgCnName = psgCnName;
    }

    public String getPsgEnName() {
        return psgEnName;
    }

    public void setPsgEnName(String psgEnName) {
        this.psgEnName = psgEnName;
    }

    public String getSeatNo() {
        return seatNo;
    }

    public void setSeatNo(String seatNo) {
        this.seatNo = seatNo;
    }

    public String getBoardingTime() {
        return boardingTime;
    }

    public void setBoardingTime(String boardingTime) {
        this.boardingTime = boardingTime;
    }

    public String getBoardingGate() {
        return boardingGate;
    }

    public void setBoardingGate(String boardingGate) {
        this.boardingGate = boardingGate;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }
}
