package com.tallevia.baiyun.airportpass.util;

import java.util.Calendar;

public class IdCardUtil {
    /**
     * Age in whole years from the yyyyMMdd birth date at characters 6 to 13 (yyMMdd of the 1900s in a
     * 15-character number). Returns 0 for null,
     * blank, wrong length or non-numeric input.
     */
    public static int evaluateAge(String idCode) {
        try {
            if (idCode == null || "".equals(idCode.trim())) {
                return 0;
            }
            String code = idCode.trim();
            if (code.length() != 15 && code.length() != 18) {
                return 0;
            }
            if (code.length() == 15) {
                // 15 位旧号码的出生日期是 yyMMdd（1900 年代），补成 yyyyMMdd
                code = code.substring(0, 6) + "19" + code.substring(6);
            }
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int bookYear = Integer.valueOf(code.substring(6, 10));
            int bookMonth = Integer.valueOf(code.substring(10, 12));
            int bookDay = Integer.valueOf(code.substring(12, 14));
            // A birthday already reached this year, including today, counts the current year.
            if (bookMonth < month || (bookMonth == month && bookDay <= day)) {
                return year - bookYear;
            } else {
                return year - bookYear - 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
