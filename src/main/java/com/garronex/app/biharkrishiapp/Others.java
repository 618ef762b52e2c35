/*
 * Uses the session store as a cache for the page, keyed by the Name extra followed by "others",
 * and reads it through fetch and show. When there is no stored copy, a modal progress dialog stays
 * up until fetch has stored and shown the reply. A failed or unsuccessful reply only closes the
 * dialog and leaves the view empty. When a copy is stored, fetch runs without a dialog and only
 * updates the store.
 */
package com.garronex.app.biharkrishiapp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The "अन्य" page of a KVK: the first record's Details HTML for the "Name" extra. Like its sibling
 * pages, a stored copy shows at once and is refreshed in the background for the next visit.
 */
public class Others extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_others);

        final String Name = getIntent().getStringExtra("Name");
        // A null Name extra gives the key "nullothers", by string concatenation.
        String stored = My.getSession(this, Name + "others");
        if (stored.equals("")) {
            ProgressDialog prog = new ProgressDialog(Others.this);
            prog.setMessage("Please wait...");
            prog.setCanceledOnTouchOutside(false);
            prog.show();
            fetch(Name, prog);
        } else {
            show(stored);
            fetch(Name, null);
        }
    }

    /**
     * Asks for the page and stores it; on the first load (prog given) also shows it.
     */
    private void fetch(final String Name, final ProgressDialog prog) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> hmap = new HashMap<>();
                    hmap.put("Request_Id", "854194");
                    hmap.put("Name", Name);
                    // A reply counts only when it starts with "success"; the page is the text
                    // after the first #pram#, e.g. "success#pram#[{...}]" gives "[{...}]".
                    final String status = My.webMathod(hmap);
                    if (status.startsWith("success")) {
                        // A success reply without #pram# throws here, is caught, and nothing is
                        // stored.
                        final String page = status.split("#pram#")[1];
                        // The page is stored before it is shown, so a background refetch changes
                        // only the cache.
                        My.setSession(Others.this, Name + "others", page);
                        if (prog != null) {
                            // The WebView must be touched on the UI thread, so show is posted back
                            // through runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    show(page);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success, on a refused reply and on an exception alike, so the
                    // first-load dialog always closes.
                    if (prog != null) {
                        prog.dismiss();
                    }
                }
            }
        }).start();
    }

    private void show(String page) {
        ArrayList<RequestList> records = My.jsontoList(page);
        // An empty or unparseable page leaves the WebView as it was.
        if (records.isEmpty()) return;
        WebView textV_dt = (WebView) findViewById(R.id.txt_wnview);
        textV_dt.getSettings().setJavaScriptEnabled(true);
        textV_dt.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        textV_dt.getSettings().setSupportZoom(true);
        textV_dt.getSettings().setBuiltInZoomControls(true);
        textV_dt.getSettings().setDisplayZoomControls(true);
        // Only the first record's Details field is shown.
        textV_dt.loadDataWithBaseURL(null, records.get(0).hasmap.get("Details"), "text/html; charset=utf-8", "UTF-8", null);
    }
}
