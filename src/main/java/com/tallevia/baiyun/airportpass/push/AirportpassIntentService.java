package com.tallevia.baiyun.airportpass.push;

/**
 * Holds the push client id. Without a push SDK nothing assigns it, so it stays null.
 */
public class AirportpassIntentService {

    public static String clientId;
}
