/*
 * Holds the app's custom maps permission name as one string constant.
 */
package com.meltalia.app;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.meltalia.app.permission.MAPS_RECEIVE";
    }
}
