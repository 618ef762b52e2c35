package com.garronex.app.biharkrishiapp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.HashMap;

/**
 * The "अन्य" page of a KVK: the first record's Details HTML for the "Name" extra, cached like its
 * sibling pages.
 */
public class Others extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_others);

        final String Name=getIntent().getStringExtra("Name");
        if(My.getSession(this,Name+"others").equals(""))
        {

            final ProgressDialog prog= new ProgressDialog(Others.this);
            prog.setMessage("Please wait...");
            prog.setCanceledOnTouchOutside(false);
            prog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String status="";
                    try {

                        HashMap<String,String> hmap=new HashMap<>();
                                                hmap.put("Request_Id","854194");
                        hmap.put("Name",Name);

                        status=My.webMathod(hmap);

                        if(status.startsWith("success"))
                        {
                            final String Final_status=status;
                            Others.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final String List[]=Final_status.split("#pram#");
                                    My.setSession(Others.this,Name+"others",List[1]);

                                    RequestList r=(RequestList) My.jsontoList(List[1]).get(0);
                                    final WebView textV_dt=(WebView)findViewById(R.id.txt_wnview);
                                    String main_Details=r.hasmap.get("Details");

                                    textV_dt.getSettings().setJavaScriptEnabled(true);
                                    textV_dt.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                                    textV_dt.getSettings().setSupportZoom(true);
                                    textV_dt.getSettings().setBuiltInZoomControls(true);
                                    textV_dt.getSettings().setDisplayZoomControls(true);
                                    textV_dt.loadData(main_Details, "text/html; charset=utf-8", "UTF-8");

                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    finally {
                        prog.dismiss();
                    }
                }
            }).start();
        }
        else
        {
            fetchBackgrounddata();
            RequestList r=(RequestList) My.jsontoList(My.getSession(Others.this,Name+"others")).get(0);
            final WebView textV_dt=(WebView)findViewById(R.id.txt_wnview);
            String main_Details=r.hasmap.get("Details");

            textV_dt.getSettings().setJavaScriptEnabled(true);
            textV_dt.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            textV_dt.getSettings().setSupportZoom(true);
            textV_dt.getSettings().setBuiltInZoomControls(true);
            textV_dt.getSettings().setDisplayZoomControls(true);
            textV_dt.loadData(main_Details, "text/html; charset=utf-8", "UTF-8");

        }

    }
    private void fetchBackgrounddata() {
        final String Name=getIntent().getStringExtra("Name");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String status="";
                try {

                    HashMap<String,String> hmap=new HashMap<>();
                    hmap.put("Request_Id","854194");
                    hmap.put("Name",Name);

                    status=My.webMathod(hmap);

                    if(status.startsWith("success"))
                    {

                        final String List[]=status.split("#pram#");

                        My.setSession(Others.this,Name+"others",List[1]);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }
}
