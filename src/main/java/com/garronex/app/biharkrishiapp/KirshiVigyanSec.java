/*
 * Fills six button labels from the first record of a server list and, when a button is pressed,
 * opens a matching screen. That screen receives the centre name and the button's current label.
 * fetchKVCHeadName reads a cached JSON string from My's session under the key name+"kvcsec".
 * Without a cached copy, it fetches the list behind a progress dialog. With one, it fills the
 * labels at once while fetchBackgrounddata refreshes the stored copy for the next visit. The
 * request sends only Request_Id, so every name gets the same reply, stored under its own key.
 */
package com.garronex.app.biharkrishiapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class KirshiVigyanSec extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kirshi_vigyan_sec);
        Toolbar toolbar = findViewById(R.id.toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String name=getIntent().getStringExtra("Name");
        // The name is appended directly to the fixed title text, with no separator.
        setTitle("कृषि-विज्ञान केंद्र"+name);

        fetchKVCHeadName(name);

    }

    /**
     * On a reply that does not start with "success", nothing is shown or stored, and the buttons
     * keep the text from the layout.
     */
    private void fetchKVCHeadName(final String name) {

        // For the name "X" the cache key is "Xkvcsec". An empty stored value counts as not cached.
        if(My.getSession(this,name+"kvcsec").equals("")){

            final ProgressDialog prog=new ProgressDialog(this);
            prog.setMessage("Please wait...");
            prog.setCanceledOnTouchOutside(false);
            prog.show();
            // The request runs on a worker thread. The labels are set through runOnUiThread
            // because views belong to the UI thread.
            Thread th=new Thread(new Runnable() {
                @Override
                public void run() {
                    try{

                        HashMap<String, String> parms=new HashMap<String, String>();
                        parms.put("Request_Id","854187");
                        final String  status= My.webMathod(parms);
                        if(status.startsWith("success"))
                        {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    String[]gg=status.split("#pram#");

                                    // The payload is cached before the labels are filled, so the
                                    // next visit takes the cached branch.
                                    My.setSession(KirshiVigyanSec.this,name+"kvcsec",gg[1]);

                                    ArrayList<RequestList>list=My.jsontoList(gg[1]);

                                    // Only the first record is used. An empty list leaves the
                                    // layout's labels.
                                    if (list.isEmpty()) return;
                                    // Each of the six TextViews takes its text from one hasmap key
                                    // of that record: Aboutus, Training, chaupal, VC, our_farmer
                                    // and Others.
                                    RequestList requestList=list.get(0);
                                    TextView aboutus=findViewById(R.id.btn_aboutus);
                                    aboutus.setText(requestList.hasmap.get("Aboutus"));

                                    TextView btn_training=findViewById(R.id.btn_training);
                                    btn_training.setText(requestList.hasmap.get("Training"));

                                    TextView btn_chaupal=findViewById(R.id.btn_chaupal);
                                    btn_chaupal.setText(requestList.hasmap.get("chaupal"));

                                    TextView btn_vc=findViewById(R.id.btn_vc);
                                    btn_vc.setText(requestList.hasmap.get("VC"));

                                    TextView btn_ourfarmer=findViewById(R.id.btn_ourfarmer);
                                    btn_ourfarmer.setText(requestList.hasmap.get("our_farmer"));

                                    TextView btn_other=findViewById(R.id.btn_othors);
                                    btn_other.setText(requestList.hasmap.get("Others"));


                                }
                            });
                        }


                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }finally {
                        // Dismisses the dialog after success, failure or an exception.
                        prog.dismiss();
                    }


                }
            });
            th.start();

        }
        else {
            // The refresh only rewrites the session entry. The labels below come from the copy
            // read now, so new text shows on a later visit.
            fetchBackgrounddata();
            ArrayList<RequestList>list=My.jsontoList(My.getSession(KirshiVigyanSec.this,name+"kvcsec"));

            if (list.isEmpty()) return;
            RequestList requestList=list.get(0);
            TextView aboutus=findViewById(R.id.btn_aboutus);
            aboutus.setText(requestList.hasmap.get("Aboutus"));

            TextView btn_training=findViewById(R.id.btn_training);
            btn_training.setText(requestList.hasmap.get("Training"));

            TextView btn_chaupal=findViewById(R.id.btn_chaupal);
            btn_chaupal.setText(requestList.hasmap.get("chaupal"));

            TextView btn_vc=findViewById(R.id.btn_vc);
            btn_vc.setText(requestList.hasmap.get("VC"));

            TextView btn_ourfarmer=findViewById(R.id.btn_ourfarmer);
            btn_ourfarmer.setText(requestList.hasmap.get("our_farmer"));

            TextView btn_other=findViewById(R.id.btn_othors);
            btn_other.setText(requestList.hasmap.get("Others"));

        }

    }

    /**
     * Re-reads "Name" from the intent rather than taking it as a parameter. It writes the same
     * name+"kvcsec" entry that fetchKVCHeadName reads.
     */
    private void fetchBackgrounddata() {
        final String name= getIntent().getStringExtra("Name");
        Thread th=new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    HashMap<String, String> parms = new HashMap<String, String>();
                    parms.put("Request_Id", "854187");
                    String status = My.webMathod(parms);
                    if (status.startsWith("success")) {

                        String[] gg = status.split("#pram#");
                        My.setSession(KirshiVigyanSec.this, name + "kvcsec", gg[1]);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        th.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen. Every item still reaches the superclass.
        if(item.getItemId()== android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each of the six handlers has a View click-handler signature and follows one pattern. It
     * passes the intent's "Name" extra and the button's current text as "KvK" to the matching
     * screen. If no data was loaded, that text is whatever the layout set.
     */
    public void aboutUs(View view) {
        String name= getIntent().getStringExtra("Name");
        TextView aboutus=findViewById(R.id.btn_aboutus);
        String kvk=aboutus.getText().toString();


        Intent intent=new Intent(this, About_us.class);
        intent.putExtra("Name",name);
        intent.putExtra("KvK",kvk);
        startActivity(intent);
    }

    /**
     * Opens Training with the label filled from the record's Training key.
     */
    public void training(View view) {

        String name= getIntent().getStringExtra("Name");

        TextView btn_training=findViewById(R.id.btn_training);

        String training =btn_training.getText().toString();

        Intent intent=new Intent(this,Training.class);
        intent.putExtra("Name",name);
        intent.putExtra("KvK",training);
        startActivity(intent);
    }

    /**
     * Opens Chaupal with the label filled from the chaupal key.
     */
    public void chaupal(View view) {
        String name= getIntent().getStringExtra("Name");

        TextView btn_chaupal=findViewById(R.id.btn_chaupal);
        String chaupal= btn_chaupal.getText().toString();

        Intent intent=new Intent(this,Chaupal.class);
        intent.putExtra("Name",name);
        intent.putExtra("KvK",chaupal);
        startActivity(intent);
    }

    /**
     * Opens VideoConferance with the label filled from the VC key.
     */
    public void VideoConf(View view) {

        String name= getIntent().getStringExtra("Name");

        TextView btn_vc=findViewById(R.id.btn_vc);
        String vc= btn_vc.getText().toString();

        Intent intent=new Intent(this,VideoConferance.class);
        intent.putExtra("Name",name);
        intent.putExtra("KvK",vc);
        startActivity(intent);
    }

    /**
     * Opens KisaanDetails with the label filled from the our_farmer key.
     */
    public void ourKisan(View view) {
        String name= getIntent().getStringExtra("Name");

        TextView btn_ourfarmer=findViewById(R.id.btn_ourfarmer);
        String ourfarmer= btn_ourfarmer.getText().toString();

        Intent intent=new Intent(this,KisaanDetails.class);
        intent.putExtra("Name",name);
        intent.putExtra("KvK",ourfarmer);
        startActivity(intent);
    }

    /**
     * Opens Others with the label filled from the Others key, read from the btn_othors view.
     */
    public void othors(View view) {

        String name= getIntent().getStringExtra("Name");

        TextView btn_othors=findViewById(R.id.btn_othors);
        String others= btn_othors.getText().toString();

        Intent intent=new Intent(this,Others.class);
        intent.putExtra("Name",name);
        intent.putExtra("KvK",others);
        startActivity(intent);
    }

}
