/*
 * As soon as the screen is created, sends one fixed text to a fixed number through the default
 * SmsManager, with no sent or delivery callbacks.
 */
package com.garronex.app.biharkrishiapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;

public class SendSms extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_sms);

        // Runs on every creation, including recreation after rotation, and each run sends another
        // message.
        sendSMS("5550100123", "Hi Alex");

    }

    private void sendSMS(String phoneNumber, String message)
    {
        SmsManager.getDefault().sendTextMessage(phoneNumber, null, message, null, null);
    }


}
