/*
 * Picks the newest last known fix among the enabled location providers, once, at construction, and
 * exposes its coordinates; it never asks for fresh updates.
 */
package com.garronex.app.biharkrishiapp;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The platform LocationManager's last known location, read once when created.
 */
public class GPSTracker {

    private Location location;

    public GPSTracker(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                // Keeps the fix with the latest timestamp across providers; providers with no fix
                // are skipped.
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
        } catch (SecurityException e) {
            // Without location permission, location stays null or holds whatever was found before
            // the exception.
            e.printStackTrace();
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    /**
     * Call only after canGetLocation returns true; otherwise location is null.
     */
    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }
}
