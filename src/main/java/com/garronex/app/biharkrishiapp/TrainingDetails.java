/*
 * Shows the training details for one month and one KVK name, both passed in the launching intent,
 * as a grid of HTML cells. A cached payload is looked up under a key built from those two values.
 * With no cached payload, a progress dialog is shown while a worker thread asks My.webMathod for
 * the data, stores the reply and fills the grid. With a cached payload, the grid is filled at once
 * from the cache, and a silent background request rewrites the cache for the next visit.
 */
package com.garronex.app.biharkrishiapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.HashMap;

public class TrainingDetails extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The up arrow enabled here is handled in onOptionsItemSelected, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fetchTrainingDetails();
    }

    private void fetchTrainingDetails() {
        // Both extras are joined with a fixed suffix to form the cache key, so "March" and "KVK1"
        // give "MarchKVK1traning_detal"; the same three parts must be used wherever this cache is
        // read or written.
        final String month_name = getIntent().getStringExtra("MonthName");
        final String kvk_name=getIntent().getStringExtra("KvkName");

        String session = My.getSession(TrainingDetails.this,month_name+kvk_name+"traning_detal");

        // An empty stored value takes the blocking path with the dialog; any other value is
        // rendered from the cache without waiting for the network.
        if(session.equals("")) {
            final ProgressDialog prog = new ProgressDialog(this);
            prog.setMessage("Please wait...");
            prog.setCanceledOnTouchOutside(false);
            prog.show();

            // The request runs off the main thread, and every view change is posted back through
            // runOnUiThread, because views may only be touched on the UI thread.
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        HashMap<String, String> inputs = new HashMap<String, String>();
                        inputs.put("Request_Id", "854195");
                        inputs.put("Month_Name", month_name);
                        inputs.put("KVKName", kvk_name);
                        // A reply that starts with "success" carries its JSON payload after the
                        // "#pram#" separator; any other reply is shown to the user as an error.
                        String status = My.webMathod(inputs);

                        if (status.startsWith("success")) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // For "success#pram#[...]" the split gives {"success",
                                    // "[...]"}, so index 1 is the payload that gets cached and
                                    // parsed.
                                    String[] resultInArray = status.split("#pram#");
                                    // The payload is stored before the grid is bound, so the next
                                    // opening for the same month and KVK takes the cached path.
                                    My.setSession(TrainingDetails.this, month_name+kvk_name+"traning_detal", resultInArray[1]);
                                    GridView grd_view = (GridView) TrainingDetails.this.findViewById(R.id.grd_view);
                                    ArrayList<RequestList> Events = My.jsontoList(resultInArray[1]);
                                    grd_view.setAdapter(new UserDetailsAdapter(TrainingDetails.this, Events));

                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The whole reply text, not only a message part, is shown in
                                    // the alert.
                                    My.alert(TrainingDetails.this, status);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The dialog is dismissed in every case, including success, a non-success
                        // reply, or an exception thrown while fetching.
                        prog.dismiss();
                    }
                }
            });
            thread.start();
        }
        else {
            // The refresh only rewrites the stored value, so the grid bound just below keeps
            // showing the older cached data until the screen is opened again.
            fetchBackgrounddata();

            GridView grd_view = (GridView) findViewById(R.id.grd_view);
            ArrayList<RequestList> Events = My.jsontoList(My.getSession(TrainingDetails.this, month_name+kvk_name+"traning_detal"));
            grd_view.setAdapter(new UserDetailsAdapter(TrainingDetails.this, Events));
        }
    }

    /**
     * Sends the same request as the blocking path, but with no dialog, alert or view update; a
     * failed request leaves the old cached value in place.
     */
    private void fetchBackgrounddata() {
        final String month_name = getIntent().getStringExtra("MonthName");
        final String kvk_name=getIntent().getStringExtra("KvkName");

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    HashMap<String, String> inputs = new HashMap<String, String>();
                    inputs.put("Request_Id", "854195");
                    inputs.put("Month_Name", month_name);
                    inputs.put("KVKName", kvk_name);
                    String status = My.webMathod(inputs);

                    if (status.startsWith("success")) {

                        String[] resultInArray = status.split("#pram#");
                        My.setSession(TrainingDetails.this, month_name + kvk_name + "traning_detal", resultInArray[1]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Turns each parsed record into one grid cell; the list is kept by reference, not copied.
     */
    static class UserDetailsAdapter extends BaseAdapter {
        Context context;
        ArrayList<RequestList> requestLists;



        public UserDetailsAdapter(Context context, ArrayList<RequestList> Events) {
            super();
            this.context = context;
            this.requestLists = Events;


        }

        public int getCount() {
            return requestLists.size();
        }


        public RequestList getItem(int position) {
            return requestLists.get(position);

        }
        public long getItemId(int position) {
            return position;
        }


        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A cell is inflated only when no recycled view is offered; the holder is kept in the
            // view's tag, so recycled cells skip the findViewById lookups.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(
                        R.layout.template_animalheadlistdetails, null);
                holder = new ViewHolder();
                holder.txt_msg=(WebView)convertView.findViewById(R.id.txt_msg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each record's "Details" field holds the HTML that fills the cell's WebView.
            String ll = requestLists.get(position).hasmap.get("Details");

            holder.txt_msg.getSettings().setJavaScriptEnabled(true);
            holder.txt_msg.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            holder.txt_msg.getSettings().setSupportZoom(true);
            holder.txt_msg.getSettings().setBuiltInZoomControls(true);
            holder.txt_msg.getSettings().setDisplayZoomControls(true);
            // The HTML is loaded with no base URL, using the UTF-8 encoding declared in both the
            // MIME type and the encoding argument.
            holder.txt_msg.loadDataWithBaseURL(null, ll, "text/html; charset=utf-8", "UTF-8", null);


            return convertView;
        }

        static class ViewHolder {
            WebView txt_msg;
            }
    }
}
