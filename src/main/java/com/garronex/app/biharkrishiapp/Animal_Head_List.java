/*
 * Shows the heads listed under one animal and category as a grid, taking the animal name, category
 * name and header image path from the launching intent. fetchAnimalHeadList first reads a stored
 * JSON string for that animal and category. When that string is empty, it requests the data on a
 * worker thread behind a progress dialog, then stores and binds the result on the UI thread. When
 * stored data exists, the grid is filled from it at once while fetchBackgrounddata re-requests and
 * overwrites the stored value, so the newer data appears only the next time the list is built.
 * Tapping a cell's image opens Animal_Headlist_Details with that row's fields.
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
import com.daimajia.slider.library.SliderLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class Animal_Head_List extends AppCompatActivity {

    private SliderLayout DemoSlider;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animal__head__list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Shows the up arrow; onOptionsItemSelected finishes the screen when it is tapped.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String animal_name=getIntent().getStringExtra("animal_name");
        String Image_path=getIntent().getStringExtra("Image_path");

        setTitle(animal_name);

        // The header image path is the one Animal_Name's item click read from the tapped cell's
        // image tag; AQuery loads it into the view with id img.
        new AQuery(Animal_Head_List.this).id(R.id.img).image(Image_path);


        fetchAnimalHeadList();



        GridView gridView = (GridView) findViewById(R.id.grd_view);

    }

    private void fetchAnimalHeadList() {
        final String animal_name = getIntent().getStringExtra("animal_name");
        final String CategoryName = getIntent().getStringExtra("category_name");

        // The key is the plain concatenation of the two extras, e.g. animal Cow and category Milk
        // give key CowMilk; an empty stored value selects the blocking fetch below.
        if(My.getSession(Animal_Head_List.this, animal_name + CategoryName).equals("")){
            final ProgressDialog prog = new ProgressDialog(Animal_Head_List.this);
            prog.setMessage("Please wait...");
            prog.setCanceledOnTouchOutside(false);
            // The dialog cannot be dismissed by touching outside, so the screen stays blocked
            // until the finally block dismisses it, whether the request succeeded, failed or
            // threw.
            prog.show();

            // The network call runs off the main thread; all view work is posted back through
            // runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        HashMap<String, String> hasmap = new HashMap<>();
                        hasmap.put("Request_Id","854162");
                        hasmap.put("Animal_Name",animal_name);
                        hasmap.put("CategoryName",CategoryName);

                        final String status = My.webMathod(hasmap);

                        // Only replies beginning with success are parsed; any other reply text is
                        // shown to the user as an alert.
                        if (status.startsWith("success")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The payload is the piece after the first #pram# marker, e.g.
                                    // success#pram#[...] yields arr[1] = [...].
                                    String[] arr = status.split("#pram#");


                                    GridView gridMissData = (GridView) findViewById(R.id.grd_view) ;

                                    // The payload is stored before binding so that the next visit
                                    // with the same animal and category takes the stored-data
                                    // branch.
                                    My.setSession(Animal_Head_List.this,animal_name+CategoryName,arr[1]);
                                    ArrayList<RequestList> alRequests  = My.jsontoList(arr[1]);
                                    gridMissData.setAdapter(new UserDetailsAdapter(Animal_Head_List.this, alRequests));
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    My.alert(Animal_Head_List.this,status);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Exceptions are only logged; the grid keeps whatever adapter it had, and
                        // the dialog still closes in finally.
                        e.printStackTrace();
                    }finally {
                        prog.dismiss();
                    }
                }
            }).start();

        }else{
            // Show the cached list and refresh the cache in the background
            fetchBackgrounddata(animal_name,CategoryName);

            GridView gridMissData = (GridView) findViewById(R.id.grd_view) ;
            ArrayList<RequestList> alRequests  = My.jsontoList(My.getSession(Animal_Head_List.this, animal_name+CategoryName));
            gridMissData.setAdapter(new UserDetailsAdapter(Animal_Head_List.this, alRequests));
        }
    }

    /**
     * Sends the same request as the blocking fetch but touches no views: on a success reply it
     * only replaces the stored payload, otherwise the old value is kept.
     */
    private void fetchBackgrounddata(final String animal_name, final String CategoryName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    HashMap<String, String> hasmap = new HashMap<>();
                    hasmap.put("Request_Id","854162");
                    hasmap.put("Animal_Name",animal_name);
                    hasmap.put("CategoryName",CategoryName);

                    String status = My.webMathod(hasmap);

                    if (status.startsWith("success")) {
                        String[] arr = status.split("#pram#");
                        My.setSession(Animal_Head_List.this,animal_name+CategoryName,arr[1]);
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

        if (id ==android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds each RequestList to one grid cell, reading the Animal_Head_Name, Animal_Name and
     * ImagePath entries of its hasmap.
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
            // Recycled cells reuse the ViewHolder kept in their tag, so findViewById runs only
            // when a new cell is inflated.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.template_animalhedlist, null);
                holder = new ViewHolder();

                holder.animal_name = (TextView) convertView.findViewById(R.id.animal_name);
                holder.cat_nm = (TextView) convertView.findViewById(R.id.txt_id);
                holder.img_image = (ImageView) convertView.findViewById(R.id.img_image);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            RequestList rl = requestLists.get(position);
            holder.animal_name.setText(rl.hasmap.get("Animal_Head_Name"));

            holder.cat_nm.setText(rl.hasmap.get("Animal_Name"));

            // The row is stored on the image view and the click handler reads it back from the
            // view it receives, so a recycled cell opens the row it currently displays rather than
            // one captured earlier.
            holder.img_image.setTag(rl);
             new AQuery(context).id(holder.img_image).image(rl.hasmap.get("ImagePath"));

            holder.img_image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    RequestList rl = (RequestList) v.getTag();

                    Intent It = new Intent(context, Animal_Headlist_Details.class);
                    It.putExtra("animal_name", rl.hasmap.get("Animal_Name"));
                    // category_name is filled from Cat_Name; these four extras are what
                    // Animal_Headlist_Details reads for its title, its request key and its
                    // fallback image.
                    It.putExtra("category_name",rl.hasmap.get("Cat_Name"));
                    It.putExtra("headnm",rl.hasmap.get("Animal_Head_Name"));
                    It.putExtra("img",rl.hasmap.get("ImagePath"));
                    context.startActivity(It);
                }
            });
            return convertView;
        }



        static class ViewHolder {
            TextView animal_name,cat_nm;
            ImageView img_image;
        }
    }

}
