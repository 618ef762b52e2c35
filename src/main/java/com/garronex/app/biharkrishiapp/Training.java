/*
 * Shows a grid of months for the name passed in the "Name" extra and opens TrainingDetails for the
 * tapped month. fetchMonthList reads a stored value under Name plus "traning". When it is empty,
 * it shows a progress dialog, sends a request id to My.webMathod on a worker thread and fills the
 * grid on the UI thread. Otherwise it fills the grid at once, and fetchBackgrounddata refreshes
 * the stored value for the next visit. The request itself carries no name; only the storage key
 * depends on it.
 */
package com.garronex.app.biharkrishiapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

public class Training extends AppCompatActivity {
    /**
     * Set in onCreate before fetchMonthList, which needs it for the key; a missing extra makes it
     * null, and the key then becomes "nulltraning".
     */
    String Name="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training);
        Name=getIntent().getStringExtra("Name");
        fetchMonthList();
        GridView grd = (GridView) findViewById(R.id.grd_view);
        // Attached right after fetchMonthList, which may still be waiting on its thread; a tap
        // works with whatever adapter is set when it happens.
        grd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The month comes from the tapped row's visible text, which the adapter sets from
                // "month_name", so TrainingDetails receives exactly the label shown.
                TextView txt_name = (TextView) view.findViewById(R.id.txt_name);
                Intent intent = new Intent(Training.this, TrainingDetails.class);
                intent.putExtra("MonthName", txt_name.getText().toString());
                intent.putExtra("KvkName", Name);
                startActivity(intent);
            }
        });
    }

    private void fetchMonthList() {
        String TrainingList=My.getSession(this,Name+"traning");
        // An empty stored value selects the blocking fetch; any other value is shown immediately.
        if(TrainingList.equals("")) {


            final ProgressDialog prog = new ProgressDialog(this);
            prog.setMessage("Please wait...");
            prog.setCanceledOnTouchOutside(false);
            prog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HashMap inputdata = new HashMap();

                        inputdata.put("Request_Id", "854189");
                        final String status = My.webMathod(inputdata);
                        // Example: "success#pram#X" stores X under Name plus "traning" and builds
                        // the grid from X; a reply without that prefix goes whole to My.alert.
                        if (status.startsWith("success")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String[] category = status.split("#pram#");
                                    My.setSession(Training.this, Name+"traning", category[1]);
                                    GridView grd = (GridView) findViewById(R.id.grd_view);
                                    ArrayList<RequestList> requestList = My.jsontoList(category[1]);
                                    UserDetailsAdapter adp = new UserDetailsAdapter(Training.this, requestList);
                                    grd.setAdapter(adp);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    My.alert(Training.this, status);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs after success, failure or an exception, so the dialog never
                        // outlives the thread.
                        prog.dismiss();
                    }
                }
            }).start();
        }
        else
        {
            // Started before the grid is filled from the stored value; its reply is only written
            // back, so the grid on screen stays as is until the next visit.
            fetchBackgrounddata();
            GridView grd=(GridView)findViewById(R.id.grd_view);
            ArrayList<RequestList> requestList=My.jsontoList(My.getSession(this,Name+"traning"));
            UserDetailsAdapter adp=new UserDetailsAdapter(Training.this,requestList);
            grd.setAdapter(adp);
        }
    }

    /**
     * Same request and key as the blocking path, with no dialog or UI; a non-success reply or an
     * exception leaves the stored value as it was.
     */
    private void fetchBackgrounddata() {
        Thread thread =new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap inputdata = new HashMap();

                    inputdata.put("Request_Id", "854189");
                    final String status = My.webMathod(inputdata);
                    if (status.startsWith("success")) {

                        String[] category=status.split("#pram#");
                        My.setSession(Training.this,  Name+"traning", category[1]);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        if(item.getItemId()==android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Binds the "month_name" and "month_image" entries of each item to a row of template_training.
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
            // A recycled view keeps its ViewHolder in its tag; only new rows are inflated.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.template_training, null);
                holder = new ViewHolder();

                holder.techniqueName = (TextView) convertView.findViewById(R.id.txt_name);
                holder.img_image = (ImageView) convertView.findViewById(R.id.img_image);

                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            RequestList requestList = requestLists.get(position);

            holder.techniqueName.setText(requestList.hasmap.get("month_name"));

            // The tag holds the image URL string, not the whole item as in the subcategory
            // adapter.
            holder.img_image.setTag(requestList.hasmap.get("month_image"));

            // AQuery loads "month_image" into the row's image asynchronously, with a new instance
            // on each bind.
            AQuery aQuery=new AQuery(context);
            aQuery.id(holder.img_image).image(requestList.hasmap.get("month_image"));

            return convertView;
        }


        static class ViewHolder {
            TextView txt_id, techniqueName;
            ImageView img_image;
        }

    }
}
