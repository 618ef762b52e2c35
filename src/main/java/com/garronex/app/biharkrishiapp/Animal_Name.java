/*
 * Shows the animals for the name passed in the Name extra as a grid and opens Animal_Head_List for
 * the tapped one. fetchAnimalDetails binds the stored JSON for that name at once and refreshes it
 * in the background. If nothing is stored, it fetches the data on a worker thread behind a
 * progress dialog, then stores and binds it on the UI thread. The item click reads the animal
 * name, category name and image path back from the tapped cell's views, so the adapter must keep
 * writing them there.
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

public class Animal_Name extends AppCompatActivity {

    private SliderLayout DemoSlider;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animal__name);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        String name=getIntent().getStringExtra("Name");

        setTitle(name);

        // The header shows a bundled drawable rather than a downloaded image.
        Drawable prod_icon = getResources().getDrawable(R.drawable.pasu_palan);
        new AQuery(Animal_Name.this).id(R.id.img).image(prod_icon);


        fetchAnimalDetails(name);

        GridView gridView = (GridView) findViewById(R.id.grd_view);

        // Extras come from the tapped cell's views, not from the adapter's list: the two text
        // views hold Animal_Name and Cat_Name, and the image view's tag holds the ImagePath set in
        // getView.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {


                Intent It = new Intent(Animal_Name.this, Animal_Head_List.class);
                TextView animal_name = (TextView) convertView.findViewById(R.id.animal_name);
                TextView  catnm= (TextView) convertView.findViewById(R.id.txt_id);
                ImageView Image_path = (ImageView) convertView.findViewById(R.id.img_image);
                It.putExtra("animal_name", animal_name.getText().toString());
                It.putExtra("category_name", catnm.getText().toString());
                // Depends on getView having set this tag; Animal_Head_List loads this path into
                // its header.
                String imgPath=Image_path.getTag().toString();
                It.putExtra("Image_path",imgPath);

                startActivity(It);
            }
        });

    }

    private void fetchAnimalDetails(final String name) {

        // The key is the name followed by the fixed suffix amilmal, e.g. Name Goat gives
        // Goatamilmal; an empty stored value selects the blocking fetch below.
        if(My.getSession(Animal_Name.this, name +"amilmal").equals("")){
            final ProgressDialog prog = new ProgressDialog(Animal_Name.this);
            prog.setMessage("Please wait...");
            prog.setCanceledOnTouchOutside(false);
            prog.show();

    // The request sends only the name under a fixed Request_Id; views are touched only inside
    // runOnUiThread.
    new Thread(new Runnable() {
        @Override
        public void run() {
            try {

                HashMap<String, String> hasmap = new HashMap<>();
                hasmap.put("Request_Id", "854161");
                hasmap.put("Name", name);

                final String status = My.webMathod(hasmap);

                if (status.startsWith("success")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // arr[1] is the payload after the first #pram# marker; it is stored
                            // under the same key and then turned into the grid rows.
                            String[] arr = status.split("#pram#");
                            GridView gridMissData = (GridView) findViewById(R.id.grd_view) ;

                            My.setSession(Animal_Name.this,name+"amilmal",arr[1]);
                            ArrayList<RequestList> alRequests  = My.jsontoList(arr[1]);
                            gridMissData.setAdapter(new UserDetailsAdapter(Animal_Name.this, alRequests));
                        }
                    });
                } else {
                    // Any reply not starting with success is shown as an alert.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            My.alert(Animal_Name.this,status);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                // Closes the dialog on every exit path of the worker, including exceptions.
                prog.dismiss();
            }
        }
    }).start();
        }else{
            // Show the cached list and refresh the cache in the background
            fetchBackgrounddata(name);

            GridView gridMissData = (GridView) findViewById(R.id.grd_view) ;
            ArrayList<RequestList> alRequests  = My.jsontoList(My.getSession(Animal_Name.this, name+"amilmal"));
            gridMissData.setAdapter(new UserDetailsAdapter(Animal_Name.this, alRequests));
        }

    }

    /**
     * Sends the same request as the blocking fetch, but on success it only overwrites the stored
     * payload and never updates the grid, so the visible list stays as it was loaded from storage.
     */
    private void fetchBackgrounddata(final String name) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    HashMap<String, String> hasmap = new HashMap<>();
                    hasmap.put("Request_Id", "854161");
                    hasmap.put("Name", name);

                    String status = My.webMathod(hasmap);

                    if (status.startsWith("success")) {
                        String[] arr = status.split("#pram#");


                        My.setSession(Animal_Name.this,name+"amilmal",arr[1]);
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

        // The up arrow finishes this screen; the call still falls through to the superclass.
        if (id ==android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Adapter for the animal grid; its cell layout must provide the animal_name, txt_id and
     * img_image views that the item click reads.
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
            // A new cell is inflated only when there is no recycled view, and its looked-up views
            // are kept in the tag-held ViewHolder.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.template_animal_name, null);
                holder = new ViewHolder();


                holder.animal_name = (TextView) convertView.findViewById(R.id.animal_name);
                holder.img_image = (ImageView) convertView.findViewById(R.id.img_image);
                holder.txt_id = (TextView) convertView.findViewById(R.id.txt_id);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            RequestList rl = requestLists.get(position);
            holder.animal_name.setText(rl.hasmap.get("Animal_Name"));
            // txt_id shows Cat_Name, which the item click forwards as category_name.
            holder.txt_id.setText(rl.hasmap.get("Cat_Name"));

            // The image path is kept as tag so the item click can pass it on
            holder.img_image.setTag(rl.hasmap.get("ImagePath"));
            new AQuery(context).id(holder.img_image).image(rl.hasmap.get("ImagePath"));


            return convertView;
        }



        static class ViewHolder {
            TextView animal_name,txt_id;
            ImageView img_image;

        }
    }

}
