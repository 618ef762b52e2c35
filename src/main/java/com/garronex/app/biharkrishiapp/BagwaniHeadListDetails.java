/*
 * Shows the detail entries of one head as rows, each with an HTML body, a picture and an optional
 * video link. The crop, category and head names from the intent make up both the request and the
 * cache key. fetchBagwaniHeadListDetails binds the cached JSON at once and refreshes it through
 * fetchBackgrounddata; with no cache, it first fetches the list behind a progress dialog. The
 * intent's img path is kept in the static commnImg, which UserDetailsAdapter shows for entries
 * without their own picture, so onCreate sets it before the adapter is created.
 */
package com.garronex.app.biharkrishiapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;
import java.util.HashMap;

public class BagwaniHeadListDetails extends AppCompatActivity {
    /**
     * Static so the static nested adapter can read it; all instances of this screen share it, and
     * it holds the value set by the most recent onCreate.
     */
    static String commnImg ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bagwani_head_list_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String headnm = getIntent().getStringExtra("headnm");
        setTitle(headnm);
        // Set before fetchBagwaniHeadListDetails, whose cached branch creates the adapter right
        // away.
        commnImg = getIntent().getStringExtra("img");

        fetchBagwaniHeadListDetails();
    }

    private void fetchBagwaniHeadListDetails() {
        final String cropName = getIntent().getStringExtra("crop_name");
        final String CategoryName = getIntent().getStringExtra("category_name");
        final String headnm = getIntent().getStringExtra("headnm");
        // Example key: crop "Mango", category "Fruit" and head "Pruning" give
        // "MangoFruitPruningBagwaniListDetails", so each head of each crop and category is cached
        // separately.
        String session = My.getSession(BagwaniHeadListDetails.this, cropName + CategoryName+headnm + "BagwaniListDetails");
        if (session.equals("")) {
            final ProgressDialog prog = new ProgressDialog(BagwaniHeadListDetails.this);
            prog.setMessage("Please wait...");
            prog.setCanceledOnTouchOutside(false);
            prog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HashMap<String, String> hashMap = new HashMap<>();
                        // Besides the fixed Request_Id, the head name is sent as Headnm.
                        // fetchBackgrounddata sends the same four entries, so both paths fill one
                        // cache entry.
                        hashMap.put("Request_Id", "854170");
                        hashMap.put("cropName", cropName);
                        hashMap.put("CategoryName", CategoryName);
                        hashMap.put("Headnm",headnm);
                        final String status = My.webMathod(hashMap);
                        // Only a reply starting with "success" is parsed; any other reply text is
                        // shown unchanged in an alert.
                        if (status.startsWith("success")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // pram[1], the text after the first "#pram#", is the entry
                                    // list as JSON. It is stored under the key before parsing, so
                                    // later visits take the cached branch.
                                    String[] pram = status.split("#pram#");
                                    final GridView grd_view = (GridView) findViewById(R.id.grd_view);
                                    My.setSession(BagwaniHeadListDetails.this, cropName + CategoryName+ headnm + "BagwaniListDetails", pram[1]);
                                    ArrayList<RequestList> requestlistArray = My.jsontoList(pram[1]);
                                    grd_view.setAdapter(new UserDetailsAdapter(BagwaniHeadListDetails.this, requestlistArray));
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    My.alert(BagwaniHeadListDetails.this, status);
                                }
                            });
                        }
                    } catch (Exception ex) {
                        // After an exception the list stays empty and no message is shown.
                        ex.printStackTrace();
                    } finally {
                        // Runs on the worker thread in every outcome, including an exception.
                        prog.dismiss();
                    }

                }
            }).start();
        } else {
            // Show the cached list right away and refresh the cache in the background
            fetchBackgrounddata(cropName, CategoryName);
            GridView grd_view = (GridView) findViewById(R.id.grd_view);
            ArrayList<RequestList> requestlistArray = My.jsontoList(My.getSession(BagwaniHeadListDetails.this, cropName + CategoryName +headnm + "BagwaniListDetails"));
            // The rows show the cache as read when the screen opened; the refreshed copy written
            // in the background appears only on a later visit.
            grd_view.setAdapter(new UserDetailsAdapter(BagwaniHeadListDetails.this, requestlistArray));
        }

    }

    /**
     * Reads the head name from the intent itself instead of taking it as a parameter. The request
     * and key it builds match the first-load path, so a success only replaces that cache entry and
     * never updates the visible list. Failures are silent.
     */
    private void fetchBackgrounddata(final String cropName, final String CategoryName) {
        final String headnm = getIntent().getStringExtra("headnm");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("Request_Id", "854170");
                    hashMap.put("cropName", cropName);
                    hashMap.put("CategoryName", CategoryName);
                    hashMap.put("Headnm",headnm);
                    final String status = My.webMathod(hashMap);
                    if (status.startsWith("success")) {
                        String[] pram = status.split("#pram#");
                        My.setSession(BagwaniHeadListDetails.this, cropName + CategoryName + headnm + "BagwaniListDetails", pram[1]);
                    }
                } catch (Exception ea) {
                    ea.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Inflates template_cropheadlistdetails for each entry and keeps its views in a ViewHolder
     * stored as the row's tag, so recycled rows skip findViewById.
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
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.template_cropheadlistdetails,
                        null);
                holder = new ViewHolder();
                holder.txt_msg = (WebView) convertView.findViewById(R.id.txt_wnview);
                holder.txt_heading = (TextView) convertView.findViewById(R.id.txt_heading);
                holder.txt_url = (TextView) convertView.findViewById(R.id.txt_url);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.video_thumbnail);
                holder.frm_lay = (FrameLayout) convertView.findViewById(R.id.frm_lay);
                holder.img_notfound=(ImageView) convertView.findViewById(R.id.img_notfound);

                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            final RequestList requestlist = requestLists.get(position);
            // The frame holds the entry as its tag so the click listener reads the entry currently
            // bound. The thumbnail's tag holds only the image path.
            holder.txt_url.setTag(requestlist);
            holder.frm_lay.setTag(requestlist);
            holder.thumbnail.setTag(requestlist.hasmap.get("images"));
            // Without an image the video frame is hidden and the common image is shown instead
            if (requestlist.hasmap.get("images").equals("null"))
            {  holder.frm_lay.setVisibility(View.GONE);
                holder.img_notfound.setVisibility(View.VISIBLE);
                AQuery aQuery = new AQuery(context);
                // commnImg is the image path this screen received as img.
                aQuery.id(holder.img_notfound).image(commnImg);
            }
            else

            {   holder.img_notfound.setVisibility(View.GONE);
                // Each branch sets both visibility flags, because a recycled row may have last
                // shown the other case.
                holder.frm_lay.setVisibility(View.VISIBLE);
                AQuery aQuery = new AQuery(context);
                aQuery.id(holder.thumbnail).image(requestlist.hasmap.get("images"));
            }
            // Head_Details holds the entry's body as HTML markup.
            String html_data = requestlist.hasmap.get("Head_Details");
            // The settings are applied again on every bind: JavaScript is enabled for the HTML,
            // the single-column layout fits the content to the view's width, and built-in zoom
            // controls are shown.
            holder.txt_msg.getSettings().setJavaScriptEnabled(true);
            holder.txt_msg.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            holder.txt_msg.getSettings().setSupportZoom(true);
            holder.txt_msg.getSettings().setBuiltInZoomControls(true);
            holder.txt_msg.getSettings().setDisplayZoomControls(true);
            // loadDataWithBaseURL replaces the page on every bind, so a recycled row never keeps the previous
            // row's text.
            holder.txt_msg.loadDataWithBaseURL(null, html_data, "text/html; charset=utf-8", "UTF-8", null);
            // A tap on the picture frame opens video_url with ACTION_VIEW, letting the system
            // choose an app. An entry whose url is the string "null" does nothing when tapped.
            holder.frm_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RequestList rlist = (RequestList) v.getTag();

                    if (!rlist.hasmap.get("video_url").equals("null"))
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(rlist.hasmap.get("video_url"))));
                }
            });

            return convertView;
        }

        static class ViewHolder {
            FrameLayout frm_lay;
            WebView txt_msg;
            TextView txt_heading, txt_url;
            ImageView thumbnail,img_notfound;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes this screen; the super call still runs for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
