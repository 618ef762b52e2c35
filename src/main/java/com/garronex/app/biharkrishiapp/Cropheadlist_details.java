/*
 * Shows the detail entries for one crop head in a grid, using the crop, category and head passed
 * in the launching Intent. Each entry has an HTML body in a WebView and either a tappable video
 * thumbnail or a shared fallback image. Data comes from My.webMathod as a reply that starts with
 * "success" and carries JSON after "#pram#". That JSON is cached with My.setSession under category
 * + crop + head and turned into RequestList rows by My.jsontoList. On a cache miss the list is
 * fetched on a worker thread behind a progress dialog; on a hit the cached list is bound at once
 * while a second thread refreshes the cache.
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

public class Cropheadlist_details extends AppCompatActivity {
    /**
     * Static so the static adapter can read it without holding the activity. All instances share
     * it, so the latest onCreate decides the fallback image every row uses.
     */
    static String commnImg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropheadlist_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        String name = getIntent().getStringExtra("headnm");
        // The head name doubles as the screen title and as part of the cache key.
        setTitle(name);
        // Must be assigned before fetchCropHeadListDetails, because the cache-hit branch binds the
        // adapter, and so builds rows, straight away.
        commnImg = getIntent().getStringExtra("img");
        fetchCropHeadListDetails();

    }

    /**
     * Chooses between a blocking first load and a cached load with silent refresh. The choice
     * depends only on whether the cache entry for this category, crop and head is empty.
     */
    private void fetchCropHeadListDetails() {

        final String cropName = getIntent().getStringExtra("crop_name");
        final String CategoryName = getIntent().getStringExtra("category_name");
        final String headnm = getIntent().getStringExtra("headnm");
        // The key is the three extras joined with no separator. Category "Rabi", crop "Wheat" and
        // head "Sowing" give "RabiWheatSowing". An empty string means nothing is cached yet.
        String session = My.getSession(Cropheadlist_details.this, CategoryName + cropName + headnm);
        if (session.equals("")) {
            // The dialog only covers the first load; the cached branch shows none.
            final ProgressDialog prog = new ProgressDialog(this);
            prog.setMessage("Please wait...");
            prog.setCanceledOnTouchOutside(false);
            prog.show();
            // The request runs off the UI thread; every view change is posted back through
            // runOnUiThread, since views may only be touched on the UI thread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HashMap<String, String> map = new HashMap<>();
                        // The same fixed Request_Id and parameters are sent by
                        // fetchBackgrounddata, so both fetch the same list.
                        map.put("Request_Id", "854156");
                        map.put("cropName", cropName);
                        map.put("CategoryName", CategoryName);
                        map.put("Headnm", headnm);
                        final String status = My.webMathod(map);
                        // Any reply not starting with "success" is shown to the user unchanged in
                        // an alert, and the cache is left untouched.
                        if (status.startsWith("success")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A reply "success#pram#[...]" splits into ["success",
                                    // "[...]"], so ss[1] is the JSON list.
                                    String[] ss = status.split("#pram#");
                                    GridView grid = (GridView) findViewById(R.id.grd_view);
                                    // The JSON is cached before it is parsed, so the next visit
                                    // takes the cached branch.
                                    My.setSession(Cropheadlist_details.this, CategoryName + cropName + headnm, ss[1]);
                                    ArrayList<RequestList> requestLists = My.jsontoList(ss[1]);
                                    grid.setAdapter(new UserDetailsAdapter(Cropheadlist_details.this, requestLists));

                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    My.alert(Cropheadlist_details.this, status);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Exceptions are only logged; no grid is bound, but the finally block
                        // still removes the dialog.
                        e.printStackTrace();
                    } finally {
                        // Runs on success, on a server error and on an exception, so the dialog
                        // never stays up.
                        prog.dismiss();
                    }
                }
            });
            thread.start();

        } else {
            // The refresh is started before binding, but the grid is filled from the cache as it
            // is now. Data refreshed by the thread shows only on a later visit.
            fetchBackgrounddata(cropName, CategoryName);
            GridView grid = (GridView) findViewById(R.id.grd_view);
            ArrayList<RequestList> requestLists = My.jsontoList(My.getSession(Cropheadlist_details.this, CategoryName + cropName + headnm));
            grid.setAdapter(new UserDetailsAdapter(Cropheadlist_details.this, requestLists));

        }


    }

    // Refreshes the cached list without blocking the UI
    private void fetchBackgrounddata(final String cropName, final String CategoryName) {
        // headnm is read from the Intent again because only crop and category are passed in. The
        // key below must match fetchCropHeadListDetails exactly, in the order category + crop +
        // head.
        final String headnm = getIntent().getStringExtra("headnm");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("Request_Id", "854156");
                    map.put("cropName", cropName);
                    map.put("CategoryName", CategoryName);
                    map.put("Headnm", headnm);
                    final String status = My.webMathod(map);
                    // A failed refresh is ignored and the old cached list stays in place.
                    if (status.startsWith("success")) {

                        String[] ss = status.split("#pram#");

                            // Only the cache is written here; the grid already on screen is not
                            // rebound.
                            My.setSession(Cropheadlist_details.this, CategoryName + cropName + headnm, ss[1]);


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }


    /**
     * Binds RequestList rows to the detail template. The list reference is kept as given, and
     * position is used directly as both index and item id.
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
            // View-holder pattern: a row is inflated and its subviews looked up once, then reused
            // through the tag when the grid recycles the view.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.template_cropheadlistdetails, null);
                holder = new ViewHolder();
                holder.txt_msg = (WebView) convertView.findViewById(R.id.txt_wnview);
                holder.txt_heading = (TextView) convertView.findViewById(R.id.txt_heading);
                holder.txt_url = (TextView) convertView.findViewById(R.id.txt_url);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.video_thumbnail);
                holder.frm_lay = (FrameLayout) convertView.findViewById(R.id.frm_lay);
                holder.img_notfound = (ImageView) convertView.findViewById(R.id.img_notfound);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            RequestList requestList = requestLists.get(position);
            // The row's RequestList is stored in view tags so click handlers read the data of the
            // row currently shown, not of a position captured earlier.
            holder.txt_url.setTag(requestList);

            holder.frm_lay.setTag(requestList);
            holder.thumbnail.setTag(requestList.hasmap.get("images"));
            String images = requestList.hasmap.get("images");
            // The server sends the literal text "null" when there is no image. In that case the
            // video frame is hidden and the shared commnImg is shown in its place.
            if (images.equals("null")) {
                holder.frm_lay.setVisibility(View.GONE);
                holder.img_notfound.setVisibility(View.VISIBLE);
                AQuery a = new AQuery(context);
                // AQuery loads the image URL into the view.
                a.id(holder.img_notfound).image(Cropheadlist_details.commnImg);
            } else {
                holder.img_notfound.setVisibility(View.GONE);
                holder.frm_lay.setVisibility(View.VISIBLE);
                // Visibility is set in both branches because a recycled view may still hold the
                // other state from its last row.
                new AQuery(context).id(holder.thumbnail).image(requestList.hasmap.get("images"));

            }

            String html = requestList.hasmap.get("Crop_Head_Details");
            // The settings are applied on every bind; they enable JavaScript, single-column layout
            // and zoom with on-screen controls.
            holder.txt_msg.getSettings().setJavaScriptEnabled(true);
            holder.txt_msg.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            holder.txt_msg.getSettings().setSupportZoom(true);
            holder.txt_msg.getSettings().setBuiltInZoomControls(true);
            holder.txt_msg.getSettings().setDisplayZoomControls(true);
            // The HTML is loaded with no base URL or history URL, declared as UTF-8 text/html.
            holder.txt_msg.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "UTF-8", null);
            // A fresh listener replaces the previous one on each bind. It reads the row from the
            // clicked view's tag, which was set above.
            holder.frm_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RequestList requestList1 = (RequestList) v.getTag();
                    String video_url = requestList1.hasmap.get("video_url");
                    // A video_url of "null" means no video, so the tap does nothing.
                    if (!video_url.equals("null")) {
                        // ACTION_VIEW hands the URL to whichever app the system picks to view it.
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(video_url)));
                    }
                }
            });

            return convertView;
        }

        static class ViewHolder {
            TextView txt_heading;
            WebView txt_msg;
            TextView txt_url;
            ImageView thumbnail;
            FrameLayout frm_lay;
            ImageView img_notfound;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen; after finish() the call still falls through to
        // super.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
