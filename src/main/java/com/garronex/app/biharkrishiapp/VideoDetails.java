/*
 * Lists videos for the crop and category passed in the intent, as a grid of heading and thumbnail
 * cells. The list comes from the cache under cropname plus catname plus a fixed suffix. If nothing
 * is cached, it is fetched on a worker thread behind a progress dialog. If a copy is cached, it is
 * shown at once and refreshed in the background. Tapping a cell reads the video URL the adapter
 * stored on that cell and opens it with an ACTION_VIEW intent.
 */
package com.garronex.app.biharkrishiapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoDetails extends AppCompatActivity {
private static final String TAG = "VideoDetails"; // for Logcat

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The crop name becomes the screen title and is also part of the request and the cache
        // key.
        String cropname = getIntent().getStringExtra("cropname");
        setTitle(cropname);

        fetchVideoDetails();

        GridView grd_view = (GridView)findViewById(R.id.grd_view);

        // The URL is read from the tag that the adapter's getView put on the cell's txt_url view,
        // not from its text, so the link never has to be shown on screen.
        grd_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> l, View v, int i, long id) {
                TextView txt_heading = (TextView) v.findViewById(R.id.txt_heading);
                TextView txt_url = (TextView) v.findViewById(R.id.txt_url);
                String heading = txt_heading.getText().toString();
                Object tag_url = txt_url.getTag();
                // Concatenating with "" turns the tag object into a plain String for parsing.
                String url_video = "" + tag_url.toString();
                Log.d("url_video", url_video);
                // An ACTION_VIEW intent with the parsed URI lets the system pick an app that can
                // open the link.
                Intent i1 = new Intent(Intent.ACTION_VIEW);
                i1.setData(Uri.parse(url_video));
                startActivity(i1);
            }
        });
    }


    private void fetchVideoDetails() {

        final String cropname = getIntent().getStringExtra("cropname");
        final String catname = getIntent().getStringExtra("catname");

        // The key joins crop, category and suffix, so "Rice" and "Pest" give
        // "RicePestYoutubeVidDetails"; the refresh method must build the same key.
        String session = My.getSession(VideoDetails.this, cropname + catname + "YoutubeVidDetails");

        if(session.equals("")) {
            final ProgressDialog prog = new ProgressDialog(this);
            prog.setMessage("Please wait...");
            prog.setCanceledOnTouchOutside(false);
            prog.show();

            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        HashMap<String, String> inputs = new HashMap<String, String>();
                        inputs.put("Request_Id", "854183");
                        inputs.put("catname",catname);
                        inputs.put("cropname",cropname);

                        String status = My.webMathod(inputs);

                        // A successful reply is "success", then "#pram#", then the payload; index
                        // 1 of the split is what gets cached and parsed.
                        if (status.startsWith("success")) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    String[] resultInArray = status.split("#pram#");
                                    GridView grd_view = (GridView) findViewById(R.id.grd_view);
                                    // Caching before binding means a second visit for the same
                                    // crop and category skips the dialog.
                                    My.setSession(VideoDetails.this, cropname + catname + "YoutubeVidDetails", resultInArray[1]);
                                    ArrayList<RequestList> Events = My.jsontoList(resultInArray[1]);
                                    grd_view.setAdapter(new UserDetailsAdapter(VideoDetails.this, Events));

                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Any reply that is not a success is shown whole in an alert.
                                    My.alert(VideoDetails.this, status);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The dialog is closed whether the request succeeded, failed, or threw an
                        // exception.
                        prog.dismiss();
                    }
                }
            });
            thread.start();
        } else {
            // The grid below is filled from the older cached copy; the refresh's result appears
            // only on a later visit.
            fetchBackgrounddata();
            GridView grd_view = (GridView) findViewById(R.id.grd_view);
            ArrayList<RequestList> Events = My.jsontoList(My.getSession(VideoDetails.this, cropname + catname + "YoutubeVidDetails"));
            grd_view.setAdapter(new UserDetailsAdapter(VideoDetails.this, Events));
        }
    }

    /**
     * Silent refresh: the same request fields, with no UI work; it replaces the cache only on a
     * "success" reply.
     */
    private void fetchBackgrounddata() {
        final String cropname = getIntent().getStringExtra("cropname");
        final String catname = getIntent().getStringExtra("catname");

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    HashMap<String, String> inputs = new HashMap<String, String>();
                    inputs.put("Request_Id", "854183");
                    inputs.put("catname", catname);
                    inputs.put("cropname", cropname);

                    String status = My.webMathod(inputs);

                    if (status.startsWith("success")) {

                        String[] resultInArray = status.split("#pram#");
                        My.setSession(VideoDetails.this, cropname+catname+"YoutubeVidDetails", resultInArray[1]);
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
     * Binds one parsed record per cell; the list passed in is used directly.
     */
    static class UserDetailsAdapter extends BaseAdapter{

        Context context;
        ArrayList<RequestList> requestLists;

        public UserDetailsAdapter(Context context,ArrayList<RequestList> Events){
            super();
            this.context=context;
            this.requestLists = Events;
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

            // A layout is inflated only for a new cell, and its views are kept in a ViewHolder in
            // the tag so recycled cells reuse them.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(
                        R.layout.template_videodetails, null);
                holder = new ViewHolder();
                holder.txt_heading=(TextView)convertView.findViewById(R.id.txt_heading);
                holder.txt_url=(TextView)convertView.findViewById(R.id.txt_url);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.video_thumbnail);

                convertView.setTag(holder);
            }
            else{
                holder=(ViewHolder)convertView.getTag();
            }

            RequestList temp = requestLists.get(position);

            // The "video_url" value is stored as a tag rather than as text, which is where the
            // grid's click listener reads it back.
            holder.txt_url.setTag(temp.hasmap.get("video_url"));
            holder.txt_heading.setText(temp.hasmap.get("heading"));

                // The thumbnail's tag holds "ImagePath", while the picture itself is loaded from
                // the separate "image" field.
                holder.thumbnail.setTag(temp.hasmap.get("ImagePath"));

                // AQuery loads the image from the URL into the ImageView, with a new AQuery
                // instance made for every cell bound.
                AQuery aq = new AQuery(context);
                aq.id(holder.thumbnail).image(
                    temp.hasmap.get("image"));
            return convertView;
        }
        /**
         * getView fills only the thumbnail, heading and url fields of this holder.
         */
        static class ViewHolder {
        WebView txt_msg;
            ImageView thumbnail;
            public CardView youtubeCardView;
            TextView txt_heading, txt_url;
        }
    }
}
