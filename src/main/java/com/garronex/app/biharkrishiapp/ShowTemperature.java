/*
 * Only inflates the activity_show_temperature layout, with no logic of its own.
 */
package com.garronex.app.biharkrishiapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ShowTemperature extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_temperature);
    }
}
