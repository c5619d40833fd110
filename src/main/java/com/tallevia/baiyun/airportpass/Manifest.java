/*
 * Exposes one permission name, built from the app package, as a string constant.
 */
package com.tallevia.baiyun.airportpass;

public final class Manifest {

    public static final class permission {
        public static final String airportpass = "getui.permission.GetuiService.com.tallevia.baiyun.airportpass";
    }
}
