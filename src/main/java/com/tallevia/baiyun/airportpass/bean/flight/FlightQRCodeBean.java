/*
 * Holds the dep, des, airline and flt strings of one flight and can be written with Java
 * serialization. toString renders all four values.
 */
package com.tallevia.baiyun.airportpass.bean.flight;

import java.io.Serializable;

public class FlightQRCodeBean implements Serializable {
    private String dep;
    private String des;
    private String airline;
    private String flt;

    public FlightQRCodeBean() {
    }

    public String getDep() {
        return dep;
    }

    public void setDep(String dep) {
        this.dep = dep;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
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

    /**
     * For dep "A", des "B", airline "C" and flt "D", this returns FlightQRCodeBean{dep='A',
     * des='B', airline='C', flt='D'}. A null field prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "FlightQRCodeBean{" +
                "dep='" + dep + '\'' +
                ", des='" + des + '\'' +
                ", airline='" + airline + '\'' +
                ", flt='" + flt + '\'' +
                '}';
    }
}
