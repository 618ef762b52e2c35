/*
 * Fetches a JSON weather reading for a latitude and longitude off the UI thread and turns it into
 * display strings for a caller. placeIdTask downloads and parses the reply in doInBackground. Then
 * onPostExecute, on the UI thread, formats the temperatures, pressure, humidity, times and today's
 * date, and passes them to the AsyncResponse given when the task was built. weatherIcon picks a
 * glyph from the condition code, and for a clear sky also from whether the reading's time falls
 * between sunrise and sunset. A failed download, or a reply that lacks any field read here,
 * produces no callback at all.
 */
package com.garronex.app.biharkrishiapp;

import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Fetches the weather of a place from the weather service and hands it on as display text.
 */
public class Function {

    /**
     * Receives all eleven display strings in one call on the UI thread; it is not called when
     * fetching or parsing fails.
     */
    public interface AsyncResponse {
        void processFinish(String city, String description, String temperature, String min, String max, String pressure,
                           String humidity, String updatedOn, String date, String iconText, String sunrise);
    }

    /**
     * Executed with latitude and longitude.
     */
    public static class placeIdTask extends AsyncTask<String, Void, JSONObject> {

        private final AsyncResponse delegate;

        public placeIdTask(AsyncResponse asyncResponse) {
            delegate = asyncResponse;
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                // params[0] is the latitude and params[1] the longitude, appended to the query as
                // given; any I/O or JSON error falls to the catch and yields null.
                InputStream in = new URL(Constants.SERVER_URL + "weather?lat=" + params[0] + "&lon=" + params[1]).openStream();
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                My.copy(in, reply);
                in.close();
                return new JSONObject(reply.toString("UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // A null result means the background step failed, and the delegate is then never told.
            if (json == null) {
                return;
            }
            try {
                DateFormat time = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.ENGLISH);
                // The reply gives sunrise, sunset and dt in seconds since the epoch; multiplying
                // by 1000 gives the milliseconds that Date and weatherIcon expect, e.g. 1700000000
                // becomes 1700000000000.
                long sunrise = json.getLong("sunrise") * 1000;
                long sunset = json.getLong("sunset") * 1000;
                // Any getX call on a missing or mistyped field throws, so the whole callback is
                // skipped rather than sent with partial data.
                delegate.processFinish(json.getString("name"),
                        json.getString("description"),
                        String.format(Locale.ENGLISH, "%.1f°C", json.getDouble("temp")),
                        String.format(Locale.ENGLISH, "%.1f°C", json.getDouble("temp_min")),
                        String.format(Locale.ENGLISH, "%.1f°C", json.getDouble("temp_max")),
                        json.getInt("pressure") + " hPa",
                        json.getInt("humidity") + "%",
                        "Last update: " + time.format(new Date(json.getLong("dt") * 1000)),
                        DateFormat.getDateInstance(DateFormat.LONG, Locale.ENGLISH).format(new Date()),
                        weatherIcon(json.getInt("id"), json.getLong("dt") * 1000, sunrise, sunset),
                        time.format(new Date(sunrise)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The glyph of a weather condition code (2xx thunder, 3xx/5xx rain, 6xx snow, 7xx mist, 800
     * clear, 80x clouds) as an HTML entity for the weather font.
     */
    static String weatherIcon(int id, long now, long sunrise, long sunset) {
        // Integer division groups codes by their hundreds digit, so 211 gives 2 and 804 gives 8;
        // group 8 and any group not listed fall to default.
        switch (id / 100) {
            case 2:
                return "&#x26A1;";
            case 3:
            case 5:
                return "&#x2602;";
            case 6:
                return "&#x2744;";
            case 7:
                return "&#x2248;";
            default:
                // Every default code other than exactly 800 gets the cloud glyph, e.g. 801 or 804,
                // and also codes outside the listed groups.
                if (id != 800) {
                    return "&#x2601;";
                }
                // For 800 the glyph depends on daylight: now inside [sunrise, sunset) gives the
                // sun, otherwise the moon.
                return now >= sunrise && now < sunset ? "&#x2600;" : "&#x263E;";
        }
    }
}
