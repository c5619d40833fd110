/*
 * Holds the user's check-in list: one entry per flight with its number, date, airline, origin and
 * destination city, seat, state and whether a boarding pass can be shown. Plain getters and
 * setters let fastjson fill it.
 */
package com.tallevia.baiyun.airportpass.bean.screen;

import java.util.List;

/**
 * The user's check-in list, read with fastjson.
 */
public class MyCheckInListBean {
    /**
     * Null when the reply has no "data", so a caller must check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Numeric id of the check-in entry, 0 when unset.
         */
        private int id;
        private String flightNo;
        /**
         * Kept as text; no date parsing happens here.
         */
        private String flightDate;
        private String airName;
        private String orgCity;
        private String dstCity;
        /**
         * Null until set.
         */
        private String seatNo;
        /**
         * Display or status text as the reply gives it; the class keeps no fixed set of values.
         */
        private String flightState;
        /**
         * False when the key is absent, so an entry without it shows no boarding pass.
         */
        private boolean showBoardingPass;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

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

        public String getAirName() {
            return airName;
        }

        public void setAirName(String airName) {
            this.airName = airName;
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

        public String getSeatNo() {
            return seatNo;
        }

        public void setSeatNo(String seatNo) {
            this.seatNo = seatNo;
        }

        public String getFlightState() {
            return flightState;
        }

        public void setFlightState(String flightState) {
            this.flightState = flightState;
        }

        public boolean isShowBoardingPass() {
            return showBoardingPass;
        }

        public void setShowBoardingPass(boolean showBoardingPass) {
            this.showBoardingPass = showBoardingPass;
        }
    }
}
