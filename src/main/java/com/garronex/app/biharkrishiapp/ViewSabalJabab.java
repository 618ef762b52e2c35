/*
 * Shows the list of questions for one topic, whose label arrives in the "Name" intent extra and
 * also becomes the screen title. The server reply is cached in the session under the topic name
 * plus "viewSabaljabab". With no cached copy, fetchSabalJabab calls the server on a worker thread
 * behind a progress dialog and fills the grid on the UI thread. With a cached copy, it shows that
 * copy at once, and fetchBackgrounddata refreshes the cache for the next visit. Tapping a row
 * opens ViewJababDetails with that row's Qid and question text.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewSabalJabab extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_sabal_jabab);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final String Name = getIntent().getStringExtra("Name");
        setTitle(Name);
        // fetchSabalJabab finds the grid itself, so it does not depend on the gridView lookup
        // below.
        fetchSabalJabab(Name);
        GridView gridView = findViewById(R.id.grd_view);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // txt_ans holds the Qid, because the adapter writes Qid into it, so the id is read
                // back from the row's visible text.
                TextView txt_ans=view.findViewById(R.id.txt_ans);
                TextView txt_quest=view.findViewById(R.id.txt_quest);
                Intent intent=new Intent(ViewSabalJabab.this,ViewJababDetails.class);
                String Qid=txt_ans.getText().toString();
                String Ques=txt_quest.getText().toString();
                intent.putExtra("Qid",Qid);
                intent.putExtra("Ques",Ques);
                startActivity(intent);
            }
        });

    }

    private void fetchSabalJabab(final String name) {

        // Each topic gets its own cache key, so two topics never share a list; an empty string
        // means nothing is cached yet.
        String result=My.getSession(ViewSabalJabab.this,name+"viewSabaljabab");
        if(result.equals(""))
        {

            final ProgressDialog prog=new ProgressDialog(ViewSabalJabab.this);
            prog.setMessage("Please wait...");
            prog.setCanceledOnTouchOutside(false);
            prog.show();
            // The network call runs off the main thread, and every view change is posted back with
            // runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HashMap<String, String> data = new HashMap<>();
                        // Sends the same request id and fields as fetchBackgrounddata, so both
                        // paths fill the same cache entry.
                        data.put("Request_Id", "854196");
                        data.put("Name",name);
                        data.put("Mobile",My.getSession(ViewSabalJabab.this, "Mobile"));

                        final String status = My.webMathod(data);
                        // A good reply has the form "success#pram#<json>". For example,
                        // "success#pram#[...]" splits into ["success", "[...]"], and part 1 is the
                        // list.
                        if (status.startsWith("success")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    String result[] = status.split("#pram#");
                                    GridView gridView = findViewById(R.id.grd_view);
                                    // The reply is cached before the list is built, so the next
                                    // visit takes the cached branch.
                                    My.setSession(ViewSabalJabab.this, name+"viewSabaljabab", result[1]);
                                    ArrayList<RequestList> requestLists = My.jsontoList(result[1]);
                                    UserDetailsAdapter detailsAdapter = new UserDetailsAdapter(ViewSabalJabab.this, requestLists);
                                    gridView.setAdapter(detailsAdapter);


                                }
                            });

                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Any reply that does not start with "success" is shown to the
                                    // user as it is.
                                    My.alert(ViewSabalJabab.this, status);

                                }
                            });

                        }
                    } catch (Exception e) {e.printStackTrace();} finally {prog.dismiss();}
                }
            }).start();


        }
        else
        {

            // The refresh only rewrites the cache, so this visit shows the older stored list and
            // new data appears on the next visit.
            fetchBackgrounddata(name);
            GridView gridView = findViewById(R.id.grd_view);
            ArrayList<RequestList> requestLists = My.jsontoList(My.getSession(ViewSabalJabab.this, name+"viewSabaljabab"));
            UserDetailsAdapter detailsAdapter = new UserDetailsAdapter(ViewSabalJabab.this, requestLists);
            gridView.setAdapter(detailsAdapter);

        }

    }


    /**
     * The request uses the "Name" extra, but the cache key uses the parameter. Both carry the same
     * value when called from onCreate.
     */
    private void fetchBackgrounddata(final String name) {
        final String Name=getIntent().getStringExtra("Name");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("Request_Id", "854196");
                    data.put("Name",Name);
                    data.put("Mobile",My.getSession(ViewSabalJabab.this, "Mobile"));
                    final String status = My.webMathod(data);
                    // On a failed reply or an exception, the old cache is left unchanged.
                    if (status.startsWith("success")) {

                        String result[] = status.split("#pram#");
                        My.setSession(ViewSabalJabab.this, name+"viewSabaljabab", result[1]);

                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        }).start();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Adapts the parsed list for the grid; each item's hasmap supplies the "Question" and "Qid"
     * values.
     */
    static class UserDetailsAdapter extends BaseAdapter
    {
        ArrayList<RequestList> requestLists;
        Context context;
        public UserDetailsAdapter(Context context, ArrayList<RequestList> requestLists)
        {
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
            // The row position serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder=null;
            // A new row is inflated and its two TextViews are stored in a ViewHolder tag. A
            // recycled row takes them back from the tag instead of looking them up again.
            if(convertView==null)
            {
                LayoutInflater layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView=layoutInflater.inflate(R.layout.template_sabaljabab,null);

                holder=new ViewHolder();
                holder.txt_quest=convertView.findViewById(R.id.txt_quest);
                holder.txt_ans=convertView.findViewById(R.id.txt_ans);
                convertView.setTag(holder);
            }
            else
            {
                holder=(ViewHolder)convertView.getTag();
            }

            RequestList requestList=requestLists.get(position);

            holder.txt_quest.setText(requestList.hasmap.get("Question"));
            // The Qid is put in the answer field, where the click listener reads it back.
            holder.txt_ans.setText(requestList.hasmap.get("Qid"));

            return convertView;
        }

        static class ViewHolder
        {
            TextView txt_quest,txt_ans;
        }
    }
}
