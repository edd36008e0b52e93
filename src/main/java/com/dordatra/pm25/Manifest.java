package com.dordatra.pm25;

/**
 * Holds permission names as string constants. MAPS_RECEIVE uses the com.dordatra.maps prefix,
 * not the app package.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dordatra.pm25.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.dordatra.maps.permission.MAPS_RECEIVE";
    }
}
