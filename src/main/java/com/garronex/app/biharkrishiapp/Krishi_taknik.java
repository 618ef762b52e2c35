/*
 * Shows a titled header image and a grid of techniques, each with a name and a remote image, and
 * opens KrishiTechniqueDetails for a tapped cell. fetchKrishiTechnic keeps one stored copy under
 * the fixed key "krishitaknik". When My.getSession returns an empty string, it calls My.webMathod
 * on a worker thread behind a progress dialog, stores the payload and sets the adapter on the UI
 * thread. Otherwise it fills the grid from the stored copy and lets fetchBackgrounddata refresh
 * it. The click handler passes on the tapped cell's visible name, which the details screen uses as
 * both its request parameter and its storage key.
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

public class Krishi_taknik extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_krishi_taknik);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String Name = getIntent().getStringExtra("Name");
        // The title comes straight from the caller's "Name" extra.
        setTitle(Name);
        Drawable drawable = getResources().getDrawable(R.drawable.krisi_parnale);
        // AQuery puts the bundled drawable into the view with id img.
        new AQuery(this).id(R.id.img).image(drawable);
        fetchKrishiTechnic();
        GridView gr = (GridView) findViewById(R.id.grd_view);
        // Set on the GridView itself, so it works whether the adapter comes from the stored copy
        // now or from the worker later.
        gr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the name from the tapped cell's TextView, so the extra is exactly the text
                // getView set from the record's "Name".
                TextView txt_name = (TextView) view.findViewById(R.id.txt_name);
                Intent i = new Intent(Krishi_taknik.this, KrishiTechniqueDetails.class);
                // The lower-case key "name" matches what KrishiTechniqueDetails reads.
                i.putExtra("name", txt_name.getText().toString());
                startActivity(i);
            }
        });
    }

    private void fetchKrishiTechnic() {
        // The key is fixed, so every caller shares one stored list whatever "Name" it passed.
        if (My.getSession(Krishi_taknik.this, "krishitaknik").equals("")) {
            final ProgressDialog prog = new ProgressDialog(this);
            prog.setMessage("Please wait...");
            prog.setCanceledOnTouchOutside(false);
            prog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HashMap<String, String> param = new HashMap<>();
                        param.put("Request_Id", "854174");
                        final String status = My.webMathod(param);
                        // Only a reply starting with "success" fills the grid; any other reply
                        // goes to My.alert on the UI thread.
                        if (status.startsWith("success")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // "successA#pram#B" splits into ["successA", "B"]; index 1 is
                                    // the payload that is stored and then parsed.
                                    String[] splite = status.split("#pram#");
                                    GridView gridView = (GridView) findViewById(R.id.grd_view);
                                    My.setSession(Krishi_taknik.this, "krishitaknik", splite[1]);
                                    final ArrayList<RequestList> requestLists = My.jsontoList(splite[1]);
                                    gridView.setAdapter(new UserDetailsAdapter(Krishi_taknik.this, requestLists));

                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    My.alert(Krishi_taknik.this, status);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Dismissed on every exit from the try, including exceptions that are only
                        // logged.
                        prog.dismiss();
                    }

                }
            }).start();
        } else {
            // The refresh writes later, so the grid below uses the previously stored list.
            fetchBackgrounddata(android.R.attr.name);
            GridView gridView = (GridView) findViewById(R.id.grd_view);
            ArrayList<RequestList> requestLists = My.jsontoList(My.getSession(Krishi_taknik.this, "krishitaknik"));
            gridView.setAdapter(new UserDetailsAdapter(Krishi_taknik.this, requestLists));
        }
    }

    /**
     * Repeats the request off the UI thread and overwrites the stored list only on a "success"
     * reply; it never updates the grid.
     */
    private void fetchBackgrounddata(final int name) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("Request_Id", "854174");
                    String status = My.webMathod(param);
                    if (status.startsWith("success")) {
                        String[] splite = status.split("#pram#");
                        My.setSession(Krishi_taknik.this, "krishitaknik", splite[1]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow closes this screen; other items keep the superclass handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds each record's "Name" and "ImagePath" to a cell; taps are handled by the GridView
     * listener set in onCreate, not here.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only new cells are inflated and have their views looked up; recycled cells reuse the
            // ViewHolder kept in their tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.template_tecnicname, null);

                holder = new ViewHolder();
                holder.techniqueName = (TextView) convertView.findViewById(R.id.txt_name);
                holder.img_image = (ImageView) convertView.findViewById(R.id.img_image);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            RequestList contact = requestLists.get(position);
            holder.techniqueName.setText(contact.hasmap.get("Name"));
            // The tag holds the same image path that AQuery loads into the view on the next line.
            holder.img_image.setTag(contact.hasmap.get("ImagePath"));
            //-------------------Image download by link
            new AQuery(context).id(holder.img_image).image(contact.hasmap.get("ImagePath"));
            return convertView;
        }


        @Override
        public long getItemId(int position) {
            // The position doubles as the id.
            return position;
        }


        @SuppressWarnings("CanBeFinal")
        static class ViewHolder {
            ImageView img_image;
            TextView techniqueName, txt_id;

        }
    }
}
