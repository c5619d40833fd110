package com.tallevia.baiyun.airportpass.bean.home;

import java.io.Serializable;

/**
 * Passport OCR result for a Chinese passport, read with Gson; field names are the JSON keys.
 */
public class OcrInfoChina implements Serializable {
    private String birthDate;
    private String expiryDate;
    private String passportNo;

    public String getBirthDate() {
        return birthDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getPassportNo() {
        return passportNo;
    }
}
