/*
 * Shows a list of rows from the server for one date, each row with a category, a question and an
 * id, and opens DrSabalAnswer for the tapped question. The date field starts at today in
 * dd/MM/yyyy form and the picker rewrites it. ndate mirrors that field and is what each request
 * sends. fetch_doctorSabal runs once from onCreate, and SaerchBydate sends the same request again
 * with whatever ndate holds at that moment. Both show a progress dialog, call the server on a new
 * thread, and hand either the parsed list or the reply text back to the main thread.
 */
package com.garronex.app.biharkrishiapp;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class DoctorSabalJabab extends AppCompatActivity {
    TextView dt, tm;
    int count = 0;
    String idate;
    int mYear, mMonth, mDay, mHour, mMinute;
    /**
     * Date text sent under the "Date" key. It is written on the main thread at start and after
     * each pick, and read by the worker thread when a request starts.
     */
    String ndate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_sabal_jabab);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Attendance History");
        dt = (TextView) findViewById(R.id.edt_Date);
        Calendar today = Calendar.getInstance();

        // The same form as a picked date, so the first load asks for today as a pick would.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");

        String date = format.format(today.getTime());

        dt.setText(date);
        // Read back from the field so ndate holds exactly the text the user sees, as it also does
        // after a pick.
        ndate = dt.getText().toString();


        LinearLayout btn_move = (LinearLayout) findViewById(R.id.my_button);
        btn_move.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dt = (TextView) findViewById(R.id.edt_Date);
                // The picker always opens on the current date, not on the date picked last.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(DoctorSabalJabab.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // The picker's month is zero-based, hence the +1, and %02d pads to
                                // two digits: dayOfMonth 5 with monthOfYear 2 gives "05/03/"
                                // followed by the year, the same form as the starting text.
                                dt.setText(String.format("%02d", dayOfMonth) + "/"
                                        + String.format("%02d", (monthOfYear + 1)) + "/" + year);
                                idate = year
                                        + String.format("%02d", monthOfYear)
                                        + String.format("%02d", dayOfMonth);
                                // A pick only updates ndate; the list keeps its old rows until
                                // SaerchBydate sends a new request.
                                ndate = dt.getText().toString();


                            }
                        }, mYear, mMonth, mDay);

                datePickerDialog.show();
            }
        });
        // First load, sent with today's date.
        fetch_doctorSabal();
    }

    private void fetch_doctorSabal() {
        final ProgressDialog prog = new ProgressDialog(this);
        prog.setMessage("Please wait...");
        prog.setCanceledOnTouchOutside(false);
        prog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> hasmap = new HashMap<String, String>();
                    hasmap.put("Request_Id", "854184");
                    hasmap.put("Date", ndate);


                    // This runs on the worker thread, so each result below goes through
                    // runOnUiThread, since views may only be changed on the main thread.
                    final String status = My.webMathod(hasmap);
                    if (status.startsWith("success")) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // A success reply carries the list after the "#pram#" marker: for
                                // "success#pram#[...]" the split gives data[1] = "[...]", which is
                                // parsed into RequestList rows.
                                String data[] = status.split("#pram#");
                                ListView menu = (ListView) findViewById(R.id.grd_view);
                                ArrayList<RequestList> list = My.jsontoList(data[1]);
                                UserDetailsAdapter ad = new UserDetailsAdapter(DoctorSabalJabab.this, list);
                                // A new adapter replaces the old one on each load, so rows from an
                                // earlier date do not remain.
                                menu.setAdapter(ad);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any reply that does not start with "success" is shown whole to
                                // the user.
                                My.alert(DoctorSabalJabab.this, status);
                            }
                        });
                    }
                } catch (Exception ex) {
                    // An exception is only printed, with no message to the user; the finally block
                    // still removes the dialog.
                    ex.printStackTrace();
                } finally {
                    prog.dismiss();
                }

            }
        }).start();
    }

    /**
     * The View argument is not used. The date comes from ndate, so the request reflects the last
     * pick.
     */
    public void SaerchBydate(View view) {
        final ProgressDialog prog = new ProgressDialog(this);
        prog.setMessage("Please wait...");
        prog.setCanceledOnTouchOutside(false);
        prog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> hasmap = new HashMap<String, String>();
                    hasmap.put("Request_Id", "854184");
                    hasmap.put("Date", ndate);


                    final String status = My.webMathod(hasmap);
                    if (status.startsWith("success")) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                String data[] = status.split("#pram#");
                                ListView menu = (ListView) findViewById(R.id.grd_view);
                                ArrayList<RequestList> list = My.jsontoList(data[1]);
                                UserDetailsAdapter ad = new UserDetailsAdapter(DoctorSabalJabab.this, list);
                                menu.setAdapter(ad);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                My.alert(DoctorSabalJabab.this, status);
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    prog.dismiss();
                }

            }
        }).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow closes this screen.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter giving one row per RequestList, reading its hasmap under the keys Cat_Name, Question
     * and Id. getItemId returns the position, as the rows carry no other id here.
     */
    static class UserDetailsAdapter extends BaseAdapter {
        ArrayList<RequestList> requestLists;
        Context context;

        public UserDetailsAdapter(Context context, ArrayList<RequestList> requestLists) {
            this.context = context;
            this.requestLists = requestLists;
        }

        @Override
        public int getCount() {
            return requestLists.size();
        }

        @Override
        public RequestList getItem(int position) {

            return requestLists.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder holder;
            // A row is inflated only when no recycled view is given. Its TextViews are then kept
            // in a ViewHolder stored as the view's tag, so recycled rows skip the lookups.
            if (vi == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                vi = inflater.inflate(R.layout.template_doctorsabal, null);

                holder = new ViewHolder();
                holder.txt_catname = (TextView) vi.findViewById(R.id.txt_catname);
                holder.txt_Sabalname = (TextView) vi.findViewById(R.id.txt_Sabalname);
                holder.txt_id = (TextView) vi.findViewById(R.id.txt_id);


                vi.setTag(holder);

            } else
                holder = (ViewHolder) vi.getTag();
            final RequestList lst = requestLists.get(position);
            holder.txt_catname.setText(lst.hasmap.get("Cat_Name"));
            holder.txt_Sabalname.setText(lst.hasmap.get("Question"));
            // The row's RequestList goes on the question view's tag and the click handler reads it
            // from there, so a recycled view opens the question it shows now.
            holder.txt_Sabalname.setTag(lst);
            holder.txt_id.setText(lst.hasmap.get("Id"));

            // The listener is set again on every bind, and only the question text is clickable.
            // The extra keys cat_nm, sabal_nm and Id must match what DrSabalAnswer reads.
            holder.txt_Sabalname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RequestList lst = (RequestList) v.getTag();
                    String catname = lst.hasmap.get("Cat_Name");
                    String sabalname = lst.hasmap.get("Question");
                    String id = lst.hasmap.get("Id");
                    Intent i = new Intent(context,DrSabalAnswer.class);
                    i.putExtra("cat_nm",catname);
                    i.putExtra("sabal_nm",sabalname);
                    i.putExtra("Id",id);
                    context.startActivity(i);

                }
            });

            return vi;
        }


        static class ViewHolder {
            TextView txt_catname, txt_Sabalname,txt_id;
            ImageView img_image;
        }
    }
}
