/*
 * Shows a question passed in the intent above a grid of its answers, looked up by the question id.
 * The answers are cached under the id plus "viewjababDetails". With no cached copy, they are
 * fetched on a worker thread behind a progress dialog, then stored and bound. With a cached copy,
 * they are bound at once, and a background request refreshes the cache for the next visit.
 */
package com.garronex.app.biharkrishiapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewJababDetails extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_jabab_details);

        TextView txt_ques=(TextView)findViewById(R.id.txt_ques);
        // "Qid" drives both the request and the cache key, while "Ques" is only shown as the
        // heading text.
        final String qid=getIntent().getStringExtra("Qid");
        txt_ques.setText(getIntent().getStringExtra("Ques"));

        setTitle("Sabal Jabab");

        fetchJababDetails(qid);
    }

    private void fetchJababDetails(final String Qid) {
        // For Qid "12" the cache key is "12viewjababDetails".
        String session = My.getSession(ViewJababDetails.this,Qid+"viewjababDetails");

        if(session.equals("")) {
            final ProgressDialog prog = new ProgressDialog(this);
            prog.setMessage("Please wait...");
            prog.setCanceledOnTouchOutside(false);
            prog.show();

            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        HashMap<String, String> inputs = new HashMap<String, String>();
                        // Only the request id and the question id are sent.
                        inputs.put("Request_Id", "854202");
                        inputs.put("Qid",Qid);

                        String status = My.webMathod(inputs);

                        if (status.startsWith("success")) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // For "success#pram#[...]" the split gives the payload at
                                    // index 1.
                                    String[] resultInArray = status.split("#pram#");
                                    GridView grd_view = (GridView)findViewById(R.id.grd_view);
                                    // Storing before binding lets the next visit for the same
                                    // question use the cached path.
                                    My.setSession(ViewJababDetails.this, Qid+"viewjababDetails", resultInArray[1]);
                                    ArrayList<RequestList> Events = My.jsontoList(resultInArray[1]);
                                    grd_view.setAdapter(new UserDetailsAdapter(ViewJababDetails.this, Events));

                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The whole non-success reply is shown in the alert.
                                    My.alert(ViewJababDetails.this, status);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The dialog is dismissed after success, failure or an exception.
                        prog.dismiss();
                    }
                }
            });
            thread.start();
        }
        else {
            // The refresh only updates the cache, so the answers bound below come from the older
            // cached copy.
            fetchBackgrounddata(Qid);
            GridView grd_view = (GridView) findViewById(R.id.grd_view);
            ArrayList<RequestList> Events = My.jsontoList(My.getSession(ViewJababDetails.this,Qid+"viewjababDetails"));
            grd_view.setAdapter(new UserDetailsAdapter(ViewJababDetails.this, Events));
        }
    }
    /**
     * Sends the same request without a dialog or view update, and replaces the cache only on a
     * "success" reply.
     */
    private void fetchBackgrounddata(final String Qid) {

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    HashMap<String, String> inputs = new HashMap<String, String>();
                    inputs.put("Request_Id", "854202");
                    inputs.put("Qid",Qid);

                    String status = My.webMathod(inputs);

                    if (status.startsWith("success")) {

                        String[] resultInArray = status.split("#pram#");
                        My.setSession(ViewJababDetails.this, Qid+"viewjababDetails", resultInArray[1]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Turns each parsed answer record into one grid cell; the list is held by reference.
     */
    static class UserDetailsAdapter extends BaseAdapter
    {
        Context context;
        ArrayList<RequestList> requestLists;

        public UserDetailsAdapter(Context context,ArrayList<RequestList> Events){
            super();
            this.context=context;
            this.requestLists = Events;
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
            // A new cell is inflated only when no recycled view is given, and its three text views
            // are cached in a ViewHolder tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(
                        R.layout.template_jabab, null);
                holder = new ViewHolder();
                holder.txt_ans=(TextView)convertView.findViewById(R.id.txt_ans);
                holder.txt_givenby=(TextView)convertView.findViewById(R.id.txt_givenby);
                holder.txt_date=(TextView)convertView.findViewById(R.id.txt_date);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            RequestList temp = requestLists.get(position);

            // The "Answer_Given_By" and "Date" fields are shown after fixed label prefixes;
            // "Answer" is shown as it is.
            holder.txt_givenby.setText("Given By:- "+temp.hasmap.get("Answer_Given_By"));
            holder.txt_ans.setText(temp.hasmap.get("Answer"));
            holder.txt_date.setText("Date:- "+temp.hasmap.get("Date"));

            return convertView;
        }
        static class ViewHolder {

            TextView txt_ans,txt_givenby,txt_date;


        }
    }
}
