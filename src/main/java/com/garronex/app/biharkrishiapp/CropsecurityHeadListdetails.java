/*
 * Shows the detail entries for one crop head in a grid, fed by crop, category and head from the
 * launching Intent. Each entry has an HTML body in a WebView and either a video thumbnail or a
 * fallback image. The list is requested with its own Request_Id and cached under crop + category +
 * head + "cshl", and the suffix keeps these entries apart from other screens' keys. A cache miss
 * loads behind a progress dialog; a hit binds the cached list at once and refreshes the cache on a
 * background thread. Tapping a grid item or the thumbnail frame opens the row's video_url.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;
import java.util.HashMap;

public class CropsecurityHeadListdetails extends AppCompatActivity {
    /**
     * Static so the static adapter can use it as the fallback image; all instances share it, and
     * the latest onCreate's "img" extra wins.
     */
    static String commnImg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropsecurity_head_listdetails);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Enables the up arrow handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String name = getIntent().getStringExtra("headnm");
        setTitle(name);
        // Must be set before the fetch, since a cache hit builds rows immediately.
        commnImg=getIntent().getStringExtra("img");
        fetchCropHeadListDetails();
        GridView gridView = (GridView) findViewById(R.id.grd_view);
        // Handles taps on a row outside the thumbnail frame, which has its own listener set in
        // getView.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // txt_url's tag is the row's RequestList, set in getView; its video_url is opened.
                TextView txtview = (TextView) view.findViewById(R.id.txt_url);
                String url = ((RequestList) txtview.getTag()).hasmap.get("video_url");
                // ACTION_VIEW lets the system choose an app for the URL.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url)));

            }
        });
    }

    /**
     * Decides between a blocking first load and cached display plus refresh, based only on whether
     * the cache entry is empty.
     */
    private void fetchCropHeadListDetails() {
        final String cropName = getIntent().getStringExtra("crop_name");
        final String CategoryName = getIntent().getStringExtra("category_name");
        final String headnm = getIntent().getStringExtra("headnm");
        // The order differs from the category-first key on the sibling screen. Crop "Wheat",
        // category "Rabi" and head "Pests" give "WheatRabiPestscshl".
        String session = My.getSession(CropsecurityHeadListdetails.this, cropName + CategoryName + headnm + "cshl");
        if (session.equals("")) {
            final ProgressDialog prog = new ProgressDialog(this);
            prog.setMessage("Please wait...");
            prog.setCanceledOnTouchOutside(false);
            prog.show();
            // Work runs off the UI thread; results reach the views through runOnUiThread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HashMap<String, String> map = new HashMap<>();
                        // The same fixed Request_Id and parameters are used by
                        // fetchBackgrounddata, so both load the same list.
                        map.put("Request_Id", "854173");
                        map.put("cropName", cropName);
                        map.put("CategoryName", CategoryName);
                        map.put("Headnm", headnm);
                        final String status = My.webMathod(map);
                        // Any other reply is shown unchanged in an alert and nothing is cached.
                        if (status.startsWith("success")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // "success#pram#[...]" splits so ss[1] is the JSON.
                                    String[] ss = status.split("#pram#");
                                    GridView grid = (GridView) findViewById(R.id.grd_view);
                                    // The key must match the one read at the top of this method,
                                    // suffix included, or every visit would take the slow path.
                                    My.setSession(CropsecurityHeadListdetails.this, cropName + CategoryName + headnm + "cshl", ss[1]);
                                    ArrayList<RequestList> requestLists = My.jsontoList(ss[1]);
                                    grid.setAdapter(new UserDetailsAdapter(CropsecurityHeadListdetails.this, requestLists));

                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    My.alert(CropsecurityHeadListdetails.this, status);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Only logged; the finally still dismisses the dialog and no grid is
                        // bound.
                        e.printStackTrace();
                    } finally {
                        // Runs on every outcome of the try block.
                        prog.dismiss();
                    }
                }
            });
            thread.start();

        } else {
            // The refresh starts before binding, but the grid is filled from the current cache, so
            // refreshed data shows only on a later visit.
            fetchBackgrounddata(cropName, CategoryName);
            GridView grid = (GridView) findViewById(R.id.grd_view);
            ArrayList<RequestList> requestLists = My.jsontoList(My.getSession(CropsecurityHeadListdetails.this,cropName + CategoryName + headnm + "cshl"));
            grid.setAdapter(new UserDetailsAdapter(CropsecurityHeadListdetails.this, requestLists));

        }
    }

    // Refreshes the cached list without blocking the UI
    private void fetchBackgrounddata(final String cropName, final String CategoryName) {
        // headnm is fetched again because only crop and category are parameters; it completes the
        // same key as in fetchCropHeadListDetails.
        final String headnm = getIntent().getStringExtra("headnm");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("Request_Id", "854173");
                    map.put("cropName", cropName);
                    map.put("CategoryName", CategoryName);
                    map.put("Headnm", headnm);
                    final String status = My.webMathod(map);
                    // A failed refresh is ignored and the old entry stays.
                    if (status.startsWith("success")) {

                        String[] ss = status.split("#pram#");

                            // Updates only the cache; the grid already on screen keeps the list it
                            // was bound with.
                            My.setSession(CropsecurityHeadListdetails.this, cropName + CategoryName + headnm + "cshl", ss[1]);


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }


    /**
     * Binds RequestList rows to the shared detail template. Position serves as both index and id.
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
            // View-holder pattern: inflate and look up subviews once, then reuse them through the
            // view's tag.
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
            // The row's RequestList goes into tags so both click paths read the data of the row
            // currently shown.
            holder.txt_url.setTag(requestList);
            holder.frm_lay.setTag(requestList);
            holder.thumbnail.setTag(requestList.hasmap.get("images"));
            String images=requestList.hasmap.get("images");
            // The server marks a missing image with the text "null". The frame is then hidden and
            // commnImg shown instead.
            if (images.equals("null")){
                holder.frm_lay.setVisibility(View.GONE);
                holder.img_notfound.setVisibility(View.VISIBLE);
                AQuery a= new AQuery(context);
                a.id(holder.img_notfound).image(CropsecurityHeadListdetails.commnImg);
            }else
            {
                // Both views are set explicitly because a recycled view may carry the other state.
                holder.img_notfound.setVisibility(View.GONE);
                holder.frm_lay.setVisibility(View.VISIBLE);
                new AQuery(context).id(holder.thumbnail).image(images);
            }

            String html = requestList.hasmap.get("Crop_Head_Details");
            // Reapplied on each bind; it enables JavaScript, single-column layout and zoom with
            // visible controls.
            holder.txt_msg.getSettings().setJavaScriptEnabled(true);
            holder.txt_msg.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            holder.txt_msg.getSettings().setSupportZoom(true);
            holder.txt_msg.getSettings().setBuiltInZoomControls(true);
            holder.txt_msg.getSettings().setDisplayZoomControls(true);
            // Loads the HTML with no base URL or history URL, as UTF-8 text/html.
            holder.txt_msg.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "UTF-8", null);
            // Replaces the previous listener on each bind and reads the row from the tag, so
            // recycled views open the right video.
            holder.frm_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RequestList requestList1 = (RequestList) v.getTag();
                    String video_url=requestList1.hasmap.get("video_url");
                    // A "null" video_url means no video, so the tap is ignored.
                    if (!video_url.equals("null")){context.startActivity(new Intent(Intent.ACTION_VIEW,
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
        // Up arrow closes the screen, then falls through to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
}
}
