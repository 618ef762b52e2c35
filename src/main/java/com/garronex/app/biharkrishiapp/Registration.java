/*
 * First of two registration steps. It collects name, village, gender, birth date, state, district
 * and tahsil, and passes them as extras to RegistrationFinal. The district and tahsil spinners are
 * filled from server lists that bind_dll fetches on worker threads. Districts are fetched once at
 * start with request 854165, and tahsils with request 854166 each time a district is selected. A
 * shared counter, p_count, keeps a single progress dialog on screen while any fetch is pending.
 * The date label starts at today and can be changed with a date picker, and the male and female
 * labels work as a two-way toggle.
 */
package com.garronex.app.biharkrishiapp;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class Registration extends AppCompatActivity {

    String ndate, idate;
    /**
     * The only entry in the state spinner. next sends the selected entry as the "state" extra.
     */
    private  static final String state [] = {"बिहार"};

    EditText txt_district;
    Spinner txt_tahsil;

    EditText Mobile;
    EditText Name;
    EditText Password;
    TextView dt, tm;
    /**
     * Matches the male label as the default. Only the two toggle listeners change it.
     */
    String gender = "पुरूष";
    Spinner spn_state, spn_district;
    RadioGroup radioSex;


    /**
     * Start date for the picker. It is reset to today on each tap of the date row, so the picker
     * never opens at an earlier choice.
     */
    int mYear;
    int mMonth;
    int mDay, mHour, mMinute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("पंजीकरण पार्ट(1/2)");

        // Must run before next can be tapped, because it assigns spn_district and txt_tahsil,
        // which next reads. It also starts the district fetch.
        init_controls();

        dt = (TextView) findViewById(R.id.txt_date);

        Calendar c = Calendar.getInstance();
        // Uses the same dd-MM-yyyy shape the picker writes, so "DOB" has one format whichever way
        // the date was set.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(c.getTime());
        dt.setText(formattedDate);
        ndate = dt.getText().toString();

        final TextView male = (TextView) findViewById(R.id.txt_male);
        final TextView femail = (TextView) findViewById(R.id.txt_femail);

        spn_state = (Spinner) findViewById(R.id.spn_state);
        ArrayAdapter<String> adp1 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,state);
        adp1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn_state.setAdapter(adp1);

        male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gender = "पुरूष";
                // The chosen label gets a dark green fill with white text, and the other label
                // goes back to a white fill with black text.
                male.setBackgroundColor(Color.parseColor("#064e02"));
                femail.setBackgroundColor(Color.WHITE);
                male.setTextColor(Color.WHITE);
                femail.setTextColor(Color.BLACK);


            }
        });

        femail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gender = "महिला";
                femail.setBackgroundColor(Color.parseColor("#064e02"));
                male.setBackgroundColor(Color.WHITE);
                femail.setTextColor(Color.WHITE);
                male.setTextColor(Color.BLACK);


            }
        });

        LinearLayout txt_date = (LinearLayout) findViewById(R.id.my_button);

        txt_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                dt = (TextView) findViewById(R.id.txt_date);

// Get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(Registration.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // monthOfYear is zero-based, hence the +1. Picking 7 March 2021
                                // gives month 2 and shows "07-03-2021".
                                dt.setText(new StringBuilder().append(String.format("%02d", dayOfMonth))
                                        .append("-").append(String.format("%02d", monthOfYear + 1)).append("-")
                                        .append(year));

                                idate = year + String.format("%02d", monthOfYear)
                                        + String.format("%02d", dayOfMonth);

                                // Keeps ndate equal to the label text after each pick.
                                ndate = dt.getText().toString();

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();


            }

        });

    }

    private void init_controls() {
        spn_district = (Spinner) findViewById(R.id.spn_district);
        txt_tahsil = (Spinner) findViewById(R.id.txt_tahsil);
        // The listener also fires for the initial selection after the district list loads. That
        // way the tahsils of the first district load without a tap.
        spn_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                try {
                    Map<String,String> params = new HashMap<String, String>();
                    params.put("Request_Id","854166");
                    // Any exception here, such as having no selected item, is swallowed, and the
                    // tahsil spinner keeps its old list.
                    params.put("Dist", spn_district.getSelectedItem().toString());
                    bind_dll(R.id.txt_tahsil, params);
                }
                catch (Exception e){}

            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {


            }
        });

        // Initial district fetch. The tahsil fetch follows from the selection listener above.
        Map<String,String> params = new HashMap<String, String>();
        params.put("Request_Id","854165");
        bind_dll(R.id.spn_district, params);
    }

    /**
     * Sends params on a worker thread. On a "success" reply it puts the parsed list into spinner
     * spinner_id as a new adapter, on the UI thread. Any other reply, or any error, leaves the
     * spinner unchanged.
     */
    private void bind_dll(final int spinner_id, final Map<String,String> params)
    {
        // A one-element array, so that the anonymous Runnable can write the reply into a final
        // local.
        final String [] status = {""};
        // Only the first pending fetch creates and shows the dialog, and later fetches just add to
        // the count. For example, with the district fetch (1) and a tahsil fetch (2) in flight,
        // the dialog closes only when both have finished.
        if(p_count == 0)
        {
            prog = new ProgressDialog(this);
            prog.setMessage("Please wait...");
            prog.setCanceledOnTouchOutside(false);
            prog.show();
        }
        p_count = p_count+1;
        final Context context = this;
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    status[0] = "";
                    status[0] = My.webMathod(params);
                } catch (Exception e) {
                    // Marks the failure, so the "success" test below is false.
                    status[0] = "error";
                }
                finally {
                    // The decrement is in finally, so a failed fetch still releases its share of
                    // the dialog.
                    p_count = p_count-1;
                    if(status[0].startsWith("success"))
                    {
                        try {
                            // The second "#pram#"-separated segment is the JSON list. It is parsed
                            // here on the worker thread, and only the adapter work goes to the UI
                            // thread.
                            final ArrayList<String> list = My.jsontoarrylist(status[0].split("#pram#")[1]);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ArrayAdapter<String> adp3 = new ArrayAdapter<String>(context,
                                            android.R.layout.simple_list_item_1,android.R.id.text1, list);
                                    Spinner spn = (Spinner) findViewById(spinner_id);
                                    spn.setAdapter(adp3);
                                }
                            });
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    if(p_count == 0)
                    {
                        prog.dismiss();
                    }
                }
            }
        }).start();
    }

    /**
     * One dialog shared by all bind_dll calls. p_count counts the fetches still running.
     */
    ProgressDialog prog;
    int count = 0;
    int p_count = 0;
    /**
     * Name, village, district and tahsil are required; email and second name may be empty.
     */
    public void next(View view) {


        EditText T_name = (EditText) findViewById(R.id.txt_firstname);
        EditText T_nname = (EditText) findViewById(R.id.txt_secondname);
        EditText T_email = (EditText) findViewById(R.id.txt_emailid);
        EditText T_village = (EditText) findViewById(R.id.txt_village);


        String Name = T_name.getText().toString();
        // Joins first and second name with no separator, so "Ram" and "Kumar" give "RamKumar".
        String LName = Name + T_nname.getText().toString();
        String Email = T_email.getText().toString();
        String Villege = T_village.getText().toString();


        // The checks run in order, and only the first one that fails is shown.
        if (Name.isEmpty()) {
            My.alert(Registration.this, "Please Enter Your Name");

        } else if (Villege.isEmpty()) {
            My.alert(Registration.this, "Please Enter Your Village name");

        } else if (spn_district.getSelectedItem() == null || txt_tahsil.getSelectedItem() == null) {
            // The district and tahsil lists have not loaded, or hold nothing to choose.
            My.alert(Registration.this, "Please Select Your District and Tahsil");

        } else {
            Intent i = new Intent(Registration.this, RegistrationFinal.class);
            i.putExtra("Name", LName);
            i.putExtra("Email", Email);
            i.putExtra("Villege", Villege);
            i.putExtra("Gender", gender);
            // The extra keys must match those that RegistrationFinal.reg reads, including the
            // spellings "Villege" and "Tashil".
            i.putExtra("state", spn_state.getSelectedItem().toString());
            i.putExtra("District", spn_district.getSelectedItem().toString());
            i.putExtra("Tashil", txt_tahsil.getSelectedItem().toString());
            // DOB is sent as the visible label text in dd-MM-yyyy, not as idate.
            i.putExtra("DOB", dt.getText().toString());
            startActivity(i);

        }

    }

    public void sign_in(View view) {
        Intent i = new Intent(Registration.this, Login.class);
        startActivity(i);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // The home (up) arrow closes this step and returns to the previous screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);

    }

}
