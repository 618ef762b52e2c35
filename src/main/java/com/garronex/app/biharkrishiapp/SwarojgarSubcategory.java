/*
 * Lists the subcategories of the category passed in the "category_name" extra, with that
 * category's image from "Image_path" at the top. fetchSwarajgorDetails looks up a stored value
 * under a key built from the category name. When it is empty, a progress dialog blocks while a
 * worker thread requests the list; otherwise the stored value fills the grid, and
 * fetchBackgrounddata refreshes it in the background. Tapping a row's image opens SwarojgarDetails
 * with that row's subcategory and category names, the two extras that screen reads.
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

public class SwarojgarSubcategory extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swarojgar_subcategory);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String category_name = getIntent().getStringExtra("category_name");
        String Image=getIntent().getStringExtra("Image_path");
        setTitle(category_name);

        // AQuery loads the image at the given path into the view with id img asynchronously, so
        // onCreate does not wait for it.
        AQuery aQuery=new AQuery(SwarojgarSubcategory.this);
        aQuery.id(R.id.img).image(Image);
        fetchSwarajgorDetails();
    }

    private void fetchSwarajgorDetails() {

        final String CategoryName=getIntent().getStringExtra("category_name");
        // Key example: "Dairy" gives "DairykirshiswarojarSubcat"; only the category name varies
        // it, so each category has its own stored list.
        String session=My.getSession(this,CategoryName+"kirshiswarojarSubcat");
        if(session.equals("")) {


            // Blocking path, taken only while nothing is stored; the worker thread makes the
            // request, and the finally block dismisses the dialog whatever the outcome.
            final ProgressDialog prog = new ProgressDialog(this);
            prog.setMessage("Please wait...");
            prog.setCanceledOnTouchOutside(false);
            prog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HashMap inputdata = new HashMap();

                        inputdata.put("Request_Id", "854179");
                        inputdata.put("CategoryName",CategoryName );
                        final String status = My.webMathod(inputdata);
                        if (status.startsWith("success")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The text after the first "#pram#" is stored before being
                                    // parsed into the grid, so later visits read it back through
                                    // the else branch.
                                    String[] category = status.split("#pram#");
                                    GridView grd = (GridView) findViewById(R.id.grd_view);
                                    My.setSession(SwarojgarSubcategory.this, CategoryName+"kirshiswarojarSubcat", category[1]);
                                    ArrayList<RequestList> requestList = My.jsontoList(category[1]);
                                    UserDetailsAdapter adp = new UserDetailsAdapter(SwarojgarSubcategory.this, requestList);
                                    grd.setAdapter(adp);
                                }
                            });
                        } else {
                            // A reply without the "success" prefix goes to My.alert unchanged.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    My.alert(SwarojgarSubcategory.this, status);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        prog.dismiss();
                    }
                }
            }).start();
        }
        else
        {
            // The refresh runs alongside the immediate grid fill from the stored value; its result
            // is only saved, so it appears the next time this screen opens.
            fetchBackgrounddata();
            GridView grd=(GridView)findViewById(R.id.grd_view);
            ArrayList<RequestList> requestList=My.jsontoList(My.getSession(this,CategoryName+"kirshiswarojarSubcat"));
            UserDetailsAdapter adp=new UserDetailsAdapter(SwarojgarSubcategory.this,requestList);
            grd.setAdapter(adp);
        }
    }

    /**
     * Same request and key as the blocking path, with no UI work; only a "success" reply replaces
     * the stored value.
     */
    private void fetchBackgrounddata() {
        final String CategoryName=getIntent().getStringExtra("category_name");
        Thread thread =new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap inputdata = new HashMap();

                    inputdata.put("Request_Id", "854179");
                    inputdata.put("CategoryName",CategoryName );
                    final String status = My.webMathod(inputdata);
                    if (status.startsWith("success")) {

                        String[] category=status.split("#pram#");
                        My.setSession(SwarojgarSubcategory.this, CategoryName+"kirshiswarojarSubcat", category[1]);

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
        if(item.getItemId()==android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds each item's "sub_Cat_Name", "Cat_Name" and "ImagePath" entries to a row and makes the
     * image the link to SwarojgarDetails.
     */
    static class UserDetailsAdapter extends BaseAdapter {

        Context context;
        ArrayList<RequestList> requestLists;

        public UserDetailsAdapter(Context context, ArrayList<RequestList> userArray) {
            this.context = context;
            requestLists = userArray;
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.template_subcatswarojgar,null);
                holder = new ViewHolder();

                holder.subcat_name = (TextView)convertView.findViewById(R.id.subcat_name);
                holder.cat_nm=(TextView)convertView.findViewById(R.id.txt_id);
                holder.img_image=(ImageView)convertView.findViewById(R.id.img_image);
                convertView.setTag(holder);
            }
            else
                holder = (ViewHolder)convertView.getTag();
            RequestList requestList=requestLists.get(position);
            holder.subcat_name.setText(requestList.hasmap.get("sub_Cat_Name"));
            holder.cat_nm.setText(requestList.hasmap.get("Cat_Name"));
            // Storing the item in the image's tag lets the click handler read the item bound now,
            // even after the view is recycled for another position.
            holder.img_image.setTag(requestList);
            // A new AQuery is made on each bind; it loads the "ImagePath" URL into this row's
            // image asynchronously.
            AQuery aQuery=new AQuery(context);

            aQuery.id(holder.img_image).image(requestList.hasmap.get("ImagePath"));

            // The listener is replaced on each bind, and only a tap on the image, not the whole
            // row, opens the details.
            holder.img_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RequestList requestList=(RequestList) view.getTag();
                    Intent intent = new Intent(context,SwarojgarDetails.class);
                    // These extra names match what SwarojgarDetails reads to build its title,
                    // request and stored-value key.
                    intent.putExtra("sub_Cat_Name",requestList.hasmap.get("sub_Cat_Name"));
                    intent.putExtra("Cat_Name",requestList.hasmap.get("Cat_Name"));
                    context.startActivity(intent);
                }
            });

            return convertView;
        }


        static class ViewHolder
        {
            TextView cat_nm,subcat_name;
            ImageView img_image;
        }

    }

}
