package com.tallevia.baiyun.airportpass.bean.home;

import java.io.Serializable;

/**
 * Passport OCR result for a foreign passport, read with Gson; field names are the JSON keys.
 * iD holds the passport number.
 */
public class OcrInfoOther implements Serializable {
    private String dateOfBirth;
    private String dateOfExpiration;
    private String iD;

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getDateOfExpiration() {
        return dateOfExpiration;
    }

    public String getiD() {
        return iD;
    }
}
