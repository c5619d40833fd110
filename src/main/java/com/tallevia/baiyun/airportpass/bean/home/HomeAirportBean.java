package com.tallevia.baiyun.airportpass.bean.home;

/**
 * One row of the airport chooser. type is the row's view type: 0 history header, 1 hot header,
 * 2 airport row. code ("CITY", "HIS", "HOT") is only written.
 */
public class HomeAirportBean {
    private String name;
    private String nameHeader;
    private String airportCode;
    private String country;
    private int type;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameHeader() {
        return nameHeader;
    }

    public void setNameHeader(String nameHeader) {
        this.nameHeader = nameHeader;
    }

    public String getAirportCode() {
        return airportCode;
    }

    public void setAirportCode(String airportCode) {
        this.airportCode = airportCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
