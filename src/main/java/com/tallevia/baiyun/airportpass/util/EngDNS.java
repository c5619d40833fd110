package com.tallevia.baiyun.airportpass.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

import okhttp3.Dns;

/**
 * Host lookup for every NetUtil client. The system lookup answers, unless the system property
 * "engdns.address" names one address: then every host resolves to it (runs and tests point the
 * app's hosts at this machine that way).
 */
public class EngDNS implements Dns {
    public static final String ADDRESS_PROPERTY = "engdns.address";

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        String address = System.getProperty(ADDRESS_PROPERTY);
        if (address == null || address.isEmpty()) {
            return Dns.SYSTEM.lookup(hostname);
        }
        return Collections.singletonList(InetAddress.getByAddress(hostname, InetAddress.getByName(address).getAddress()));
    }
}
