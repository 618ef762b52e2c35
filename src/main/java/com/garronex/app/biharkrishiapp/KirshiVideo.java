/*
 * Lists video categories in a grid and opens KirshiVideoSubcat for a tapped one, passing its name
 * as "cat_name" and its image path as "Image_path". fetchKrishiVideo checks the string stored
 * under the fixed key "kirshiVideo". If it is empty, My.webMathod runs on a worker thread behind a
 * progress dialog, and the result is stored and used to fill the grid. If not, the grid is filled
 * from the stored copy and fetchBackgrounddata overwrites that copy for the next visit. The "Name"
 * extra only sets the title, so every title shares the one stored list.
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

public class KirshiVideo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kirshi_video);
        Toolbar toolbar =(Toolbar)findViewById(R.id.toolbar);
        // The Up arrow enabled here is handled in onOptionsItemSelected, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String Name=getIntent().getStringExtra("Name");
        Drawable drawable = getResources().getDrawable(R.drawable.farmer_video);
        AQuery aq = new AQuery(this);
        aq.id(R.id.img).image(drawable);

        setTitle(Name);
        fetchKrishiVideo();
        GridView grd_view = (GridView) findViewById(R.id.grd_view);
        grd_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The name comes from the cell's cropname view and the path from the image view's
                // tag set in getView, not from the adapter item.
                TextView id_scheme = (TextView) view.findViewById(R.id.cropname);
                ImageView img_image = (ImageView)  view.findViewById(R.id.img_image);
                Intent obj = new Intent(KirshiVideo.this, KirshiVideoSubcat.class);
                String id_scheme_text=  id_scheme.getText().toString();
                String ImagePath= img_image.getTag().toString();
                String cropname=  id_scheme.getText().toString();
                obj.putExtra("cat_name",id_scheme_text);
                obj.putExtra("Image_path",ImagePath);
                startActivity(obj);

            }
        });
    }

    // Loads from the server on first use; afterwards shows the cached list and refreshes the cache in the background.
    private void fetchKrishiVideo() {
        // The key "kirshiVideo" does not depend on the "Name" extra. After the first successful
        // load, every later visit takes the cached branch.
        if(My.getSession(KirshiVideo.this,"kirshiVideo").equals("")) {

            final ProgressDialog prog = new ProgressDialog(this);
            prog.setMessage("Please wait...");
            prog.setCanceledOnTouchOutside(false);
            prog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("Request_Id", "854181");
                        final String status = My.webMathod(map);
                        // Only the prefix is checked. A reply like "success#pram#[...]" splits
                        // into ["success", "[...]"], and the second field is both stored and
                        // passed to My.jsontoList.
                        if(status.startsWith("success")) {

                            KirshiVideo.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    String[] spdata = status.split("#pram#");
                                    GridView gridView = (GridView) findViewById(R.id.grd_view);
                                    My.setSession(KirshiVideo.this,"kirshiVideo",spdata[1]);
                                    ArrayList<RequestList> list = My.jsontoList(spdata[1]);
                                    gridView.setAdapter(new UserDetailsAdapter(KirshiVideo.this, list));
                                }
                            });

                        } else {
                            KirshiVideo.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    My.alert(KirshiVideo.this,status);
                                }
                            });
                        }

                    } catch(Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        // Dismissed in finally, so the dialog closes on success, on a non-success
                        // reply and on an exception.
                        prog.dismiss();
                    }
                }
            }).start();

        }
        else
        {
            // The refresh writes only the stored value. The grid filled just below shows the
            // earlier copy, and the new one appears on the next visit.
            fetchBackgrounddata();
            GridView gridView = (GridView) findViewById(R.id.grd_view);
            ArrayList<RequestList> list = My.jsontoList(My.getSession(KirshiVideo.this,"kirshiVideo"));
            gridView.setAdapter(new UserDetailsAdapter(KirshiVideo.this, list));
        }
    }
    private void fetchBackgrounddata() {

        // Runs with no dialog and no grid update. Non-success replies are ignored and exceptions
        // only printed, so the old stored copy stays until a success arrives.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{

                    try {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("Request_Id", "854181");
                        final String status = My.webMathod(map);
                        if(status.startsWith("success")) {

                            String[] spdata = status.split("#pram#");
                            My.setSession(KirshiVideo.this,"kirshiVideo",spdata[1]);

                        }

                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }

                }finally {

                }
            }
        }).start();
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
            // Inflates template_category only when no recycled view is offered. The found views
            // are cached in a ViewHolder tag so that reused cells skip the lookups.
            if(view == null) {
                LayoutInflater inf = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
                view = inf.inflate(R.layout.template_category, null);

                holder = new ViewHolder();
                holder.cropname = (TextView) view .findViewById(R.id.cropname);
                holder.img_image = (ImageView) view.findViewById(R.id.img_image);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            RequestList myreq = requestLists.get(i);

            holder.cropname.setText(myreq.hasmap.get("Cat_Name"));
            // The image path is set as the tag because the grid's click listener reads it back
            // from there to pass on as "Image_path".
            holder.img_image.setTag(myreq.hasmap.get("ImagePath"));
            AQuery aq = new AQuery(context);
            aq.id(holder.img_image).image(myreq.hasmap.get("ImagePath"));

            return view;
        }

        static class ViewHolder {
            TextView cropname;
            ImageView img_image;
            TextView txt_id;

        }
    }
}
