/*
 * Shows a splash layout, passes two permission names to My.permission, then branches on
 * connectivity. When a network is up, a Timer waits DELAY milliseconds, then starts a worker
 * thread that sends a request id to My.webMathod. It immediately opens Login and finishes, without
 * waiting for that reply. A reply starting with "success" is handled on the UI thread:
 * CheckVersion sends a second request, and the text after "#pram#" is saved under "Category".
 * Offline, a dialog's OK button closes the activity.
 */
package com.garronex.app.biharkrishiapp;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends AppCompatActivity {
    // Time in miliseconds
    private static final long DELAY = 3000;
    /**
     * A Timer runs its task on its own background thread, not on the UI thread, which is why
     * navigation below needs no Handler.
     */
    private Timer splashTimer;
    private boolean scheduled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        My.permission(this,new String[]{ Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE});


        if (isOnline()) {
            splashTimer = new Timer();
            splashTimer.schedule(new TimerTask() {

                public void run() {
                    // The reply is handled on this separate thread, independently of the
                    // navigation below; screen work from it goes back through runOnUiThread.
                    final Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                HashMap inputdata = new HashMap();

                                inputdata.put("Request_Id", "854167");
                                final String status = My.webMathod(inputdata);
                                // A status not starting with "success" is dropped here, and an
                                // exception from the call is only printed, so neither delays the
                                // move to Login.
                                if (status.startsWith("success")) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // For "success#pram#X", split gives ["success", "X"],
                                            // and index 1 (X) is stored under "Category".
                                            String[] category =status.split("#pram#");
                                            CheckVersion();
                                            My.setSession(SplashScreen.this,  "Category", category[1]);
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    thread.start();


                    // Runs right after thread.start(), so Login opens whether or not the reply has
                    // arrived; finish() takes the splash off the back stack.
                    Intent mainIntent = new Intent(SplashScreen.this, Login.class);
                    SplashScreen.this.startActivity(mainIntent);
                    SplashScreen.this.finish();
                }

            }, DELAY);
            scheduled = true;
        } else {
            // An exception while building or showing the dialog is swallowed, so only the toast
            // from isOnline remains.
            try {
                AlertDialog alert = new AlertDialog.Builder(SplashScreen.this).create();
                alert.setTitle("Info");
                alert.setMessage("Internet not available, Cross check your internet connectivity and try again");
                alert.setIcon(android.R.drawable.ic_dialog_alert);

                alert.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SplashScreen.this.finish();
                        return;
                    }
                });
                alert.show();
            } catch (Exception e) {
            }

        }

    }

    //Check Internet connection
    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Online only when an active network exists and reports both connected and available; null
        // NetworkInfo means none is active.
        if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {
            return true;
        }
        // Shown on each failed check, so offline the toast and the alert dialog appear together.
        Toast.makeText(SplashScreen.this, "No Internet connection!", Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * Updates nothing on screen: on a "success" reply, the part after the first "#pram#" is saved
     * under "VersionCode"; other replies are ignored, and exceptions are only printed.
     */
    public void CheckVersion() {
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap inputdata = new HashMap();
                    inputdata.put("Request_Id", "8541CKVERSN");
                    final String status = My.webMathod(inputdata);
                    if (status.startsWith("success")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String[] category =status.split("#pram#");
                                My.setSession(SplashScreen.this,  "VersionCode", category[1]);

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

}
