/*
 * Shows a grid of crops for the name passed in the "Name" extra, which is also the title, the
 * request parameter and the start of the cache key. The crop list is cached in the session under
 * that name plus "fasal". With no cached value, fetchCropDetails loads the list behind a progress
 * dialog, stores it and fills the grid. With a cached value, the grid is filled from the cache at
 * once and fetchBackgrounddata fetches the list again only to update the cache. Tapping a cell
 * opens CropSecruityhealList with the crop name, category name and image path read from that cell.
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

public class Fasal_surakha extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fasal_surakha);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        String name = getIntent().getStringExtra("Name");
        setTitle(name);

        // The header picture is a bundled drawable, set through AQuery.
        Drawable resImage = this.getResources().getDrawable(R.drawable.fasal_sursa);
        AQuery aq = new AQuery(Fasal_surakha.this);
        aq.id(R.id.img).image(resImage);

        fetchCropDetails(name);
        GridView grd_menu = (GridView) findViewById(R.id.grd_view);
        grd_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
                // Values are read back from the cell's views, not from the adapter item. The image
                // path comes from the tag getView sets on the image, and the category name from
                // txt_id, which getView fills with Cat_Name.
                TextView textView = (TextView) v.findViewById(R.id.cropname);
                ImageView image = (ImageView) v.findViewById(R.id.img_image);
                TextView txt_id = (TextView) v.findViewById(R.id.txt_id);
                Intent intent = new Intent(Fasal_surakha.this, CropSecruityhealList.class);
                String Crop_name = textView.getText().toString();
                String category_name = txt_id.getText().toString();
                String Image = image.getTag().toString();
                intent.putExtra("crop_name", Crop_name);
                intent.putExtra("category_name", category_name);
                intent.putExtra("Image_path", Image);
                startActivity(intent);

            }


        });
    }

    private void fetchCropDetails(final String name) {
        // The cache key is the name with "fasal" appended, so a name Wheat uses the key
        // Wheatfasal. An empty value counts as nothing cached.
        String faslform = My.getSession(Fasal_surakha.this, name + "fasal");
        if (faslform.equals("")) {
            final ProgressDialog prog = new ProgressDialog(this);
            prog.setMessage("Please wait...");
            prog.setCanceledOnTouchOutside(false);
            prog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HashMap<String, String> hasmap = new HashMap<String, String>();
                        // The same request that fetchBackgrounddata makes.
                        hasmap.put("Request_Id", "854154");
                        hasmap.put("Name", name);

                        final String status = My.webMathod(hasmap);
                        if (status.startsWith("success")) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    String data[] = status.split("#pram#");
                                    GridView grd_menu = (GridView) findViewById(R.id.grd_view);
                                    // Only the part after the "#pram#" marker is cached, the same
                                    // part that is parsed here, so the cached branch can parse it
                                    // directly.
                                    My.setSession(Fasal_surakha.this, name + "fasal", data[1]);

                                    ArrayList<RequestList> list = My.jsontoList(data[1]);
                                    UserDetailsAdapter ad = new UserDetailsAdapter(Fasal_surakha.this, list);
                                    grd_menu.setAdapter(ad);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A reply not starting with "success" is shown whole and
                                    // nothing is cached, so the next visit asks again with the
                                    // dialog.
                                    My.alert(Fasal_surakha.this, status);
                                }
                            });
                        }
                    } catch (Exception ex) {
                        // An exception is only printed; the grid stays empty and the finally block
                        // removes the dialog.
                        ex.printStackTrace();
                    } finally {
                        prog.dismiss();
                    }

                }
            }).start();
        } else {
            // The refresh starts first, but the grid is filled from the cache read just below, so
            // new data usually shows only on a later visit.
            fetchBackgrounddata(name);
            GridView grd_menu = (GridView) findViewById(R.id.grd_view);
            ArrayList<RequestList> list = My.jsontoList(My.getSession(Fasal_surakha.this, name + "fasal"));
            UserDetailsAdapter ad = new UserDetailsAdapter(Fasal_surakha.this, list);
            grd_menu.setAdapter(ad);
        }

    }

    // Refreshes the cached crop list without touching the UI
    private void fetchBackgrounddata(final String name) {
        // There is no dialog here: a failed request or a non-success reply leaves the cached list
        // as it was.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> hasmap = new HashMap<String, String>();
                    hasmap.put("Request_Id", "854154");
                    hasmap.put("Name", name);

                    String status = My.webMathod(hasmap);
                    if (status.startsWith("success")) {

                        String data[] = status.split("#pram#");
                        My.setSession(Fasal_surakha.this, name + "fasal", data[1]);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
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
     * Adapter giving one grid cell per RequestList, read by the keys Crop_Name, Cat_Name and
     * ImagePath.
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
        public RequestList getItem(int position) {

            return requestLists.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder holder;
            // A cell is inflated only when no recycled view is given, and its views are kept in a
            // ViewHolder on the view's tag.
            if (vi == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                vi = inflater.inflate(R.layout.template_cropname, null);

                holder = new ViewHolder();
                holder.cropname = (TextView) vi.findViewById(R.id.cropname);
                holder.img_image = (ImageView) vi.findViewById(R.id.img_image);
                holder.txt_id = (TextView) vi.findViewById(R.id.txt_id);


                vi.setTag(holder);

            } else
                holder = (ViewHolder) vi.getTag();
            RequestList lst = requestLists.get(position);
            holder.cropname.setText(lst.hasmap.get("Crop_Name"));
            holder.txt_id.setText(lst.hasmap.get("Cat_Name"));
            // The image path is stored on the image view's tag so the grid's click handler can
            // pass it on. A new AQuery then loads the picture from that path on every bind.
            holder.img_image.setTag(lst.hasmap.get("ImagePath"));
            AQuery aq = new AQuery(context);
            aq.id(holder.img_image).image(lst.hasmap.get("ImagePath"));

            return vi;
        }


        static class ViewHolder {
            TextView cropname, txt_id;
            ImageView img_image;
        }
    }
}
