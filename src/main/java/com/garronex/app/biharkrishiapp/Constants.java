package com.garronex.app.biharkrishiapp;

public class Constants {
    /**
     * Fallback coordinates and city name, kept as strings.
     */
    public static final String DEFAULT_LAT = "25.2495";
    public static final String DEFAULT_LON = "86.9828";
    public static final String DEFAULT_CITY = "Patna";
    /**
     * The backend that My.webMathod posts to and that Function asks for the weather. It points at
     * this machine, where the stand-in of stubs/backend listens.
     */
    public static final String SERVER_URL = "http://127.0.0.1:8541/";

}
