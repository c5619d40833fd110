/*
 * Plain checks of NetUtil's static helpers, with no screen launched. DepOrArr turns carousel
 * numbers into area codes, and Gate turns those area codes into gate strings. GoBoardingGateTime
 * turns a gate into a walking-time label, and departPark turns a counter row into car parks.
 * AttentionJson turns a flight object into the follow payload. The expected strings are the
 * mapping rules themselves, so changing a table inside NetUtil means changing these values too.
 */
package com.tallevia.baiyun.airportpass.activity.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tallevia.baiyun.airportpass.util.NetUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules the flight screens rest on: gate and area codes, walking times and car parks (old details), the follow payload (the old details' input). */
@RunWith(RobolectricTestRunner.class)
public class FlightRulesTest {

    @Test
    public void carouselNumbersGiveAreasAndTheAreasGiveGates() {
        // Each comma-separated number maps in input order and duplicates are kept, so 1 and 3 both
        // give E1; a number may map to several codes, so 31 yields 50,51.
        assertEquals("E1,E1", NetUtil.DepOrArr("1,3"));
        assertEquals("W1,50,51", NetUtil.DepOrArr("2,31"));
        assertEquals("E3,W3,W2,52,53", NetUtil.DepOrArr("15,18,10,42"));
        // An unknown number, or the literal string "null", gives "-".
        assertEquals("-", NetUtil.DepOrArr("99"));
        assertEquals("-", NetUtil.DepOrArr("null"));
        // Gate output begins with a slash. In W2,50,W3,E1 only three gates come out for four
        // inputs, and "-" gives an empty string with no slash.
        assertEquals("/B3,A7", NetUtil.Gate("W1,E3"));
        assertEquals("/B5,B13,A4", NetUtil.Gate("W2,50,W3,E1"));
        assertEquals("", NetUtil.Gate("-"));
    }

    @Test
    public void gatesGiveWalkingTimesAndCounterRowsGiveCarParks() {
        // With the first argument 0 the walking time depends on the gate number: A101, A115 and
        // A133 give different times, while B214 and A11 give "-".
        assertEquals("约12分钟", NetUtil.GoBoardingGateTime(0, "A101"));
        assertEquals("约5分钟", NetUtil.GoBoardingGateTime(0, "A115"));
        assertEquals("约8分钟", NetUtil.GoBoardingGateTime(0, "A133"));
        assertEquals("约10分钟", NetUtil.GoBoardingGateTime(0, "B201"));
        assertEquals("-", NetUtil.GoBoardingGateTime(0, "B214"));
        assertEquals("-", NetUtil.GoBoardingGateTime(0, "A11"));
        // With the first argument 1, short gate names such as A1 and B12 have times of their own.
        assertEquals("约20分钟", NetUtil.GoBoardingGateTime(1, "A1"));
        assertEquals("约15分钟", NetUtil.GoBoardingGateTime(1, "B12"));
        // true reads a departure counter row and false an arrival one; "-" passes through as "-".
        assertEquals("P1/P2/P5", NetUtil.departPark(true, "C12"));
        assertEquals("P3/P4", NetUtil.departPark(true, "N01"));
        assertEquals("P8", NetUtil.departPark(false, "J"));
        assertEquals("-", NetUtil.departPark(false, "-"));
    }

    @Test
    public void followPayloadTakesTheTerminalOfBaiyunsSide() throws Exception {
        // Arrival is three hours after departure; the two times only need to differ so that
        // flightDate can be seen to take the arrival time.
        long dep = 1714533000000L, arr = dep + 3 * 3600_000L;
        JSONObject out = new JSONObject(NetUtil.AttentionJson(new JSONObject()
                .put("fid", 7).put("flightNo", "CZ3101").put("airlineCode", "CZ")
                .put("depScheduledDate", dep).put("arrScheduledDate", arr)
                .put("depAirportCode", "CAN").put("arrAirportCode", "PEK").put("arrCity", "北京")
                .put("depTerminal", "T2").put("arrTerminal", "T3").put("checkInCounter", "K01-K12")
                .put("shareFlightNo", "MU1,CA2").put("depCityEnglishName", "Guangzhou")
                .put("flightState", "计划").put("flightStateEn", "Plan").toString()));
        assertEquals(NetUtil.dateToStrLong(dep), out.getString("setoffTimePlan"));
        assertEquals(NetUtil.dateToStrLong(arr), out.getString("arriTimePlan"));
        // flightDate comes from arrScheduledDate, not from the departure time.
        assertEquals(NetUtil.dateToStrLong(arr), out.getString("flightDate"));
        // fid is written out as the string flightId.
        assertEquals("7", out.getString("flightId"));
        // Only MU1, the first entry of MU1,CA2, goes into shareFlight, written as a JSON array
        // string.
        assertEquals("[\"MU1\"]", out.getString("shareFlight"));
        // The flight departs CAN, so terminal is the departure terminal T2 and the check-in
        // counter is kept.
        assertEquals("T2", out.getString("terminal"));
        assertEquals("K01-K12", out.getString("checkInCounter"));
        assertEquals("CAN", out.getString("orgCity"));
        assertEquals("PEK", out.getString("dstCity"));
        assertEquals("Guangzhou", out.getString("orgCityEn"));
        assertEquals("A", out.getString("dstCityEn"));
        assertEquals("CZ", out.getString("airline"));
        // flightStatusCn carries the Chinese state only when flightStateEn is non-empty, as the
        // second case below shows.
        assertEquals("计划", out.getString("flightStatusCn"));

        // an arrival at 广州: its terminal, no counter, no share flight, no state without the English one
        out = new JSONObject(NetUtil.AttentionJson(new JSONObject()
                .put("fid", 8).put("flightNo", "MU5301").put("airlineCode", "MU")
                .put("depScheduledDate", dep).put("arrScheduledDate", arr)
                .put("depAirportCode", "SHA").put("arrAirportCode", "CAN").put("arrCity", "广州")
                .put("depTerminal", "T2").put("arrTerminal", "T1").put("checkInCounter", "K01")
                .put("flightState", "到达").put("flightStateEn", "").toString()));
        // Arriving at CAN, the terminal comes from arrTerminal, so it is T1.
        assertEquals("T1", out.getString("terminal"));
        assertFalse(out.has("checkInCounter"));
        assertEquals("", out.getString("shareFlight"));
        assertEquals("", out.getString("flightStatusCn"));
        // a flight without a required field gives nothing to send
        assertEquals("", NetUtil.AttentionJson(new JSONObject().put("fid", 9).toString()));
    }
}
