/*
 * Shows today's weather for the stored device coordinates. onCreate binds the text views and gives
 * the icon view a weather icon font. It then starts Function.placeIdTask with My's latitude and
 * longitude, and the task's callback fills every field and saves the temperature and city in My.
 * If there is no usable latitude, a dialog sends the user back to Home instead.
 */
package com.garronex.app.biharkrishiapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.TextView;

public class WeatherInfo extends AppCompatActivity{

    Typeface weatherFont;

    TextView cityField, detailsField, currentTemperatureField, humidity_field, pressure_field, weatherIcon, updatedField,mintemp,maxtemp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_info);

        setTitle("आज का मौसम");
        // The icon view draws its text in this font, so the HTML icon text from the task shows as
        // a weather symbol.
        weatherFont = Typeface.createFromAsset(getAssets(), "fonts/weathericons-regular-webfont.ttf");
        cityField = findViewById(R.id.txt_city);
        mintemp = findViewById(R.id.edt_mintemp);
        maxtemp = findViewById(R.id.edt_maxtemp);

        updatedField = findViewById(R.id.txt_date);
        detailsField = findViewById(R.id.edt_rain);
        currentTemperatureField = findViewById(R.id.edt_temp);
        humidity_field = findViewById(R.id.edt_humidity);
        pressure_field = findViewById(R.id.edt_air);
        weatherIcon = findViewById(R.id.weather_icon);
        weatherIcon.setTextSize(50);
        weatherIcon.setTypeface(weatherFont);

        Function.placeIdTask asyncTask = new Function.placeIdTask(new Function.AsyncResponse() {
            public void processFinish(String weather_city, String weather_description, String weather_temperature, String min, String max, String weather_pressure, String weather_humidity, String weather_updatedOn, String date, String weather_iconText, String sun_rise) {


                // Saves the temperature and city in My so other screens can read them.
                My.setTemp(weather_temperature);
                My.setCity(weather_city);

                cityField.setText(weather_city);
                updatedField.setText(date);
                detailsField.setText(weather_description);
                currentTemperatureField.setText(weather_temperature);
                mintemp.setText(min);
                maxtemp.setText(max);
                humidity_field.setText(weather_humidity);
                pressure_field.setText(weather_pressure);
                weatherIcon.setText(Html.fromHtml(weather_iconText));

            }

        });
        // A null latitude or the string "0.0" counts as "no location yet"; the null check comes
        // first, so equals is never called on null.
        if (My.getLati() != null && !My.getLati().equals("0.0")) {
            asyncTask.execute(My.getLati(),My.getLongi());

        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(WeatherInfo.this);
            builder.setTitle("Information");
            builder.setMessage("");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // OK opens Home and finishes this screen, so Back does not return to an empty
                    // weather page.
                    Intent intent = new Intent(WeatherInfo.this, Home.class);
                    startActivity(intent);
                    finish();
                }
            });
            builder.create().show();
        }
    }

}
