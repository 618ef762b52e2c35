/*
 * Loads a farmer list for the name passed in the launching intent and shows it in a grid. On a
 * first visit with nothing cached, a blocking progress dialog stays up while a worker thread sends
 * the request. The UI thread then stores the payload in session storage under the name plus
 * "KisaanDetails" and binds the grid. When a cached copy exists, the grid is filled from it at
 * once and a background thread refreshes the cache for a later visit. Tapping a cell's detail area
 * opens Ourfarmers with that row's fields.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;
import java.util.HashMap;

public class KisaanDetails extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kisaan_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        String Name = intent.getStringExtra("Name");
        // The title is the passed name followed by a fixed suffix, and the same name drives both
        // the request and the cache key.
        setTitle(Name + " किसान सूची");
        fetchKisanList(Name);
    }

    private void fetchKisanList(final String Name) {
        // An empty session value means nothing is cached yet. The key includes the name, so each
        // name keeps its own cached list.
        if (My.getSession(KisaanDetails.this, Name + "KisaanDetails").equals("")) {
            final ProgressDialog prog = new ProgressDialog(KisaanDetails.this);
            prog.setMessage("Please wait...");
            prog.setCanceledOnTouchOutside(false);
            prog.show();
            // The request runs on a worker thread, and views are only touched inside
            // runOnUiThread.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        HashMap<String, String> request = new HashMap();
                        request.put("Request_Id", "854199");
                        request.put("Name", Name);
                        final String status = My.webMathod(request);
                        // A reply is treated as a success only when it starts with "success". The
                        // payload is the second piece after splitting on "#pram#", so
                        // "success#pram#[...]" gives parts[1] = "[...]".
                        if (status.startsWith("success")) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    String[] parts = status.split("#pram#");
                                    final GridView grd_view = (GridView) findViewById(R.id.grd_view);
                                    // The raw payload is cached before it is parsed, so the next
                                    // visit takes the cached branch.
                                    My.setSession(KisaanDetails.this, Name + "KisaanDetails", parts[1]);
                                    ArrayList<RequestList> data = My.jsontoList(parts[1]);
                                    grd_view.setAdapter(new UserDetailsAdapter(KisaanDetails.this, data));
                                }
                            });
                        } else {
                            // Any reply not starting with "success" is shown to the user unchanged
                            // in an alert.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    My.alert(KisaanDetails.this, status);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The dialog is dismissed whether the call succeeded, returned an error
                        // text or threw.
                        prog.dismiss();
                    }
                }
            }).start();
        } else {
            // The refresh only rewrites the session value, so the grid below shows the payload
            // that was already cached.
            fetchBackgrounddata(Name);
            final GridView grd_view = (GridView) findViewById(R.id.grd_view);
            ArrayList<RequestList> data = My.jsontoList(My.getSession(KisaanDetails.this, Name + "KisaanDetails"));
            grd_view.setAdapter(new UserDetailsAdapter(KisaanDetails.this, data));
        }

    }
        // Refreshes the cached list in the background without touching the UI
        private void fetchBackgrounddata(final String Name) {
            // No dialog or alert is shown here. A failed reply or exception leaves the old cached
            // value in place.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        HashMap<String, String> request = new HashMap();
                        request.put("Request_Id", "854199");
                        request.put("Name", Name);
                        final String status = My.webMathod(request);
                        if (status.startsWith("success")) {
                            String[] parts = status.split("#pram#");
                            My.setSession(KisaanDetails.this, Name + "KisaanDetails", parts[1]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes this screen, and the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each row is a RequestList whose hasmap holds the string fields read by getView.
     */
    static class UserDetailsAdapter extends BaseAdapter {

        Context context;
        ArrayList<RequestList> data;

        public UserDetailsAdapter(Context context, ArrayList<RequestList> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public RequestList getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A row view is inflated only when none is recycled, and its holder is kept in the
            // view's tag to skip repeated lookups.
            if (view == null) {
                LayoutInflater mInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = mInflater.inflate(R.layout.template_kisaandetails, null);
                holder = new ViewHolder();
                holder.kisan_name = (TextView) view.findViewById(R.id.kisan_name);
                holder.kvk_id = (TextView) view.findViewById(R.id.kvk_id);
                holder.img_image = (ImageView) view.findViewById(R.id.img_image);
                holder.txt_id = (TextView) view.findViewById(R.id.cat_id);
                holder.more_detail = (LinearLayout) view.findViewById(R.id.more_detail);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            RequestList requestList = data.get(i);

            holder.kisan_name.setText(requestList.hasmap.get("kisan_name"));
            holder.kvk_id.setText(requestList.hasmap.get("Kid"));
            holder.txt_id.setText(requestList.hasmap.get("Kvk_name"));
            // The current row is stored on the detail area's tag, so the click handler reads the
            // row this recycled view now shows.
            holder.more_detail.setTag(requestList);
            holder.img_image.setTag(requestList.hasmap.get("ImagePath"));
            AQuery aQuery = new AQuery(context);
            // AQuery loads the image from the row's ImagePath value into the cell.
            aQuery.id(holder.img_image).image(requestList.hasmap.get("ImagePath"));

            holder.more_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RequestList requestList =(RequestList) view.getTag();
                    // The detail screen receives the row's Kvk_name, kisan_name and Kid values.
                    Intent intent = new Intent(context,Ourfarmers.class);
                    intent.putExtra("Kvk_name",requestList.hasmap.get("Kvk_name"));
                    intent.putExtra("kisan_name",requestList.hasmap.get("kisan_name"));
                    intent.putExtra("Kid",requestList.hasmap.get("Kid"));
                    context.startActivity(intent);
                }
            });

            return view;
        }

        static class ViewHolder {
            TextView kisan_name;
            TextView kvk_id;
            TextView txt_id;
            ImageView img_image;
            LinearLayout more_detail;
        }

    }
}
