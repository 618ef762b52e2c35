/*
 * Shows the contents of one category chosen on the previous screen. For most categories this is a
 * grid of videos that open in an outside viewer; for the two crop categories it is a grid of crops
 * that open VideoDetails. onCreate sets the title and header image from the intent extras, then
 * calls fetchvideoDetails, which picks one of two GridViews and one of two adapters. Each kind of
 * list is cached as a JSON string in My's session under a per-category key. With no cached copy,
 * the list is fetched from the server behind a progress dialog. With a cached copy, the stored
 * list is shown at once while a background thread refreshes that copy for the next visit.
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The layout holds two grids, grd_view for crops and grd_vieww for videos, and each branch of
 * fetchvideoDetails shows one of them and hides the other.
 */
public class KirshiVideoSubcat extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kirshi_video_subcat);
        Toolbar toolbar = findViewById(R.id.toolbar);

        // The up arrow enabled here is handled in onOptionsItemSelected, which closes this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String name = getIntent().getStringExtra("cat_name");
        String image =getIntent().getStringExtra("Image_path");
        setTitle(name);
        // AQuery loads the image from the Image_path extra into R.id.img without blocking
        // onCreate.
        AQuery imagee = new AQuery(this);
        imagee.id(R.id.img).image(image);
        fetchvideoDetails();
    }

    /**
     * Chooses the data source and the grid from the category and the cache state. A stored empty
     * string counts as "not yet fetched", so a category whose payload was cached as empty is
     * fetched again on every visit.
     */
    private void fetchvideoDetails() {

        final String CategoryName = getIntent().getStringExtra("cat_name");

        // The two crop categories reach the else branch, which lists crops; every other category
        // lists its videos here.
        if(!(CategoryName.equals("फसल प्रबंधन") || CategoryName.equals("फसल सुरक्षा"))){
            // The video cache key puts the prefix first, so category X is stored as "krsVideoX",
            // while the crop branch uses the "Xkirshi VideoSubcat" form without the space. This
            // keeps the two caches apart.
            if(My.getSession(this,"krsVideo"+CategoryName).equals("")){

                // This branch shows grd_vieww and hides grd_view. Its cells use
                // VideoAdapter.
                final GridView gridView = findViewById(R.id.grd_view);
                gridView.setVisibility(View.GONE);
                final GridView gvGridView = findViewById(R.id.grd_vieww);
                gvGridView.setVisibility(View.VISIBLE);
                // Touches outside the dialog do not close it, so it stays until the finally block
                // dismisses it.
                final ProgressDialog prog=new ProgressDialog(this);
                prog.setMessage("Please wait...");
                prog.setCanceledOnTouchOutside(false);
                prog.show();
                // My.webMathod runs on this worker thread. Its result is handed back through
                // runOnUiThread, because the grid and dialogs may only be touched on the UI
                // thread.
                Thread th=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try{

                            HashMap<String, String> parms=new HashMap<String, String>();
                            // Request 854201 fetches the video list for CategoryName. The crop
                            // branch uses 854182 with the same parameters.
                            parms.put("Request_Id","854201");
                            parms.put("CategoryName",CategoryName);
                            final String  status= My.webMathod(parms);
                            // A reply starting with "success" carries its payload after the
                            // "#pram#" separator. For "success#pram#[...]", split gives
                            // gg[0]="success" and gg[1]="[...]". Any other reply is shown to the
                            // user unchanged by My.alert.
                            if(status.startsWith("success"))
                            {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        String[]gg=status.split("#pram#");


                                        GridView gridView = findViewById(R.id.grd_vieww);

                                        // The payload is cached before it is parsed, so the next
                                        // visit takes the cached branch and shows this list at
                                        // once.
                                        My.setSession(KirshiVideoSubcat.this,"krsVideo"+CategoryName,gg[1]);
                                       ArrayList<RequestList> requestLists = My.jsontoList(gg[1]);
                                        VideoAdapter userDetailsAdapter1 = new VideoAdapter(KirshiVideoSubcat.this,requestLists);
                                        gridView.setAdapter(userDetailsAdapter1);

                                    }
                                });
                            }


                            else
                            {

                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        My.alert(KirshiVideoSubcat.this, status);
                                    }
                                });
                            }


                        }catch (Exception e)
                        {
                            // Exceptions from the request or parsing on this thread are only
                            // printed, so the grid stays empty.
                            e.printStackTrace();
                        }finally {
                            // Runs after success, failure and exceptions alike, so the dialog is
                            // closed whichever way the request ends.
                            prog.dismiss();
                        }


                    }
                });
                th.start();


            }else {
                // The refresh runs in parallel and only rewrites the session entry. The grid below
                // is built from whatever the session holds when it is read, normally the previous
                // copy, so new data appears on a later visit.
                fetchBackgroundVideodata(CategoryName);
                GridView gridView = findViewById(R.id.grd_view);
                gridView.setVisibility(View.GONE);
                GridView gvGridView = findViewById(R.id.grd_vieww);
                gvGridView.setVisibility(View.VISIBLE);
                ArrayList<RequestList> requestLists = My.jsontoList(
                        My.getSession(KirshiVideoSubcat.this,"krsVideo"+CategoryName));
                VideoAdapter userDetailsAdapter = new VideoAdapter(KirshiVideoSubcat.this,
                        requestLists);
                gvGridView.setAdapter(userDetailsAdapter);

            }

        }

        else {

            // Crop branch: same flow as the video branch, but with the
            // CategoryName+"kirshiVideoSubcat" key, request 854182, grd_view and
            // UserDetailsAdapter.
            if(My.getSession(this,CategoryName+"kirshiVideoSubcat").equals("")){

                final GridView gridView = findViewById(R.id.grd_view);
                gridView.setVisibility(View.VISIBLE);
                final GridView gvGridView = findViewById(R.id.grd_vieww);
                gvGridView.setVisibility(View.GONE);

                final ProgressDialog prog=new ProgressDialog(this);
                prog.setMessage("Please wait...");
                prog.setCanceledOnTouchOutside(false);
                prog.show();
                Thread th=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try{

                            HashMap<String, String> parms=new HashMap<String, String>();
                            parms.put("Request_Id","854182");
                            parms.put("CategoryName",CategoryName);
                            final String  status= My.webMathod(parms);
                            if(status.startsWith("success"))
                            {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        String[]gg=status.split("#pram#");

                                        final GridView gridView = findViewById(R.id.grd_view);


                                        My.setSession(KirshiVideoSubcat.this,CategoryName+"kirshiVideoSubcat",gg[1]);
                                        ArrayList<RequestList> requestLists = My.jsontoList(gg[1]);
                                        // Crop cells open VideoDetails instead of playing a URL,
                                        // so this branch needs its own adapter.
                                        UserDetailsAdapter userDetailsAdapter = new UserDetailsAdapter(KirshiVideoSubcat.this,requestLists);
                                        gridView.setAdapter(userDetailsAdapter);

                                    }
                                });
                            }


                            else
                            {

                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        My.alert(KirshiVideoSubcat.this, status);
                                    }
                                });
                            }


                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }finally {
                            prog.dismiss();
                        }


                    }
                });
                th.start();

            }else {
                // Same refresh-then-show-cached order as the video branch, with the same lag of
                // one visit before new data appears.
                fetchBackgrounddata(CategoryName);
                final GridView gridView = findViewById(R.id.grd_view);
                gridView.setVisibility(View.VISIBLE);
                final GridView gvGridView = findViewById(R.id.grd_vieww);
                gvGridView.setVisibility(View.GONE);
                ArrayList<RequestList> requestLists = My.jsontoList(
                        My.getSession(KirshiVideoSubcat.this,CategoryName+"kirshiVideoSubcat"));
                UserDetailsAdapter userDetailsAdapter = new UserDetailsAdapter(this,
                        requestLists);
                gridView.setAdapter(userDetailsAdapter);


            }
        }


    }
    /**
     * Refreshes the video cache silently. It sends the same request as the first-load path, but
     * shows no dialog, raises no alert and updates no view. The session entry changes only when
     * the reply starts with "success". Exceptions are caught and printed, including a success
     * reply with no "#pram#" part, where gg[1] is out of range.
     */
    private void fetchBackgroundVideodata(final String CategoryName) {
        Thread th=new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    HashMap<String, String> parms = new HashMap<String, String>();
                    parms.put("Request_Id", "854201");
                    parms.put("CategoryName",CategoryName);
                    String status = My.webMathod(parms);
                    if (status.startsWith("success")) {

                        String[] gg = status.split("#pram#");
                       My.setSession(KirshiVideoSubcat.this,"krsVideo"+CategoryName,gg[1]);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        th.start();
    }
    /**
     * Crop counterpart of fetchBackgroundVideodata, writing the CategoryName+"kirshiVideoSubcat"
     * entry with request 854182.
     */
    private void fetchBackgrounddata(final String CategoryName) {
        Thread th=new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    HashMap<String, String> parms = new HashMap<String, String>();
                    parms.put("Request_Id", "854182");
                    parms.put("CategoryName",CategoryName);
                    String status = My.webMathod(parms);
                    if (status.startsWith("success")) {

                        String[] gg = status.split("#pram#");
                        My.setSession(KirshiVideoSubcat.this,CategoryName+"kirshiVideoSubcat",gg[1]);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        th.start();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) item closes this screen. Every item, including home, is still passed to
        // the superclass.
        if(item.getItemId()== android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds one RequestList per video cell, reading the heading, image and video_url keys from its
     * hasmap.
     */
    static class VideoAdapter extends BaseAdapter {

        Context context;
        ArrayList<RequestList> requestLists;

        public VideoAdapter(Context context, ArrayList<RequestList> requestLists) {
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
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder=null;
            // A new cell is inflated only when no recycled view is offered. The holder stored in
            // the view's tag lets later binds skip the findViewById lookups.
            if(view == null)
            {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.template_videodetails, null, false);
                holder = new ViewHolder();
                holder.txt_heading = view.findViewById(R.id.txt_heading);
                holder.txt_url=view.findViewById(R.id.txt_url);
                holder.thumbnail=view.findViewById(R.id.video_thumbnail);
                holder.frm_lay=view.findViewById(R.id.frm_lay);
                view.setTag(holder);
            }
            else {
                holder = (ViewHolder) view.getTag();
            }

            RequestList requestList = requestLists.get(position);
            // The row item is stored on the clickable frame at every bind. The click handler reads
            // it back from the tag, so a recycled cell opens the row it currently shows, not the
            // row it was first built for.
            holder.frm_lay.setTag(requestList);
            holder.txt_url.setTag(requestList.hasmap.get("video_url"));
            holder.txt_heading.setText(requestList.hasmap.get("heading"));
            holder.thumbnail.setTag(requestList.hasmap.get("ImagePath"));

            AQuery imageQuery = new AQuery(context);
            // The thumbnail image is taken from the "image" key, while the thumbnail's tag holds
            // "ImagePath".
            imageQuery.id(holder.thumbnail).image(requestList.hasmap.get("image"));


            // A fresh listener replaces the previous one on each bind.
            holder.frm_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RequestList requestList = (RequestList)view.getTag();

                    // ACTION_VIEW lets the system choose an app for the URL. If no installed app
                    // handles it, startActivity throws ActivityNotFoundException.
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(requestList.hasmap.get("video_url"))));
                }
            });

            return view;
        }

        /**
         * Holds the cell's child views, looked up once when the cell is inflated.
         */
        static class ViewHolder
        {
            TextView txt_heading,txt_url;
            WebView txt_msg;
            ImageView thumbnail;
            FrameLayout frm_lay;
            public CardView youtubeCardView;
        }

    }

    /**
     * Binds one crop per cell, showing Crop_Name and Cat_Name with the ImagePath image.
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder=null;
            if(view == null)
            {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.template_animalhedlist, null, false);
                holder = new ViewHolder();
                holder.animal_name = view.findViewById(R.id.animal_name);
                holder.cat_nm = view.findViewById(R.id.txt_id);
                holder.img_image=view.findViewById(R.id.img_image);

                view.setTag(holder);
            }
            else {
                holder = (ViewHolder) view.getTag();
            }

            // The position indexes straight into the list given at construction, so getCount and
            // getView stay in step only while that list is not changed elsewhere.
            RequestList requestList = requestLists.get(position);
            holder.animal_name.setText(requestList.hasmap.get("Crop_Name"));
            holder.cat_nm.setText(requestList.hasmap.get("Cat_Name"));
            // The item is kept in the tag for the same recycling reason as in VideoAdapter.
            holder.img_image.setTag(requestList);

            AQuery imageQuery = new AQuery(context);
            imageQuery.id(holder.img_image).image(requestList.hasmap.get("ImagePath"));

            // Only the image reacts to taps. The text views have no listener.
            holder.img_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RequestList requestList = (RequestList) view.getTag();

                    Intent intent=new Intent(context,VideoDetails.class);
                    // The next screen receives the extras "catname" and "cropname", which differ
                    // from the "cat_name" extra this screen reads.
                    intent.putExtra("catname",requestList.hasmap.get("Cat_Name"));
                    intent.putExtra("cropname",requestList.hasmap.get("Crop_Name"));
                    context.startActivity(intent);
                }
            });

            return view;
        }


        /**
         * Caches the two labels and the image of a crop cell.
         */
        static class ViewHolder
        {
            TextView animal_name,cat_nm;
            ImageView img_image;


        }

    }
}
