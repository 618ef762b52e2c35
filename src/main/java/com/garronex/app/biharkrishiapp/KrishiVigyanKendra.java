/*
 * Lists records by their "Name" field in a grid and opens KirshiVigyanSec when a name is tapped.
 * fetchKrishiVigyanKendra reads a stored copy under the "Name" extra plus "kvc". When that is
 * empty, it calls My.webMathod with a fixed Request_Id on a worker thread behind a progress
 * dialog, stores the payload and sets the adapter on the UI thread. Otherwise it fills the grid
 * from the stored copy at once while fetchBackgrounddata refreshes it for the next visit. The
 * request carries no name, so the extra only separates stored copies.
 */
package com.garronex.app.biharkrishiapp;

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
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class KrishiVigyanKendra extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_krishi_vigyan_kendra);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Used only to build the storage key; a missing extra is null, and null + "kvc" yields the
        // key "nullkvc".
        final String Name = getIntent().getStringExtra("Name");
        setTitle("कृषि-विज्ञान केंद्र");
        fetchKrishiVigyanKendra(Name);
    }

    private void fetchKrishiVigyanKendra(final String Name) {
        // An empty string for the key means nothing is stored yet, so the path that waits behind a
        // dialog runs.
        if (My.getSession(KrishiVigyanKendra.this, Name + "kvc").equals("")) {
            final ProgressDialog prog = new ProgressDialog(this);
            prog.setMessage("Please wait...");
            prog.setCanceledOnTouchOutside(false);
            prog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HashMap<String, String> param = new HashMap<>();
                        // fetchBackgrounddata sends the same Request_Id, so changing one means
                        // changing both.
                        param.put("Request_Id", "854164");
                        final String status = My.webMathod(param);
                        if (status.startsWith("success")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String[] splite = status.split("#pram#");
                                    GridView gridView = (GridView) findViewById(R.id.grd_view);
                                    // Saved before parsing, so the next visit takes the
                                    // stored-copy path even if the list is empty.
                                    My.setSession(KrishiVigyanKendra.this, Name + "kvc", splite[1]);
                                    final ArrayList<RequestList> requestLists = My.jsontoList(splite[1]);
                                    gridView.setAdapter(new UserDetailsAdapter(KrishiVigyanKendra.this, requestLists));

                                }
                            });
                        } else {
                            // A non-success reply is shown through My.alert, posted to the UI
                            // thread because it works with the activity's views.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    My.alert(KrishiVigyanKendra.this, status);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Dismissed on every exit from the try, including exceptions that are only
                        // logged.
                        prog.dismiss();
                    }

                }
            }).start();
        } else {
            // The refresh writes later, so the grid below shows the previously stored copy and a
            // fresh one appears only on a later visit.
            fetchBackgrounddata();
            GridView gridView = (GridView) findViewById(R.id.grd_view);
            ArrayList<RequestList> requestLists = My.jsontoList(My.getSession(KrishiVigyanKendra.this, Name + "kvc"));
            gridView.setAdapter(new UserDetailsAdapter(KrishiVigyanKendra.this, requestLists));
        }
    }

    /**
     * Repeats the request off the UI thread and overwrites the stored copy only on a "success"
     * reply; views are not touched.
     */
    private void fetchBackgrounddata() {
        final String Name = getIntent().getStringExtra("Name");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("Request_Id", "854164");
                    String status = My.webMathod(param);
                    if (status.startsWith("success")) {
                        String[] splite = status.split("#pram#");
                        My.setSession(KrishiVigyanKendra.this, Name + "kvc", splite[1]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow closes this screen; other items keep the superclass handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * One cell per record; each cell shows the record's "Name" and opens the next screen from its
     * click listener.
     */
    static class UserDetailsAdapter extends BaseAdapter {
        Context context;
        ArrayList<RequestList> requestLists;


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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only new cells are inflated and have their views looked up; recycled cells reuse the
            // ViewHolder kept in their tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.template_krishivigyan, null);

                holder = new ViewHolder();
                holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
                holder.txt_id = (TextView) convertView.findViewById(R.id.txt_txt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            RequestList contact = requestLists.get(position);
            holder.txt_name.setText(contact.hasmap.get("Name"));
            // The listener reads the record back from the clicked view's tag rather than from the
            // position.
            holder.txt_name.setTag(contact);
            holder.txt_id.setTag(contact);
            holder.txt_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RequestList reqlist = (RequestList) v.getTag();
                    String Name = reqlist.hasmap.get("Name");
                    String id = reqlist.hasmap.get("Id");

                    // Forwards the record's "Id" and "Name" as the extras "id" and "Name"; only
                    // the name text responds to taps.
                    Intent i = new Intent(context, KirshiVigyanSec.class);
                    i.putExtra("id", id);
                    i.putExtra("Name", Name);
                    context.startActivity(i);
                }
            });
            return convertView;
        }


        @Override
        public long getItemId(int position) {
            // The position doubles as the id.
            return position;
        }


        @SuppressWarnings("CanBeFinal")
        static class ViewHolder {
            TextView txt_name, txt_id;

        }
    }
}
