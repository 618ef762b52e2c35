/*
 * Shows a crop's picture and a grid of crop-protection heads for the crop and category passed in
 * the intent. The list comes from a session cache keyed by crop + category + "crpsec". An empty
 * cache triggers a fetch behind a wait dialog that fills the grid on the UI thread. A filled cache
 * is shown at once while fetchBackgrounddata silently refreshes it for the next visit. Tapping a
 * cell's image opens CropsecurityHeadListdetails with that record's fields.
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

public class CropSecruityhealList extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_secruityheal_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final String cropName = getIntent().getStringExtra("crop_name");
        final String image_path= getIntent().getStringExtra("Image_path");
        setTitle(cropName);
        AQuery aq=new AQuery(this);
        // AQuery loads the header image from the "Image_path" extra, and the "crop_name" extra
        // becomes the title.
        aq.id(R.id.img).image(image_path);
        fetchCropHeadList();
    }

    private void fetchCropHeadList() {

        final String cropName = getIntent().getStringExtra("crop_name");
        final String CategoryName = getIntent().getStringExtra("category_name");

        // The crop comes first in the key. For example, crop "Tomato" and category "Vegetables"
        // give "TomatoVegetablescrpsec".
        final  String spSession=  My.getSession(CropSecruityhealList.this,cropName+CategoryName+"crpsec");

        if (spSession.equals("")) {
            final ProgressDialog prog = new ProgressDialog(this);
            prog.setMessage("Please wait...");
            prog.setCanceledOnTouchOutside(false);
            // The dialog can't be dismissed by touching outside it, and it stays up until the
            // worker thread's finally block runs.
            prog.show();
            new Thread(new Runnable() {
                public void run() {
                    try {

                        HashMap<String, String> hashMap = new HashMap<>();
                        // The request holds the fixed Request_Id plus the crop and category names,
                        // the same fields that CropHeadList sends.
                        hashMap.put("Request_Id", "854172");
                        hashMap.put("cropName", cropName);
                        hashMap.put("CategoryName", CategoryName);


                        final String status = My.webMathod(hashMap);

                        // Any other reply is shown in an alert. An exception only prints its trace
                        // and leaves the grid empty.
                        if (status.startsWith("success")) {

                            CropSecruityhealList.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    // The JSON after the "#pram#" marker is cached before it is
                                    // parsed, so the next opening of this crop and category takes
                                    // the cached branch.
                                    String[] responseData = status.split("#pram#");

                                    GridView lv = (GridView) findViewById(R.id.grd_view);
                                    My.setSession(CropSecruityhealList.this,cropName+CategoryName+"crpsec",responseData[1]);
                                    ArrayList<RequestList> requestLists = My.jsontoList(responseData[1]);

                                    UserDetailsAdapter sca = new UserDetailsAdapter(CropSecruityhealList.this, requestLists);
                                    lv.setAdapter(sca);
                                }
                            });
                        } else {

                            CropSecruityhealList.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    My.alert(CropSecruityhealList.this, status);
                                }
                            });
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The dialog is dismissed on success, on refusal and on an exception.
                        prog.dismiss();
                    }
                }
            }).start();
        }else{


            // The refresh starts first but only rewrites the session, so the grid is built from
            // the older cached text.
            fetchBackgrounddata(cropName,CategoryName);
            GridView lv = (GridView) findViewById(R.id.grd_view);
            ArrayList<RequestList> requestLists = My.jsontoList(spSession);
            UserDetailsAdapter sca = new UserDetailsAdapter(CropSecruityhealList.this, requestLists);
            lv.setAdapter(sca);



        }
    }

    /**
     * Sends the same request as fetchCropHeadList, but silently: no dialog, no alert and no grid
     * update. Only a success overwrites the session entry.
     */
    private void fetchBackgrounddata(final String cropName, final String CategoryName) {
        new Thread(new Runnable() {
            public void run() {
                try {

                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("Request_Id", "854172");
                    hashMap.put("cropName", cropName);
                    hashMap.put("CategoryName", CategoryName);

                    final String status = My.webMathod(hashMap);

                    if (status.startsWith("success")) {
                        String[] responseData = status.split("#pram#");


                        My.setSession(CropSecruityhealList.this,cropName+CategoryName+"crpsec",responseData[1]);



                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The super call runs for every item, including the up button.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up button closes the screen
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * Turns the parsed records into grid cells using the same cell layout as CropHeadList, but the
     * click opens a different details screen.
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
            // Holder pattern: a new cell is inflated and its views are looked up once, and
            // recycled cells reuse the holder kept in their tag.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = li.inflate(R.layout.template_cropheadlist, null);
                viewHolder = new ViewHolder();
                viewHolder.cropname = (TextView) convertView.findViewById(R.id.animal_name);
                viewHolder.cat_nm = (TextView) convertView.findViewById(R.id.txt_id);
                viewHolder.txt_crophead = (TextView) convertView.findViewById(R.id.animal_name);
                viewHolder.img_image = (ImageView) convertView.findViewById(R.id.img_image);

                convertView.setTag(viewHolder);

            } else
                viewHolder = (ViewHolder) convertView.getTag();


            // Each cell's title is Crop_Head_Name, its second text is Crop_Name, and its picture
            // comes from ImagePath.
            RequestList requestList = requestLists.get(position);
            viewHolder.cropname.setText(requestList.hasmap.get("Crop_Head_Name"));
            viewHolder.cat_nm.setText(requestList.hasmap.get("Crop_Name"));

            // The record is stored on the image view's tag, so the listener reads the record
            // currently bound to that cell, even after the cell is recycled.
            viewHolder.img_image.setTag(requestList);
            AQuery aq=new AQuery(context);
            // A new AQuery is made on every bind to load ImagePath into the cell's image.
            aq.id(viewHolder.img_image).image(requestList.hasmap.get("ImagePath"));
            viewHolder.img_image.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    RequestList requestList = (RequestList) view.getTag();
                    // The details screen receives crop_name, category_name (taken from the
                    // record's Cat_Name), headnm and img.
                    Intent intent = new Intent(context,CropsecurityHeadListdetails.class);
                    intent.putExtra("crop_name",requestList.hasmap.get("Crop_Name"));
                    intent.putExtra("category_name",requestList.hasmap.get("Cat_Name"));
                    intent.putExtra("headnm",requestList.hasmap.get("Crop_Head_Name"));
                    intent.putExtra("img",requestList.hasmap.get("ImagePath"));
                    context.startActivity(intent);

                }
            });


            return convertView;

        }

        /**
         * Holds the views looked up once per inflated cell.
         */
        static class ViewHolder {

            TextView cropname;
            TextView cat_nm;
            TextView txt_crophead;
            ImageView img_image;


        }
    }

}
