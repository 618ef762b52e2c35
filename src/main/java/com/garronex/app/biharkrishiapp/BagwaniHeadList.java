/*
 * Shows the heads for one crop and category in a grid, using the crop name, category name and
 * header image path from the launching intent. bagwaniHeadList looks for a cached JSON list under
 * a key built from the crop and category names. With no cache, it calls My.webMathod on a worker
 * thread behind a progress dialog, then caches and binds the reply's list. With a cache, it binds
 * the cached list at once while fetchBackgrounddata refreshes the cache. UserDetailsAdapter
 * renders each entry and, when its picture is tapped, opens BagwaniHeadListDetails with that
 * entry's names and image.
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
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;
import java.util.HashMap;

public class BagwaniHeadList extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bagwani_head_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // crop_name sets both the title and the start of the cache key, so a missing extra gives a
        // null title and a key beginning with "null".
        String crop_nm = getIntent().getStringExtra("crop_name");
        String Img_path = getIntent().getStringExtra("Image_path");
        setTitle(crop_nm);
        AQuery aQuery = new AQuery(BagwaniHeadList.this);
        aQuery.id(R.id.img).image(Img_path);
        // Runs after setContentView because both of its branches look up grd_view in this layout.
        bagwaniHeadList();
        GridView grd_view = (GridView) findViewById(R.id.grd_view);
    }

    private void bagwaniHeadList() {
        final String cropName = getIntent().getStringExtra("crop_name");
        final String CategoryName = getIntent().getStringExtra("category_name");
        // The key is a plain concatenation: crop "Mango" and category "Fruit" give
        // "MangoFruitBagwaniHeadList". An empty result from My.getSession is taken to mean nothing
        // is cached yet.
        String session = My.getSession(BagwaniHeadList.this, cropName + CategoryName + "BagwaniHeadList");
        if (session.equals("")) {
            // The dialog blocks touches outside it until the worker's finally block dismisses it,
            // however the request ends.
            final ProgressDialog prog = new ProgressDialog(BagwaniHeadList.this);
            prog.setMessage("Please wait...");
            prog.setCanceledOnTouchOutside(false);
            prog.show();
            // The network call runs off the main thread, and every view change it causes is posted
            // back through runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HashMap<String, String> hashMap = new HashMap<>();
                        // The request carries a fixed Request_Id plus the crop and category names.
                        // fetchBackgrounddata sends the same three entries, so both paths fill the
                        // same cache entry.
                        hashMap.put("Request_Id", "854169");
                        hashMap.put("cropName", cropName);
                        hashMap.put("CategoryName", CategoryName);
                        final String status = My.webMathod(hashMap);
                        // A reply counts as a success only when it starts with "success". Any
                        // other reply text is shown to the user unchanged in an alert.
                        if (status.startsWith("success")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // pram[1] is the text after the first "#pram#" (up to a second
                                    // one, if any), so the reply must contain at least one
                                    // separator.
                                    String[] pram = status.split("#pram#");
                                    final GridView grd_view = (GridView) findViewById(R.id.grd_view);
                                    // The JSON is cached before it is parsed, so the next visit
                                    // with the same crop and category takes the cached branch.
                                    My.setSession(BagwaniHeadList.this, cropName + CategoryName + "BagwaniHeadList", pram[1]);
                                    ArrayList<RequestList> requestlistArray = My.jsontoList(pram[1]);
                                    grd_view.setAdapter(new UserDetailsAdapter(BagwaniHeadList.this, requestlistArray));
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    My.alert(BagwaniHeadList.this, status);
                                }
                            });
                        }
                    } catch (Exception ex) {
                        // An exception only prints a stack trace: no alert appears and the grid is
                        // left without an adapter.
                        ex.printStackTrace();
                    } finally {
                        // Runs on the worker thread after the success or alert runnable has been
                        // posted, and also when the call throws.
                        prog.dismiss();
                    }

                }
            }).start();
        } else {
            // Show the cached list right away and refresh the cache in the background
            fetchBackgrounddata(cropName, CategoryName);
            GridView grd_view = (GridView) findViewById(R.id.grd_view);
            ArrayList<RequestList> requestlistArray = My.jsontoList(My.getSession(BagwaniHeadList.this, cropName + CategoryName + "BagwaniHeadList"));
            // The grid shows the cache as it was when the screen opened; the copy refreshed by
            // fetchBackgrounddata is seen only on a later visit.
            grd_view.setAdapter(new UserDetailsAdapter(BagwaniHeadList.this, requestlistArray));
        }

    }

    /**
     * Repeats the same request without a dialog and, on success, only overwrites the cache entry.
     * Failures and exceptions are silent and leave the old cache in place, and the visible grid is
     * never changed.
     */
    private void fetchBackgrounddata(final String cropName, final String CategoryName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("Request_Id", "854169");
                    hashMap.put("cropName", cropName);
                    hashMap.put("CategoryName", CategoryName);
                    final String status = My.webMathod(hashMap);
                    if (status.startsWith("success")) {
                        String[] pram = status.split("#pram#");
                        My.setSession(BagwaniHeadList.this, cropName + CategoryName + "BagwaniHeadList", pram[1]);
                    }
                } catch (Exception ea) {
                    ea.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Binds RequestList entries to cells inflated from template_cropheadlist. A ViewHolder stored
     * in each cell's tag lets recycled cells skip findViewById.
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
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.template_cropheadlist,
                        null);
                holder = new ViewHolder();
                holder.cropname = (TextView) convertView.findViewById(R.id.animal_name);
                holder.cat_nm = (TextView) convertView.findViewById(R.id.txt_id);
                holder.img_image = (ImageView) convertView.findViewById(R.id.img_image);
                convertView.setTag(holder);
            } else {

                // A recycled cell already carries the holder it was given when first inflated.
                holder = (ViewHolder) convertView.getTag();
            }

            final RequestList requestlist = requestLists.get(position);
            // Head_Name fills the main label and Name the second one, both read straight from the
            // entry's map.
            holder.cropname.setText(requestlist.hasmap.get("Head_Name"));
            holder.cat_nm.setText(requestlist.hasmap.get("Name"));
            // The entry is stored as the image's tag so the click listener reads the entry
            // currently bound to this cell, not the one it was first inflated for.
            holder.img_image.setTag(requestlist);
            AQuery aQuery = new AQuery(context);
            aQuery.id(holder.img_image).image(requestlist.hasmap.get("ImagePath"));

            // A new listener replaces the earlier one on each bind.
            holder.img_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RequestList requestList = (RequestList) view.getTag();
                    Intent intent = new Intent(context, BagwaniHeadListDetails.class);
                    // Name becomes crop_name, Cat_Name becomes category_name and Head_Name becomes
                    // headnm; the details screen joins these three into its request and cache key.
                    // ImagePath is passed as its fallback picture.
                    intent.putExtra("crop_name", requestList.hasmap.get("Name"));
                    intent.putExtra("category_name", requestList.hasmap.get("Cat_Name"));
                    intent.putExtra("headnm", requestList.hasmap.get("Head_Name"));
                    intent.putExtra("img", requestList.hasmap.get("ImagePath"));
                    context.startActivity(intent);
                }
            });

            return convertView;
        }

        static class ViewHolder {
            ImageView img_image;
            TextView cropname, cat_nm;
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
