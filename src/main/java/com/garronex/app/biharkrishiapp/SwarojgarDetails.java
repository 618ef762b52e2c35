/*
 * Shows the detail entries for one category and subcategory, named by the "Cat_Name" and
 * "sub_Cat_Name" extras, as HTML pages in a grid. fetchSwarojgarDetails looks up a stored value
 * under a key built from both names. When that value is empty, it shows a progress dialog, sends
 * both names to My.webMathod on a worker thread and fills the grid on the UI thread. Otherwise it
 * fills the grid at once, and fetchBackgrounddata replaces the stored value in the background.
 * UserDetailsAdapter turns each item of the list from My.jsontoList into a WebView row.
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

public class SwarojgarDetails extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swarojgar_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The subcategory name doubles as the screen title; fetchSwarojgarDetails reads the same
        // extra again for its request and key.
        String headnm=getIntent().getStringExtra("sub_Cat_Name");
        setTitle(headnm);
        fetchSwarojgarDetails();

    }

    private void fetchSwarojgarDetails() {
        final String CategoryName=getIntent().getStringExtra("Cat_Name");

        final String headnm=getIntent().getStringExtra("sub_Cat_Name");

        // Cached details are kept per category and subcategory
        String session=My.getSession(this,CategoryName+headnm+"SwarojgarDetails");
        // The key is plain concatenation with no separator, e.g. "Seeds" and "Paddy" give
        // "SeedsPaddySwarojgarDetails"; a null extra becomes the text "null". Only an empty stored
        // value selects the blocking fetch.
        if(session.equals("")) {

            // Touching outside cannot dismiss it, so the user waits until the finally block
            // dismisses it after success, failure or an exception.
            final ProgressDialog prog = new ProgressDialog(this);
            prog.setMessage("Please wait...");
            prog.setCanceledOnTouchOutside(false);
            prog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HashMap inputdata = new HashMap();

                        inputdata.put("Request_Id", "854180");
                        inputdata.put("CategoryName", CategoryName);
                        inputdata.put("Subcat", headnm);
                        final String status = My.webMathod(inputdata);
                        if (status.startsWith("success")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On "success#pram#X", index 1 is X; it is stored under the
                                    // same key before the grid is built from it, so the next visit
                                    // takes the else branch.
                                    String[] category = status.split("#pram#");
                                    My.setSession(SwarojgarDetails.this, CategoryName+headnm+"SwarojgarDetails", category[1]);
                                    GridView grd=(GridView)findViewById(R.id.grd_view);
                                    ArrayList<RequestList> requestList=My.jsontoList(category[1]);
                                    UserDetailsAdapter adp=new UserDetailsAdapter(SwarojgarDetails.this,requestList);
                                    grd.setAdapter(adp);
                                }
                            });
                        } else {
                            // A non-success reply is shown whole, prefix included, through
                            // My.alert on the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    My.alert(SwarojgarDetails.this, status);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        prog.dismiss();
                    }
                }
            }).start();
        }
        else
        {
            // Started before the grid is filled, but it only rewrites the stored value and never
            // touches the grid, so a newer reply shows only on a later visit.
            fetchBackgrounddata();
            GridView grd=(GridView)findViewById(R.id.grd_view);
            ArrayList<RequestList> requestList=My.jsontoList(My.getSession(this,CategoryName+headnm+"SwarojgarDetails"));
            UserDetailsAdapter adp=new UserDetailsAdapter(SwarojgarDetails.this,requestList);
            grd.setAdapter(adp);
        }
    }

    /**
     * Same request and key as the blocking path, with no dialog or UI work; a failure or
     * non-success reply leaves the stored value unchanged.
     */
    private void fetchBackgrounddata() {
        final String CategoryName=getIntent().getStringExtra("Cat_Name");
        final String headnm=getIntent().getStringExtra("sub_Cat_Name");
        Thread thread =new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap inputdata = new HashMap();

                    inputdata.put("Request_Id", "854180");
                    inputdata.put("CategoryName", CategoryName);
                    inputdata.put("Subcat", headnm);
                    final String status = My.webMathod(inputdata);
                    if (status.startsWith("success")) {

                        String[] category=status.split("#pram#");
                        My.setSession(SwarojgarDetails.this, CategoryName+headnm+"SwarojgarDetails", category[1]);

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
        // The up arrow closes this screen, returning to whichever activity started it.
        if(item.getItemId()==android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static, so it holds no implicit reference to the activity; it uses only the Context and list
     * it is given.
     */
    static class UserDetailsAdapter extends BaseAdapter {

        Context context;
        ArrayList<RequestList> requestLists;

        public UserDetailsAdapter(Context context, ArrayList<RequestList> userArray) {
            this.context = context;
            requestLists = userArray;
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

            // The position serves as the id, since items carry no separate id here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Rows are inflated only when no recycled view is passed in; the ViewHolder kept in
            // the tag avoids repeated findViewById calls.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.template_cropheadlistdetails,null);
                holder = new ViewHolder();

                holder.txt_msg = (WebView)convertView.findViewById(R.id.txt_wnview);
                convertView.setTag(holder);
            }
            else
                holder = (ViewHolder)convertView.getTag();
            // Each item's "sub_Cat_Name" entry is used as the HTML body of the row, not as a
            // title.
            String category = requestLists.get(position).hasmap.get("sub_Cat_Name");

            // Reapplied on every bind, recycled views included: JavaScript on, single-column
            // layout, and zoom with built-in, visible controls.
            holder.txt_msg.getSettings().setJavaScriptEnabled(true);
            holder.txt_msg.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            holder.txt_msg.getSettings().setSupportZoom(true);
            holder.txt_msg.getSettings().setBuiltInZoomControls(true);
            holder.txt_msg.getSettings().setDisplayZoomControls(true);

            // A null base URL with an explicit UTF-8 charset loads the string as a standalone HTML
            // document.
            holder.txt_msg.loadDataWithBaseURL(null, category, "text/html; charset=utf-8", "UTF-8", null);


            return convertView;
        }


        static class ViewHolder
        {
            WebView txt_msg;

        }

    }
}
