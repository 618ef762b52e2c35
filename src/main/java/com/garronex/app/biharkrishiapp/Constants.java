package com.garronex.app.biharkrishiapp;

public class Constants {
    /**
     * Fallback coordinates and city name, kept as strings.
     */
    public static final String DEFAULT_LAT = "25.2495";
    public static final String DEFAULT_LON = "86.9828";
    public static final String DEFAULT_CITY = "Patna";

}
