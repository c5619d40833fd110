/*
 * Names the two kinds of suggestion: history entries and hot cities.
 */
package com.tallevia.baiyun.airportpass.activity.home;

/**
 * 提示类型
 */
public enum HomeAirportTipType {
    HISTORY,HOT_CITY
}
