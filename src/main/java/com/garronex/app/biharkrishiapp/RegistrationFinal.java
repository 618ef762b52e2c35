/*
 * Second registration step. It collects mobile number, password, an optional photo and a yes/no
 * choice, then posts them with the extras from Registration as request 854151. The photo is taken
 * with the camera or picked from the gallery, passed through a crop screen, and the cropped result
 * kept in image_path1. On a "success" reply, the returned name, mobile, district and type are
 * stored in the session and Login_status is set to "Active". After a confirmation dialog, the user
 * is sent on according to that type. Other replies and thrown errors are shown as alerts.
 */
package com.garronex.app.biharkrishiapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class RegistrationFinal extends AppCompatActivity {

    /**
     * Nothing in this class assigns landtype again, so every request sends this value.
     */
    String landtype = "2.5 एकड़";
    /**
     * Defaults to yes, and the two labels switch it between yes and no.
     */
    String kishan = "हाँ";
    /**
     * The two request codes let onActivityResult tell a camera result from a gallery pick.
     */
    private final static int CAMERA_REQUEST1 = 1888;
    private static final int PICK_IMAGE1 = 1;
    /**
     * Holds what My.handleCrop returns, and stays empty if no crop result has arrived.
     */
    String image_path1 = "";
    ImageView txt_pick_image1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_final);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("पंजीकरण पार्ट(2/2)");

        txt_pick_image1 = (ImageView) findViewById(R.id.img_image);

        final TextView txt_yes = (TextView)findViewById(R.id.txt_yes);
        final TextView txt_no = (TextView)findViewById(R.id.txt_no);

        txt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kishan="हाँ";
                txt_yes.setBackgroundColor(Color.parseColor("#064e02"));
                txt_no.setBackgroundColor(Color.WHITE);
                txt_yes.setTextColor(Color.WHITE);
                txt_no.setTextColor(Color.BLACK);
            }
        });
        txt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                kishan="नहीं";
                txt_no.setBackgroundColor(Color.parseColor("#064e02"));
                txt_yes.setBackgroundColor(Color.WHITE);
                txt_no.setTextColor(Color.WHITE);
                txt_yes.setTextColor(Color.BLACK);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera result is read from My.imageUri, not from data. Both sources lead to the same
        // crop screen.
        if (requestCode == CAMERA_REQUEST1 && resultCode == Activity.RESULT_OK) {
            My.beginCrop(this,My.imageUri);
        } else if (requestCode == PICK_IMAGE1 && resultCode == Activity.RESULT_OK && null != data) {
            My.beginCrop(this,data.getData());
        }
        // 203: result of the crop screen
        else if (requestCode == 203 && Img==1) {
            // Img becomes 1 only in pick_img1, so a crop result is taken only after a pick was
            // started from this screen.
            image_path1 = My.handleCrop(resultCode, data,txt_pick_image1);
        }

    }

    int Img = 0;
    public void pick_img1(View view) {
        Img=1;
        My.pick_image(this, PICK_IMAGE1, CAMERA_REQUEST1);
    }

    public void reg(View view) {

        // Extras written by Registration.next. These keys must match the ones used there.
        final String name = getIntent().getStringExtra("Name");
        final String email = getIntent().getStringExtra("Email");
        final String village = getIntent().getStringExtra("Villege");
        final String gender = getIntent().getStringExtra("Gender");
        final String state = getIntent().getStringExtra("state");
        final String District = getIntent().getStringExtra("District");
        final String Tashil = getIntent().getStringExtra("Tashil");


        final String DOB = getIntent().getStringExtra("DOB");


        final EditText mobile = (EditText) findViewById(R.id.txt_mobile);
        final EditText password = (EditText) findViewById(R.id.txt_pswd);


        // Only emptiness is checked, with no length or format check on the number.
        if (mobile.getText().toString().isEmpty()) {

            My.alert(RegistrationFinal.this, "अपना मोबाइल नंबर अंकीत करे");

        } else if (password.getText().toString().isEmpty()) {
            My.alert(RegistrationFinal.this, "अपना पासवर्ड अंकीत करे");

        } else {

            final ProgressDialog prog = new ProgressDialog(this);
            prog.setMessage("Please wait...");
            prog.setCanceledOnTouchOutside(false);
            prog.show();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // An Object-valued map, sent together with image_path1 through the
                        // two-argument webMathod.
                        Map<String,Object> params = new HashMap<String, Object>();
                        params.put("Request_Id","854151");
                        // Mobile and password are read from the views on the worker thread, at the
                        // moment the request is built.
                        params.put("Mobile", mobile.getText().toString());
                        params.put("Password", password.getText().toString());
                        params.put("Landtype", landtype);

                        params.put("Name", name);
                        params.put("Email", email);
                        params.put("village", village);
                        params.put("Gender", gender);
                        params.put("kishan", kishan);
                        params.put("state", state);
                        params.put("District", District);
                        params.put("Tashil", Tashil);
                        params.put("DOB",DOB);
                        final String status = My.webMathod(params,image_path1);
                        if (status.startsWith("success")) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Expects
                                    // "success#pram#name#pram#mobile#pram#district#pram#type".
                                    // ss[1] to ss[4] go into the session keys "Name", "Mobile",
                                    // "District" and "Type".
                                    String[] ss = status.split("#pram#");
                                    My.setSession(RegistrationFinal.this, "Name", ss[1]);
                                    My.setSession(RegistrationFinal.this, "Mobile", ss[2]);
                                    My.setSession(RegistrationFinal.this, "District", ss[3]);
                                    My.setSession(RegistrationFinal.this, "Type", ss[4]);
                                    // Set only after the four returned values have been stored.
                                    My.setSession(RegistrationFinal.this, "Login_status","Active");

                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RegistrationFinal.this);
                                    alertDialogBuilder.setTitle("Information");

                                    alertDialogBuilder
                                            .setMessage("Registration Success")
                                            .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,int id) {
                                                    // Type "User" opens Home; any other type opens
                                                    // DoctorSabalJabab.
                                                    if(My.getSession(RegistrationFinal.this, "Type").equals("User"))
                                                    {
                                                        Intent i = new Intent(RegistrationFinal.this, Home.class);
                                                        startActivity(i);
                                                    }
                                                    else
                                                    {
                                                        Intent i = new Intent(RegistrationFinal.this, DoctorSabalJabab.class);
                                                        startActivity(i);
                                                    }
                                                    // finish closes this step, so pressing back from the
                                                    // next screen does not return to the registration
                                                    // form.
                                                    finish();
                                                    dialog.dismiss();
                                                }
                                            });

                                    AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();

                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A reply that is not a success is shown whole as the alert
                                    // text.
                                    My.alert(RegistrationFinal.this, status);
                                }
                            });
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // The request could not be made: the user is told, as of a refused one.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                My.alert(RegistrationFinal.this, "Internet not available, Cross check your internet connectivity and try again");
                            }
                        });
                    } finally {
                        // The dialog is dismissed even when the request throws.
                        prog.dismiss();
                    }
                }
            }).start();

        }

    }

}
