/*
 * Shows the detail entries for one animal head, each row rendering HTML text in a WebView with an
 * optional image frame that can open a video link. The animal name, category name and head name
 * from the intent form both the request and the storage key. An empty stored value triggers a
 * blocking fetch on a worker thread; otherwise the stored JSON is bound immediately and refreshed
 * in the background for later visits. The img extra is kept in the static commnImg, which each row
 * shows as its picture when its own images value is the text null.
 */
package com.garronex.app.biharkrishiapp;

import android.annotation.SuppressLint;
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

public class Animal_Headlist_Details extends AppCompatActivity  {

/**
 * Static, so every adapter row reads the value set by the most recent onCreate of this screen; it
 * starts as an empty string and is overwritten with the img extra.
 */
static String commnImg="";
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animal__headlist__details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The head name comes from the image click in Animal_Head_List and becomes the screen
        // title.
        String headnm=getIntent().getStringExtra("headnm");

        setTitle(headnm);

        fetchAnimalHeadListDetails();
        // Rows read commnImg in getView when they are drawn, not when the adapter is constructed.
        commnImg=getIntent().getStringExtra("img");
    }

    private void fetchAnimalHeadListDetails() {

        final String animal_name = getIntent().getStringExtra("animal_name");
        final String CategoryName = getIntent().getStringExtra("category_name");
        final String headnm=getIntent().getStringExtra("headnm");

        // The key joins three extras with no separator, e.g. Cow, Milk and Feeding give
        // CowMilkFeeding; both fetch paths below write their result under this same key.
        if(My.getSession(Animal_Headlist_Details.this, animal_name + CategoryName+headnm).equals("")){
            final ProgressDialog prog = new ProgressDialog(Animal_Headlist_Details.this);
            prog.setMessage("Please wait...");
            prog.setCanceledOnTouchOutside(false);
            prog.show();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // Same fields as the list screen plus Headnm, sent under a different fixed
                        // Request_Id.
                        HashMap<String, String> hasmap = new HashMap<>();
                        hasmap.put("Request_Id","854163");
                        hasmap.put("Animal_Name",animal_name);
                        hasmap.put("CategoryName",CategoryName);
                        hasmap.put("Headnm",headnm);

                        final String status = My.webMathod(hasmap);

                        // Replies not starting with success are shown verbatim in an alert; an
                        // exception is only logged.
                        if (status.startsWith("success")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // arr[1] is the text between the first and second #pram#
                                    // markers, or everything after the first marker when there is
                                    // only one.
                                    String[] arr = status.split("#pram#");


                                    GridView gridMissData = (GridView) findViewById(R.id.grd_view) ;

                                    My.setSession(Animal_Headlist_Details.this,animal_name+CategoryName+headnm,arr[1]);
                                    ArrayList<RequestList> alRequests  = My.jsontoList(arr[1]);
                                    gridMissData.setAdapter(new UserDetailsAdapter(Animal_Headlist_Details.this, alRequests));
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    My.alert(Animal_Headlist_Details.this,status);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        // Runs on every exit from the worker, so the dialog never stays open after
                        // a success reply, an error reply or an exception.
                        prog.dismiss();
                    }
                }
            }).start();

        }else{
            // Show the cached details and refresh the cache in the background
            fetchBackgrounddata(animal_name,CategoryName);

            GridView gridMissData = (GridView) findViewById(R.id.grd_view) ;
            ArrayList<RequestList> alRequests  = My.jsontoList(My.getSession(Animal_Headlist_Details.this, animal_name+CategoryName+headnm));
            gridMissData.setAdapter(new UserDetailsAdapter(Animal_Headlist_Details.this, alRequests));
        }
    }

    /**
     * Reads headnm from the intent itself, so the key it writes matches the one
     * fetchAnimalHeadListDetails reads; on a reply that is not success, the stored value is left
     * unchanged.
     */
    private void fetchBackgrounddata(final String animal_name, final String CategoryName) {
        final String headnm=getIntent().getStringExtra("headnm");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    HashMap<String, String> hasmap = new HashMap<>();
                    hasmap.put("Request_Id","854163");
                    hasmap.put("Animal_Name",animal_name);
                    hasmap.put("CategoryName",CategoryName);
                    hasmap.put("Headnm",headnm);

                    String status = My.webMathod(hasmap);

                    if (status.startsWith("success")) {
                        String[] arr = status.split("#pram#");
                        My.setSession(Animal_Headlist_Details.this,animal_name+CategoryName+headnm,arr[1]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id ==android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Each row shows one entry's HTML text and, depending on its images value, either a clickable
     * thumbnail frame or the common image.
     */
    static class UserDetailsAdapter extends BaseAdapter {
        Context context;
        ArrayList<RequestList> requestLists;
        public UserDetailsAdapter(Context context, ArrayList<RequestList> requestLists){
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
        public View getView(int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;
            // Views are looked up once per inflated row and reused through the tag-held ViewHolder
            // when the grid recycles a row.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.template_animalheadlistdetails, null);
                holder = new ViewHolder();
                holder.txt_msg=(WebView) convertView.findViewById(R.id.txt_msg);
                holder.txt_heading= (TextView) convertView.findViewById(R.id.txt_heading);
                holder.txt_url= (TextView) convertView.findViewById(R.id.txt_url);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.video_thumbnail);
                holder.frm_lay = (FrameLayout) convertView.findViewById(R.id.frm_lay);
                holder.img_notfound = (ImageView) convertView.findViewById(R.id.img_notfound);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            RequestList rl = requestLists.get(position);

            // These tags are reset on every bind, so the frame's click listener reads the row a
            // recycled view currently shows.
            holder.txt_url.setTag(rl);
            holder.frm_lay.setTag(rl);
            holder.thumbnail.setTag(rl.hasmap.get("images"));

            // Without an image, hide the video frame and show the common image instead
            if(rl.hasmap.get("images").equals("null")){
                holder.frm_lay.setVisibility(View.GONE);
                holder.img_notfound.setVisibility(View.VISIBLE);
                new AQuery(context).id(holder.img_notfound).image(commnImg);

            }else{
                // Both branches set the visibility of the frame and the fallback image explicitly,
                // since a recycled view may still carry the opposite state from its previous row.
                holder.frm_lay.setVisibility(View.VISIBLE);
                new AQuery(context).id(holder.thumbnail).image(rl.hasmap.get("images"));
                holder.img_notfound.setVisibility(View.GONE);
            }


            // The settings are reapplied on each bind: JavaScript is enabled, the text is laid out
            // in a single column, and built-in zoom with visible controls is turned on.
            String content=rl.hasmap.get("Animal_Head_Details");
            holder.txt_msg.getSettings().setJavaScriptEnabled(true);
            holder.txt_msg.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            holder.txt_msg.getSettings().setSupportZoom(true);
            holder.txt_msg.getSettings().setBuiltInZoomControls(true);
            holder.txt_msg.getSettings().setDisplayZoomControls(true);
            // The entry's HTML string is loaded directly with no base URL; the MIME type and
            // encoding make the WebView read it as UTF-8.
            holder.txt_msg.loadDataWithBaseURL(null, content, "text/html; charset=utf-8", "UTF-8", null);


            holder.frm_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RequestList rl = (RequestList) v.getTag();

                    // Only a video_url other than the text null fires an ACTION_VIEW intent,
                    // leaving the system to pick an app for the link; otherwise the tap does
                    // nothing.
                    if(!rl.hasmap.get("video_url").equals("null")){
                        Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(rl.hasmap.get("video_url")));
                        context.startActivity(i);
                    }
                }
            });

            return convertView;
        }

        /**
         * Holds the row's views; the three ImageView and FrameLayout fields drive the
         * image-or-fallback switch in getView.
         */
        static class ViewHolder {
            WebView txt_msg;
            TextView txt_heading,txt_url;
            ImageView thumbnail,img_notfound;
            FrameLayout frm_lay;
        }
    }





}
