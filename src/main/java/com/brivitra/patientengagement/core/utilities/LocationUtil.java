/*
 * Reports whether location services are switched on, using the compat helper; a device that
 * returns no LocationManager counts as switched off.
 */
package com.brivitra.patientengagement.core.utilities;

import android.content.Context;
import android.location.LocationManager;

import androidx.core.location.LocationManagerCompat;

public class LocationUtil {

    private LocationUtil() {

    }

    /**
     * @return True if the device's location services are switched on.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && LocationManagerCompat.isLocationEnabled(locationManager);
    }
}
