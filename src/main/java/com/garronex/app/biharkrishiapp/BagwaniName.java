/*
 * Lists the entries for the Name passed in the intent in a grid, under a header image from a
 * bundled drawable. bagwaniDetails binds the cached JSON for that name at once and refreshes it in
 * the background through fetchBackgrounddata. When nothing is cached, it fetches the list behind a
 * progress dialog on a worker thread and caches it. Tapping a cell reads back the texts and image
 * tag that UserDetailsAdapter put into it and opens BagwaniHeadList with them.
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

public class BagwaniName extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bagwani_name);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final String name = getIntent().getStringExtra("Name");
        setTitle(name);
        // The header uses a bundled drawable, so no path or network load is needed for it.
        Drawable drawable=getResources().getDrawable(R.drawable.bagbane);
        AQuery aQuery = new AQuery(BagwaniName.this);
        aQuery.id(R.id.img).image(drawable);
        bagwaniDetails(name);
        final GridView grd_view= (GridView) findViewById(R.id.grd_view);
        // The handler reads values from the tapped cell's views rather than the adapter's list:
        // cropname and txt_id hold the Name and Cat_Name texts, and the image's tag holds
        // ImagePath, all set in getView.
        grd_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView nmCrop = (TextView) view.findViewById(R.id.cropname);
                ImageView img_image = (ImageView) view.findViewById(R.id.img_image);
                TextView cat_nm = (TextView) view.findViewById(R.id.txt_id);
                Intent intent=new Intent(BagwaniName.this, BagwaniHeadList.class);

                String crp_nm = nmCrop.getText().toString();
                String catnm = cat_nm.getText().toString();
                // Relies on the tag that getView sets on every bind.
                String crop_image = img_image.getTag().toString();
                // These become crop_name, category_name and Image_path in BagwaniHeadList, which
                // uses the first two for its request and cache key and the last as its header
                // image.
                intent.putExtra("crop_name",crp_nm);
                intent.putExtra("category_name",catnm);
                intent.putExtra("Image_path",crop_image);
                startActivity(intent);
            }
        });
    }

    private void bagwaniDetails(final String name) {
        // Example key: a name "Aam" is cached under "AamBagwaniName". An empty result means
        // nothing has been stored for that name yet.
        final String session = My.getSession(BagwaniName.this, name+"BagwaniName");
        if(session.equals(""))
        {
            final ProgressDialog prog = new ProgressDialog(this);
            prog.setMessage("Please wait...");
            prog.setCanceledOnTouchOutside(false);
            prog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HashMap<String, String> hashMap = new HashMap<>();
                        // The request holds a fixed Request_Id and the name. fetchBackgrounddata
                        // sends the same pair, so both paths fill the same cache entry.
                        hashMap.put("Request_Id","854168");
                        hashMap.put("Name",name);
                        final String status = My.webMathod(hashMap);
                        if(status.startsWith("success")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // pram[1] is the text after the first "#pram#". It is stored
                                    // before parsing, so the next visit with this name takes the
                                    // cached branch.
                                    String[] pram = status.split("#pram#");
                                    final GridView grd_view= (GridView) findViewById(R.id.grd_view);
                                    My.setSession(BagwaniName.this, name+"BagwaniName",pram[1]);
                                    ArrayList<RequestList> requestlistArray= My.jsontoList(pram[1]);
                                    grd_view.setAdapter(new UserDetailsAdapter(BagwaniName.this, requestlistArray));
                                }
                            });
                        }
                        else
                        {   runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any reply not starting with "success" is shown unchanged in an
                                // alert.
                                My.alert(BagwaniName.this,status);
                            }
                        });

                        }
                    }
                    catch (Exception ex)
                    {ex.printStackTrace();
                    }finally {
                        // Runs whether the call succeeded, failed or threw, so the dialog always
                        // closes.
                        prog.dismiss();
                    }

                }

            }).start();
        }  else
        {
            // Show the cached list right away and refresh the cache in the background
            fetchBackgrounddata(name);
            GridView grd_view= (GridView) findViewById(R.id.grd_view);
            ArrayList<RequestList> requestlistArray= My.jsontoList(My.getSession(BagwaniName.this, name+"BagwaniName"));
            // The grid shows the cache as read here; the copy refreshed in the background is seen
            // only on a later visit.
            grd_view.setAdapter(new UserDetailsAdapter(BagwaniName.this, requestlistArray));
        }
    }
    /**
     * Sends the same request without a dialog and, on success, only overwrites the cached JSON for
     * this name. Errors are printed and the old cache is kept.
     */
    private void fetchBackgrounddata(final String name) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("Request_Id","854168");
                    hashMap.put("Name",name);
                    final String status = My.webMathod(hashMap);
                    if(status.startsWith("success")){
                        String[] pram = status.split("#pram#");
                        My.setSession(BagwaniName.this, name+"BagwaniName",pram[1]);

                    }

                }
                catch (Exception ea)
                { ea.printStackTrace();
                }
            }
        }).start();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds entries to cells inflated from template_cropheadlist's sibling layout
     * template_bagwani, keeping the looked-up views in a ViewHolder stored as each cell's tag.
     */
    static class UserDetailsAdapter extends BaseAdapter
    {
        Context context;
        ArrayList<RequestList> requestLists;
        public UserDetailsAdapter(Context context, ArrayList<RequestList> requestLists) {
            this.context=context;
            this.requestLists=requestLists;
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
            if(convertView==null)
            {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.template_bagwani,
                        null);
                holder = new ViewHolder();
                holder.cropname=(TextView) convertView.findViewById(R.id.cropname);
                holder.img_image=(ImageView) convertView.findViewById(R.id.img_image) ;
                holder.txt_id=(TextView) convertView.findViewById(R.id.txt_id);
                convertView.setTag(holder);
            }
            else
            {

                holder = (ViewHolder) convertView.getTag();
            }

            final RequestList requestlist=requestLists.get(position);
            // Name fills cropname and Cat_Name fills txt_id; the activity's click handler reads
            // these two texts back.
            holder.cropname.setText(requestlist.hasmap.get("Name"));
            holder.txt_id.setText(requestlist.hasmap.get("Cat_Name"));
            // The tag holds the path string rather than the entry, and the click handler passes it
            // on as Image_path.
            holder.img_image.setTag(requestlist.hasmap.get("ImagePath"));
            AQuery aQuery = new AQuery(context);
            aQuery.id(holder.img_image).image(requestlist.hasmap.get("ImagePath"));
            return convertView;
        }
        static class ViewHolder {
            ImageView img_image;
            TextView cropname,txt_id;
        }
    }
}
