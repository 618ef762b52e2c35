/*
 * Builds an updates screen from two requests: a header card from one and a grid of update entries
 * from the other. Each result is cached in session storage under a key built from the intent's
 * "Name". Both follow the same pattern. With no cached copy, a progress dialog blocks while a
 * worker thread fetches and the UI thread stores and renders the result. With a cached copy, the
 * UI renders at once and a background thread rewrites the cache. Tapping a grid cell or its image
 * opens kisanUpdatedetails with the subject name. Share icons pass the row's link text to share,
 * which sends it to one specific package or opens its market page.
 */
package com.garronex.app.biharkrishiapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.HashMap;

public class KisanUpdate extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kisan_update);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        String Name = intent.getStringExtra("Name");
        setTitle(Name);
        // The list is loaded before the header. On a first visit, each call shows its own progress
        // dialog.
        fetchkisanUpdate();

        fetchHeader();
        GridView grd_view = (GridView)findViewById(R.id.grd_view);
        // The tapped cell's txt_name holds the Subject_Name value set in getView, so the detail
        // screen receives the subject name.
        grd_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) view.findViewById(R.id.txt_name);
                Intent intent = new Intent(KisanUpdate.this, kisanUpdatedetails.class);
                intent.putExtra("name", textView.getText().toString());
                startActivity(intent);
            }
        });

    }

    private void fetchHeader() {
        final String Name = getIntent().getStringExtra("Name");
        // The header is cached under the name plus "KisanUpdate". The request itself carries no
        // name, so every name fetches the same header but caches it separately.
        if (My.getSession(KisanUpdate.this, Name + "KisanUpdate").equals("")) {
            final ProgressDialog prog = new ProgressDialog(KisanUpdate.this);
            prog.setMessage("Please wait...");
            prog.setCanceledOnTouchOutside(false);
            prog.show();
            new Thread(new Runnable() {
                public void run() {
                    try {
                        HashMap<String, String> request = new HashMap();
                        request.put("Request_Id", "854186");
                        final String status = My.webMathod(request);
                        if (status.startsWith("success")) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    String[] parts = status.split("#pram#");
                                    ArrayList<RequestList> data = My.jsontoList(parts[1]);
                                    // Only the first row is used. With no row the header stays
                                    // blank.
                                    if (data.isEmpty()) return;
                                    RequestList requestList = data.get(0);
                                    // The cache is written only after the empty check, so an empty
                                    // result stores nothing and the next visit fetches again with
                                    // a dialog.
                                    My.setSession(KisanUpdate.this,Name+"KisanUpdate",parts[1]);
                                    TextView name = (TextView) findViewById(R.id.img_name);
                                    name.setText(requestList.hasmap.get("Subject_Name"));
                                    TextView time = (TextView) findViewById(R.id.time);
                                    time.setText(requestList.hasmap.get("message"));
                                    ImageView share = (ImageView) findViewById(R.id.share);
                                    // The link text is kept in the icon's tag for the click
                                    // handler to read.
                                    share.setTag(requestList.hasmap.get("linkpath"));
                                    share.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            String subject = view.getTag().toString();
                                            share(subject);
                                        }
                                    });
                                    final LinearLayout img_im = (LinearLayout) findViewById(R.id.lin_lay);
                                    AQuery aQuery1 = new AQuery(KisanUpdate.this);
                                    // The image path is trimmed of surrounding whitespace before
                                    // loading. The decoded bitmap arrives in the callback and
                                    // becomes the layout's background rather than an image view's
                                    // content.
                                    aQuery1.ajax(requestList.hasmap.get("image_path").trim(), Bitmap.class, 0, new AjaxCallback<Bitmap>() {
                                        @Override
                                        public void callback(String url, Bitmap object, AjaxStatus status) {
                                            super.callback(url, object, status);
                                            img_im.setBackground(new BitmapDrawable(object));
                                        }
                                    });

                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        prog.dismiss();
                    }
                }
            }).start();
        } else {
            // The header below is built from the payload already cached. The refresh only affects
            // a later visit.
            fetchBackgrounddata();

            ArrayList<RequestList> data = My.jsontoList(My.getSession(KisanUpdate.this,Name+"KisanUpdate"));
            // The background refresh stores payloads even when they have no rows, so a cached copy
            // can also be empty.
            if (data.isEmpty()) return;
            RequestList requestList = data.get(0);
            TextView name = (TextView) findViewById(R.id.img_name);
            name.setText(requestList.hasmap.get("Subject_Name"));
            TextView time = (TextView) findViewById(R.id.time);
            time.setText(requestList.hasmap.get("message"));
            ImageView share = (ImageView) findViewById(R.id.share);
            share.setTag(requestList.hasmap.get("linkpath"));
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String subject = view.getTag().toString();
                    share(subject);
                }
            });
            final LinearLayout img_image = (LinearLayout) findViewById(R.id.lin_lay);
            AQuery aQuery1 = new AQuery(KisanUpdate.this);
            aQuery1.ajax(requestList.hasmap.get("image_path").trim(), Bitmap.class, 0, new AjaxCallback<Bitmap>() {
                @Override
                public void callback(String url, Bitmap object, AjaxStatus status) {
                    super.callback(url, object, status);
                    img_image.setBackground(new BitmapDrawable(object));


                }
            });

        }
    }

        // Refreshes the cached header in the background without touching the UI
        private void fetchBackgrounddata(){
            // The name is read again from the intent because the cache key depends on it.
            final String Name = getIntent().getStringExtra("Name");
            new Thread(new Runnable() {
                public void run() {
                    try {
                        HashMap<String, String> request = new HashMap();
                        request.put("Request_Id", "854186");
                        final String status = My.webMathod(request);
                        if (status.startsWith("success")) {
                            String[] parts = status.split("#pram#");
                            // Unlike the first-load path, there is no empty-row check before
                            // storing.
                            My.setSession(KisanUpdate.this,Name+"KisanUpdate",parts[1]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();




    }



    /**
     * This infix keeps the list's cache key apart from the header's key and from KisaanDetails'
     * key. For example, the name "Rice" gives "RicekisanupKisanDetails" here, while KisaanDetails
     * uses "RiceKisaanDetails".
     */
    String nm = "kisanup";
    private void fetchkisanUpdate() {
        final String Name = getIntent().getStringExtra("Name");
        // An empty session value means no cached list, which triggers the blocking first load.
        if (My.getSession(KisanUpdate.this, Name+ nm +"KisanDetails").equals("")) {
          final ProgressDialog prog = new ProgressDialog(KisanUpdate.this);
            prog.setMessage("Please wait...");
            prog.setCanceledOnTouchOutside(false);
            prog.show();
            new Thread(new Runnable() {

                public void run() {
                    try {
                        HashMap<String, String> request = new HashMap();
                        // No name is sent, so the list is the same for every name but is cached
                        // per name.
                        request.put("Request_Id", "854176");
                        final String status = My.webMathod(request);
                        if (status.startsWith("success")) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    String[] parts = status.split("#pram#");
                                    final GridView grd_view = (GridView) findViewById(R.id.grd_view);
                                    // The raw payload is cached before parsing, so later visits
                                    // take the cached branch.
                                    My.setSession(KisanUpdate.this, Name+nm+ "KisanDetails", parts[1]);
                                    ArrayList<RequestList> data = My.jsontoList(parts[1]);
                                    grd_view.setAdapter(new UserDetailsAdapter(KisanUpdate.this, data));
                                }
                            });
                        } else {
                            // Any reply not starting with "success" is shown unchanged in an
                            // alert.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    My.alert(KisanUpdate.this, status);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The dialog is dismissed on success, error reply or exception alike.
                        prog.dismiss();
                    }
                }
            }).start();
        } else {
            // The refresh runs alongside, and the grid shows the previously cached list.
            fetchBackgrounddataDetails();
            final GridView grd_view = (GridView) findViewById(R.id.grd_view);
            ArrayList<RequestList> data = My.jsontoList(My.getSession(KisanUpdate.this, Name+nm+ "KisanDetails"));
            grd_view.setAdapter(new UserDetailsAdapter(KisanUpdate.this, data));
        }

    }

    // Refreshes the cached update list in the background without touching the UI
    private void fetchBackgrounddataDetails(){
        final String Name = getIntent().getStringExtra("Name");
        new Thread(new Runnable() {
            public void run() {
                try {
                    HashMap<String, String> request = new HashMap();
                    request.put("Request_Id", "854176");
                    final String status = My.webMathod(request);
                    if (status.startsWith("success")) {
                        String[] parts = status.split("#pram#");
                        // A failed reply leaves the old cached list untouched, since only
                        // successes are stored.
                        My.setSession(KisanUpdate.this,Name+ nm+ "KisanDetails",parts[1]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * If the target package is installed, a text/plain send intent limited to that package is
     * wrapped in a chooser. Otherwise a toast is shown and the package's market page is opened.
     */
    private void share(String subject) {
        if (whatsappInstalledOrNot("com.whatsapp")) {
            PackageManager pm = getPackageManager();
            try {

                Intent waIntent = new Intent(Intent.ACTION_SEND);
                waIntent.setType("text/plain");
                pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
                //Check if package exists or not. If not then code
                //in catch block will be called
                waIntent.setPackage("com.whatsapp");

                waIntent.putExtra(Intent.EXTRA_TEXT, subject);
                startActivity(Intent.createChooser(waIntent, "Share App"));

            } catch (PackageManager.NameNotFoundException e) {
                Toast.makeText(KisanUpdate.this, "WhatsApp Not Installed", Toast.LENGTH_SHORT)
                        .show();
            }
        } else {

            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            Toast.makeText(KisanUpdate.this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
            startActivity(goToMarket);
        }
    }

    /**
     * Returns true only when the package manager finds a package with the given name. A
     * NameNotFoundException maps to false.
     */
    private boolean whatsappInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds update entries to grid cells and sends share and image clicks back through the hosting
     * activity.
     */
    static class UserDetailsAdapter extends BaseAdapter {

        Context context;
        ArrayList<RequestList> data;

        public UserDetailsAdapter(Context context, ArrayList<RequestList> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public RequestList getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A cell is inflated only when none is recycled, and its holder is reused through the
            // view's tag.
            if (view == null) {
                LayoutInflater mInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = mInflater.inflate(R.layout.template_kisanupdate, null);
                holder = new ViewHolder();
                holder.txt_srl = (TextView) view.findViewById(R.id.txt_srl);
                holder.techniqueName = (TextView) view.findViewById(R.id.txt_name);

                holder.image = (ImageView) view.findViewById(R.id.img);
                holder.share = (ImageView) view.findViewById(R.id.share);

                holder.txt_date = (TextView) view.findViewById(R.id.txt_date);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            RequestList requestList = data.get(i);

            holder.techniqueName.setText(requestList.hasmap.get("Subject_Name"));
            // Integer addition happens before string concatenation, so i = 0 shows "1. " and i = 4
            // shows "5. ".
            holder.txt_srl.setText(i + 1 + ". ");
            holder.share.setTag(requestList.hasmap.get("linkpath"));
            holder.txt_date.setText(requestList.hasmap.get("message"));
            // The image's tag holds Subject_Name, so tapping the image passes the same name as
            // tapping the whole cell.
            holder.image.setTag(requestList.hasmap.get("Subject_Name"));
            AQuery aQuery = new AQuery(context);
            aQuery.id(holder.image).image(requestList.hasmap.get("image_path"));
            holder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The adapter's context must be a KisanUpdate for this cast to work. Both
                    // places that build the adapter pass the activity itself.
                    String subject = view.getTag().toString();
                    ((KisanUpdate) context).share(subject);
                }
            });
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String subject = view.getTag().toString();
                    Intent intent = new Intent(context, kisanUpdatedetails.class);
                    intent.putExtra("name", subject);
                    context.startActivity(intent);
                }
            });
            return view;
        }

        static class ViewHolder {
            TextView txt_srl;
            TextView techniqueName;
            TextView txt_date;
            TextView txt_id;
            ImageView image;
            ImageView share;
        }

    }

}
