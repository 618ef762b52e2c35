/*
 * Shows a grid of categories titled by the "Name" extra and opens SwarojgarSubcategory for a
 * tapped one. fetchKirshiSwarojgar chooses one of two paths by the string stored under Name +
 * "kirshiswarojar". When that string is empty, My.webMathod runs on a worker thread behind a
 * progress dialog, and the result is stored and used to fill the grid. Otherwise the stored list
 * fills the grid at once, and fetchBackgrounddata overwrites the stored copy for the next visit.
 * UserDetailsAdapter turns each RequestList into a cell and puts its image path in the image
 * view's tag, which the click handler reads back.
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

import java.util.ArrayList;
import java.util.HashMap;

public class KirshiSwarojgar extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kirshi_swarojgar);
        Toolbar toolbar =(Toolbar)findViewById(R.id.toolbar);
        // The Up arrow enabled here is handled in onOptionsItemSelected, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String Name = getIntent().getStringExtra("Name");
        setTitle(Name);

        Drawable drawable = getResources().getDrawable(R.drawable.krisi_sawrojgar);
        AQuery aq = new AQuery(this);
        aq.id(R.id.img).image(drawable);

        fetchKirshiSwarojgar();
        GridView grd_view = (GridView) findViewById(R.id.grd_view);
        // Reads the category name and image path from the tapped cell's views rather than from the
        // adapter item. The path is the tag that getView set on img_image.
        grd_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TextView cat_name = (TextView) view.findViewById(R.id.cat_name);
                ImageView img_image = (ImageView)  view.findViewById(R.id.img_image);
                Intent obj = new Intent(KirshiSwarojgar.this, SwarojgarSubcategory.class);
                String catname=  cat_name.getText().toString();
                String ImagePath= img_image.getTag().toString();
                obj.putExtra("category_name",catname);
                obj.putExtra("Image_path",ImagePath);
                startActivity(obj);

            }
        });
    }

    // Loads from the server on first use; afterwards shows the cached list and refreshes the cache in the background.
    private void fetchKirshiSwarojgar() {
        String Name = getIntent().getStringExtra("Name");
        // With Name "Seeds" the key is "Seedskirshiswarojar", and a missing extra gives
        // "nullkirshiswarojar" through string concatenation. Each distinct Name therefore keeps
        // its own stored list.
        if(My.getSession(KirshiSwarojgar.this,Name +"kirshiswarojar").equals("")) {

            final ProgressDialog prog = new ProgressDialog(this);
            prog.setMessage("Please wait...");
            prog.setCanceledOnTouchOutside(false);
            prog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("Request_Id", "854178");
                        final String status = My.webMathod(map);
                        // A reply such as "success#pram#[...]" splits into ["success", "[...]"].
                        // Only the second field is stored and turned into the list.
                        if(status.startsWith("success")) {

                            KirshiSwarojgar.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    String[] spdata = status.split("#pram#");
                                    GridView gridView = (GridView) findViewById(R.id.grd_view);
                                    // Storing before building the adapter means the next visit
                                    // finds a non-empty value and takes the cached branch.
                                    My.setSession(KirshiSwarojgar.this,Name +"kirshiswarojar",spdata[1]);
                                    ArrayList<RequestList> list = My.jsontoList(spdata[1]);
                                    gridView.setAdapter(new UserDetailsAdapter(KirshiSwarojgar.this, list));
                                }
                            });

                        } else {
                            KirshiSwarojgar.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    My.alert(KirshiSwarojgar.this,status);
                                }
                            });
                        }

                    } catch(Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        prog.dismiss();
                    }
                }
            }).start();

        }
        else
        {
            // The refresh only rewrites the stored value and never touches the grid. This visit
            // shows the previous copy, and the refreshed one appears on the next visit.
            fetchBackgrounddata();
            GridView gridView = (GridView) findViewById(R.id.grd_view);
            ArrayList<RequestList> list = My.jsontoList(My.getSession(KirshiSwarojgar.this,Name +"kirshiswarojar"));
            gridView.setAdapter(new UserDetailsAdapter(KirshiSwarojgar.this, list));
        }
    }
    private void fetchBackgrounddata() {

        // Must build the same key as fetchKirshiSwarojgar, or the refresh would write an entry that
        // is never read.
        String Name = getIntent().getStringExtra("Name");

        // No progress dialog and no UI update here. A reply not starting with "success" is dropped
        // and an exception is only printed, so the old stored copy stays in place.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{

                    try {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("Request_Id", "854178");
                        final String status = My.webMathod(map);
                        if(status.startsWith("success")) {

                            String[] spdata = status.split("#pram#");
                            My.setSession(KirshiSwarojgar.this,Name +"kirshiswarojar",spdata[1]);

                        }

                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }

                }finally {

                }
            }
        }).start();
    }

    /**
     * Holds the list given at construction. The grid shows a different list only when a new
     * adapter is set.
     */
    static class UserDetailsAdapter extends BaseAdapter {
        ArrayList<RequestList> requestLists;
        Context context;

        public UserDetailsAdapter(Context context, ArrayList<RequestList> requestLists) {
            this.context = context;
            this.requestLists = requestLists;
        }


        @Override
        public int getCount() {
            return requestLists.size();
        }

        @Override
        public RequestList getItem(int i) {
            return requestLists.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Inflates a cell only when the grid offers no recycled view. The child views are kept
            // in a ViewHolder tag so that recycled cells skip findViewById.
            if(view == null) {
                LayoutInflater inf = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
                view = inf.inflate(R.layout.template_krishiswarojgar, null);

                holder = new ViewHolder();
                holder.cat_name = (TextView) view .findViewById(R.id.cat_name);
                holder.img_image = (ImageView) view.findViewById(R.id.img_image);
                holder.txt_id = (TextView) view.findViewById(R.id.txt_id);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            RequestList myreq = requestLists.get(i);

            holder.cat_name.setText(myreq.hasmap.get("Cat_Name"));
            // The path goes into the tag as well as to AQuery because the grid's click listener
            // reads it back from the tag and passes it on as "Image_path".
            holder.img_image.setTag(myreq.hasmap.get("ImagePath"));
            AQuery aq = new AQuery(context);
            aq.id(holder.img_image).image(myreq.hasmap.get("ImagePath"));

            return view;
        }

        static class ViewHolder {
            TextView cat_name;
            ImageView img_image;
            TextView txt_id;

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the Up arrow. Finishing returns to the previous screen, and the
        // call still falls through to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
