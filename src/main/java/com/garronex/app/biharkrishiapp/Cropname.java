/*
 * Lists the crops returned for the "Name" extra in a grid, with each row showing crop name,
 * category and an image. Tapping a row opens CropHeadList with that row's crop, category and image
 * path. Loading follows a cache-first pattern: if My.getSession has an entry for name + cat_nm, it
 * is bound at once and refreshed in the background. Otherwise it is fetched behind a progress
 * dialog and then cached. cat_nm is set only by a row tap, so the cache key depends on when it is
 * built.
 */
package com.garronex.app.biharkrishiapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.daimajia.slider.library.SliderLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class Cropname extends AppCompatActivity {
    /**
     * Written by the grid click listener and read wherever a cache key is built, so keys built
     * before and after a tap can differ.
     */
    String cat_nm;
    private SliderLayout DemoSlider;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropname);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Shows the up arrow that onOptionsItemSelected turns into finish().
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String name = getIntent().getStringExtra("Name");
        setTitle(name);
        // The header image comes from a local drawable, loaded through AQuery.
        Drawable drawable=getResources().getDrawable(R.drawable.fasalimg);
        new AQuery(Cropname.this).id(R.id.img).image(drawable);
        // Only binds the adapter; the click listener below is attached independently and reads the
        // values from row views when a tap happens.
        fetchCropDetails(name);

        GridView gridView = (GridView) findViewById(R.id.grd_view);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Values come back from the tapped row's views, namely text for crop and category
                // and the tag for the image. They rely on getView having filled them for that row.
                TextView txt_cn = (TextView) view.findViewById(R.id.cropname);
                ImageView img_imh=(ImageView)view.findViewById(R.id.img_image);
                TextView txt_cat=(TextView)view.findViewById(R.id.txt_id);

                Intent i = new Intent(Cropname.this, CropHeadList.class);
                String cropname = txt_cn.getText().toString();
                cat_nm=txt_cat.getText().toString();
                // The tag holds the ImagePath string set in getView, not the drawable shown.
                String img= img_imh.getTag().toString();

                // Passed on as the extras "crop_name", "category_name" and "Image_path".
                i.putExtra("crop_name", cropname);
                i.putExtra("category_name",cat_nm);
                i.putExtra("Image_path",img);
                startActivity(i);
            }
        });
    }

    /**
     * Takes the first load or the cached path depending on whether the cache entry for name +
     * cat_nm is empty.
     */
    private void fetchCropDetails(final String name) {
        // The key joins name and the current value of cat_nm with no separator; an empty result
        // means nothing is cached.
        String session = My.getSession(Cropname.this, name + cat_nm);
        if (session.equals("")) {
            final ProgressDialog prog = new ProgressDialog(this);
            prog.setMessage("Please wait...");
            prog.setCanceledOnTouchOutside(false);
            prog.show();
            // The network call runs on a worker thread; the grid and the alert are updated through
            // runOnUiThread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("Request_Id", "854154");
                        // Only the name is sent, so the server's list covers all categories for
                        // that name.
                        map.put("Name", name);

                        final String status = My.webMathod(map);
                        // A reply not starting with "success" is shown unchanged in an alert.
                        if (status.startsWith("success")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // "success#pram#[...]" splits so ss[1] holds the JSON list.
                                    String[] ss = status.split("#pram#");
                                    GridView grid = (GridView) findViewById(R.id.grd_view);
                                    // Cached before parsing, so a later call with the same key
                                    // takes the cached branch.
                                    My.setSession(Cropname.this, name + cat_nm, ss[1]);
                                    ArrayList<RequestList> requestLists = My.jsontoList(ss[1]);
                                    grid.setAdapter(new UserDetailsAdapter(Cropname.this, requestLists));

                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    My.alert(Cropname.this, status);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Only logged; the finally still dismisses the dialog.
                        e.printStackTrace();
                    } finally {
                        prog.dismiss();
                    }
                }
            });
            thread.start();

        } else {
            // The refresh starts first, but the grid is filled from the current cache, so new data
            // appears only on a later visit.
            fetchBackgrounddata(name);
            GridView grid = (GridView) findViewById(R.id.grd_view);
            ArrayList<RequestList> requestLists = My.jsontoList(My.getSession(Cropname.this, name + cat_nm));
            grid.setAdapter(new UserDetailsAdapter(Cropname.this, requestLists));

        }


    }

    // Refreshes the cached list without blocking the UI
    private void fetchBackgrounddata(final String name) {
        // The key is built now, before a tap on a row sets cat_nm.
        final String key = name + cat_nm;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("Request_Id", "854154");
                    map.put("Name", name);
                    // Same request as the first load, so the refreshed entry replaces the same
                    // list.
                    final String status = My.webMathod(map);
                    if (status.startsWith("success")) {

                        String[] ss = status.split("#pram#");

                        // Failures are skipped, leaving the old entry; the grid on screen is not
                        // rebound.
                        My.setSession(Cropname.this, key, ss[1]);


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }


    /**
     * Binds each RequestList to the crop template and stores the values the click listener reads
     * back.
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
            // Inflates once per new view and keeps the subviews in a holder stored in the view's
            // tag for recycling.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.template_cropname, null);
                holder = new ViewHolder();
                holder.cropname = (TextView) convertView.findViewById(R.id.cropname);
                holder.img_image=(ImageView)convertView.findViewById(R.id.img_image);
                holder.txt_id=(TextView)convertView.findViewById(R.id.txt_id);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            RequestList requestList = requestLists.get(position);
            holder.cropname.setText(requestList.hasmap.get("Crop_Name"));
            // The category is written into a TextView so the click listener can read it back from
            // the row.
            holder.txt_id.setText(requestList.hasmap.get("Cat_Name"));

            // The image URL is kept in the tag as well, because the click listener forwards the
            // URL, not the loaded image.
            holder.img_image.setTag(requestList.hasmap.get("ImagePath"));
            new AQuery(context).id(holder.img_image).image(requestList.hasmap.get("ImagePath"));

            return convertView;
        }

        static class ViewHolder {
            TextView cropname;
            ImageView img_image;
            TextView txt_id;

        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up arrow closes the screen; the call then falls through to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
