/*
 * Runs the login screen: on launch it starts a background version check, sends a stored active
 * session straight to Home or DoctorSabalJabab by its Type, reads the GPS position and registers
 * with the server. The Login handler checks the mobile and password fields, then posts them on a
 * worker thread through My.webMathod and parses a "#pram#"-delimited reply. A successful reply is
 * written into the My session store, which both onCreate and the success dialog read back to
 * choose the next screen. Results, errors and dialogs reach the UI through runOnUiThread.
 */
package com.garronex.app.biharkrishiapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;

public class Login extends AppCompatActivity {

    String address;
    String pin;
    Location mLocation;
    private Context context;
    GPSTracker gps;
    /**
     * Stay 0.0 unless update_location finds that the tracker can get a location.
     */
    double latitude = 0.0;
    double longitude = 0.0;
    EditText Mobile;
    EditText Password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("लॉग इन");
        context=this;

        // Started first and runs on its own thread, so it may finish before or after the session
        // check and redirect below.
        CheckVersion();
        // A stored active session skips the form: Type "User" opens Home, any other Type opens
        // DoctorSabalJabab. finish() does not return, so the location and register calls below still
        // run.
        if (My.getSession(Login.this,"Login_status").equals("Active"))
        {
            if (My.getSession(Login.this,"Type").equals("User"))
            {
                Intent i = new Intent(Login.this, Home.class);
                startActivity(i);
                finish();
            }
            else
            {
                Intent i = new Intent(this, DoctorSabalJabab.class);
                startActivity(i);
                finish();
            }
        }
        update_location();
        My.register_server(this);
    }
    private void update_location(){

        gps = new GPSTracker(this);
        // check if GPS enabled
        if(gps.canGetLocation()){

            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
        }
    }
    /**
     * Validates in a fixed order, showing one toast for the first failing check, and only then
     * starts the network request.
     */
    public void Login(View view)
    {
        Mobile=(EditText)findViewById(R.id.txt_mobile);
        Password=(EditText)findViewById(R.id.txt_password);

        if(Mobile.getText().toString().isEmpty())
        {
            Toast.makeText(Login.this,"Please Enter Your Mobile No",Toast.LENGTH_LONG).show();
        }
        else if(Mobile.getText().toString().length()<10)
        {
            Toast.makeText(Login.this,"Mobile No. must be 10 digit only",Toast.LENGTH_LONG).show();
        }
        else if(Password.getText().toString().isEmpty())
        {
            Toast.makeText(Login.this,"Please Enter Your Password",Toast.LENGTH_LONG).show();
        }
        else
        {
            // Shown before the thread starts and not cancelable by outside taps, so the user waits
            // for the reply; it is dismissed in the finally block on every path.
            final ProgressDialog prog = new ProgressDialog(Login.this);
            prog.setMessage("Please wait...");
            prog.setCanceledOnTouchOutside(false);
            prog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HashMap<String, String> map = new HashMap<>();
                        // The fixed Request_Id goes with the mobile and password exactly as typed,
                        // untrimmed.
                        map.put("Request_Id", "854152");
                        map.put("Mobile",Mobile.getText().toString());
                        map.put("Password",Password.getText().toString());
                        final String status = My.webMathod(map);
                        // A reply starting with "success" is split on "#pram#": index 0 is the
                        // marker and 1 to 4 are name, mobile, district and type, so
                        // "success#pram#N#pram#M#pram#D#pram#User" stores Type "User".
                        if (status.startsWith("success")) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    String data[] = status.split("#pram#");
                                    My.setSession(Login.this,"Name",data[1]);
                                    My.setSession(Login.this,"Mobile",data[2]);
                                    My.setSession(Login.this,"District",data[3]);
                                    My.setSession(Login.this,"Type",data[4]);
                                    // Setting this last marks the session Active, which onCreate
                                    // checks on later launches to skip the form.
                                    My.setSession(Login.this,"Login_status","Active");
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Login.this);
                                    alertDialogBuilder.setTitle("Information");
                                    alertDialogBuilder.setMessage("Successfully Login");
                                    alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Type is read back from the session just written, so
                                            // routing matches the onCreate redirect: "User" goes
                                            // to Home, anything else to DoctorSabalJabab.
                                            if (My.getSession(Login.this,"Type").equals("User")) {
                                                Intent intent = new Intent(Login.this, Home.class);
                                                startActivity(intent);
                                            }
                                            else
                                            {
                                                Intent intent  = new Intent(Login.this, DoctorSabalJabab.class);
                                                startActivity(intent);
                                            }
                                            // Closing Login keeps Back from returning to the form
                                            // after either destination opens.
                                            finish();
                                            dialogInterface.dismiss();
                                        }
                                    });
                                    AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();
                                }
                            });
                        }
                        else
                        {
                            // Any reply not starting with "success" is shown verbatim as the alert
                            // message.
                            runOnUiThread(new Runnable() {
                                public void run() {

                                    My.alert(Login.this,status);
                                }
                            });
                        }
                    }catch (Exception ex)
                    {
                        ex.printStackTrace();
                        // The request could not be made: the user is told, as of a refused one.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                My.alert(Login.this, "Internet not available, Cross check your internet connectivity and try again");
                            }
                        });
                    }
                    finally {
                        prog.dismiss();
                    }
                }
            }
            ).start();
        }
    }
    /**
     * Opens registration without finishing, so Back returns here.
     */
    public void register(View view)
    {
        Intent i=new Intent(Login.this,Registration.class);
        startActivity(i);
    }
    /**
     * Opens Home with no session values written and closes Login.
     */
    public void skip(View view)
    {
        Intent i=new Intent(Login.this,Home.class);
        startActivity(i);
        finish();
    }
    /**
     * Fire-and-forget: a "success" reply stores field 1 as VersionCode in the session; other
     * replies are ignored and exceptions only printed, so nothing is shown to the user.
     */
    public void CheckVersion()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("Request_Id", "8541CKVERSN");
                    final String status = My.webMathod(map);
                    if (status.startsWith("success")) {
                        runOnUiThread(new Runnable() {
                            public void run() {

                                String data[] = status.split("#pram#");
                                My.setSession(Login.this,"VersionCode",data[1]);
                            }
                        });

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        ).start();
    }
}
