/*
 * Runs the app's home screen. On creation it compares a fixed version label with the stored
 * "VersionCode" and may show an update dialog. It then starts three background fetches keyed by
 * tile captions, asks for location permissions and builds a GoogleApiClient. Each onStart connects
 * that client; onConnected reads the last location, hands latitude, longitude and city to My's
 * setters, then asks for repeating fused updates. Tile click handlers open their screens only when
 * "Login_status" is "Active", the drawer drives profile, weather and logout, and a nested adapter
 * binds RequestList maps to rows.
 */
package com.garronex.app.biharkrishiapp;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

/**
 * Implements the drawer, connection and fused-location callbacks itself, so `this` is the listener
 * passed to NavigationView, the GoogleApiClient builder and requestLocationUpdates.
 */
public class Home extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    EditText Mobile, Password;
    /**
     * Drawer menu taken in onCreate. onResume reads it, which works because Android always runs
     * onCreate before the first onResume.
     */
    Menu menu;
    GoogleApiClient mGoogleApiClient;
    /**
     * Set by onConnected from getLastLocation; stays null until the client first connects with a
     * location permission granted.
     */
    Location mLocation;
    String city, cat_nm;
    Resources res;
    NavigationView navigationView;
    private Context context;
    /**
     * Request code handed to the error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private LocationRequest mLocationRequest;
    /**
     * Both intervals are in milliseconds and feed the LocationRequest built in
     * startLocationUpdates. The fused provider aims at UPDATE_INTERVAL but may deliver as often as
     * FASTEST_INTERVAL when other apps request faster fixes.
     */
    private long UPDATE_INTERVAL = 15000;  /* 15 secs */
    private long FASTEST_INTERVAL = 5000; /* 5 sec */
    /**
     * Holds the entries of permissions that were not granted when onCreate ran;
     * onRequestPermissionsResult checks each one again.
     */
    private ArrayList permissionsToRequest;
    /**
     * Added to on every ALL_PERMISSIONS_RESULT callback; nothing in this class removes entries.
     */
    private ArrayList permissionsRejected = new ArrayList();
    private ArrayList permissions = new ArrayList();
    /**
     * Request code shared by both requestPermissions calls, matched in onRequestPermissionsResult.
     */
    private final static int ALL_PERMISSIONS_RESULT = 101;
    /**
     * Repeats the login-dependent visibility check from onCreate each time the activity comes back
     * to the foreground, so a login or logout done on another screen shows in the drawer.
     */
    @Override
    protected void onResume() {
        // Exact text match: only "Active" shows logout and edit-profile; any other stored value
        // hides both.
        if (My.getSession(Home.this, "Login_status").equals("Active")) {
            menu.findItem(R.id.nav_logout).setVisible(true);
            menu.findItem(R.id.editProfile).setVisible(true);
        } else {
            menu.findItem(R.id.nav_logout).setVisible(false);
            menu.findItem(R.id.editProfile).setVisible(false);
        }
        super.onResume();
    }

    /**
     * Compared as text with the stored "VersionCode"; for example a stored "29" against "30" opens
     * the update dialog, while a stored "30" does not.
     */
    String CurrentVersion = "30";

    /**
     * Order matters here: setContentView must come first because fetchForLocal and the later
     * findViewById calls read views from that layout, and menu must be set before onResume touches
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        My.register_server(Home.this);
        if (!CurrentVersion.equals(My.getSession(Home.this, "VersionCode")) &&
                !My.getSession(Home.this, "VersionCode").equals("")) {
            AlertDialog.Builder alertone = new AlertDialog.Builder(Home.this);
            View promptView = getLayoutInflater().inflate(R.layout.activity_update_apk, null);
            alertone.setView(promptView);
            final AlertDialog alert = alertone.create();
            Button btn_go_back = (Button) promptView.findViewById(R.id.btn_go_back);
            Button btn_register = (Button) promptView.findViewById(R.id.btn_register);
            // Dismisses the dialog and passes the store page address to whatever app handles
            // ACTION_VIEW.
            btn_go_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alert.dismiss();
                    String url = "https://play.google.com/store/apps/details?id=com.garronex.app.kisaanapp";
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                }
            });
            // Dismisses the dialog and finishes the activity, so the home screen closes.
            btn_register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alert.dismiss();
                    finish();
                }
            });
            // show() does not block, so the remaining setup below runs while the dialog is on
            // screen.
            alert.show();
        }
        fetchForLocal();
        res = getResources();
        TextView txt_hmname = (TextView) findViewById(R.id.txt_hmname);
        txt_hmname.setText(My.getSession(Home.this, "Name"));
        // showSettingsAlert builds its dialog from this field, so it must be set before the client
        // can connect in onStart.
        context = this;
        permissions.add(ACCESS_FINE_LOCATION);
        permissions.add(ACCESS_COARSE_LOCATION);

        permissionsToRequest = findUnAskedPermissions(permissions);
        //get the permissions we have asked for before but are not granted..
        //we will store this in a global list to access later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // requestPermissions exists only from API 23, hence the version guard. The answer
            // arrives in onRequestPermissionsResult under ALL_PERMISSIONS_RESULT.
            if (permissionsToRequest.size() > 0) {
                // The raw ArrayList is converted to String[] because requestPermissions takes an
                // array.
                requestPermissions((String[]) permissionsToRequest.toArray(new String[permissionsToRequest.size()]), ALL_PERMISSIONS_RESULT);
            }
        }
        // Only built here; onStart calls connect, and results come back through onConnected or
        // onConnectionFailed on this activity.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        menu = navigationView.getMenu();
        if (My.getSession(Home.this, "Login_status").equals("Active")) {
            menu.findItem(R.id.nav_logout).setVisible(true);
            menu.findItem(R.id.editProfile).setVisible(true);
        } else {
            menu.findItem(R.id.nav_logout).setVisible(false);
            menu.findItem(R.id.editProfile).setVisible(false);
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState aligns the toolbar's drawer icon with the drawer's current open or closed
        // state.
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Runs the call on its own thread so the UI thread is not blocked. When the reply starts with
     * "success", the text after the first "#pram#" is stored under the caption plus "fasal"; for
     * example "success#pram#abc" stores "abc". A null reply, or a reply with nothing after the
     * separator (split drops the trailing empty part, so ss[1] throws), ends in the catch and is
     * only printed.
     */
    private void fetchthrd(final String name, final String requestId) {
        Thread downloader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        HashMap<String, String> para = new HashMap<String, String>();
                        para.put("Request_Id", requestId);
                        para.put("Name", name);
                        String json = My.webMathod(para);
                        if (json.startsWith("success")) {
                            String[] ss = json.split("#pram#");
                            // Written from the background thread. For a caption X the key is
                            // "Xfasal".
                            My.setSession(Home.this, name + "fasal", ss[1]);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } finally {

                }
            }
        });
        downloader.start();
    }

    /**
     * Same flow as fetchthrd, but the stored key ends in "amilmal" instead of "fasal".
     */
    private void fetchsec(final String name, final String requestId) {
        Thread downloader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        HashMap<String, String> para = new HashMap<String, String>();
                        para.put("Request_Id", requestId);
                        para.put("Name", name);
                        String json = My.webMathod(para);
                        if (json.startsWith("success")) {
                            String[] ss = json.split("#pram#");
                            My.setSession(Home.this, name + "amilmal", ss[1]);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } finally {

                }
            }
        });
        downloader.start();
    }

    /**
     * Same flow as fetchthrd, but the key suffix is the current value of the cat_nm field, read
     * when the thread runs.
     */
    private void fetch(final String name, final String requestId) {
        Thread downloader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        HashMap<String, String> para = new HashMap<String, String>();
                        para.put("Request_Id", requestId);
                        para.put("Name", name);
                        String json = My.webMathod(para);
                        if (json.startsWith("success")) {
                            String[] ss = json.split("#pram#");
                            My.setSession(Home.this, name + cat_nm, ss[1]);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } finally {

                }
            }
        });
        downloader.start();
    }

    /**
     * Reads the first three tile captions from the layout and starts one thread per caption. The
     * threads run at the same time and finish in no fixed order, but each writes a different key.
     * The first two share a request id and differ only in the key suffix they store under.
     */
    private void fetchForLocal() {
        fetch(((TextView) findViewById(R.id.txt_frst)).getText().toString(), "854154");
        fetchthrd(((TextView) findViewById(R.id.txt_sec)).getText().toString(), "854154");
        fetchsec(((TextView) findViewById(R.id.txt_three)).getText().toString(), "854161");
    }

    public void knowmausam(View v) {
        startActivity(new Intent(Home.this, WeatherInfo.class));
    }

    private void show_message(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Keeps the entries of wanted, in order, that hasPermission reports as not granted. Below API
     * 23 hasPermission is always true, so the result is empty there.
     */
    private ArrayList findUnAskedPermissions(ArrayList wanted) {
        ArrayList result = new ArrayList();

        for (Object perm : wanted) {
            if (!hasPermission((String) perm)) {
                result.add(perm);
            }
        }
        return result;
    }

    /**
     * Connects on every start. onDestroy disconnects only if the client is still connected at that
     * point.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Permission check, otherwise the app crashes on devices running Android 6.0+
        if (ActivityCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // getLastLocation may return null when no fix is cached; that branch shows the GPS
        // settings dialog instead.
        mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLocation != null) {
            Double lat = mLocation.getLatitude();
            Double lon = mLocation.getLongitude();
            My.setLati(String.valueOf(lat));
            My.setLongi(String.valueOf(lon));
            // Geocoder.isPresent is static. When it is false, city stays "" and My.setCity is not
            // called.
            Geocoder geocoder = new Geocoder(Home.this);
            city = "";
            try {
                if (geocoder.isPresent()) {
                    List<Address> listAddresses = geocoder.getFromLocation(
                            lat, lon, 1);
                    // Only the first match is used. An empty result list makes get(0) throw, which
                    // the catch absorbs, so the city is not passed on. If getLocality returns
                    // null, the concatenation gives the text "null".
                    city = city + listAddresses.get(0).getLocality();
                    My.setCity(city);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showSettingsAlert();
        }
        // Runs in both branches, so periodic updates are requested even when no last location was
        // available.
        startLocationUpdates();
    }

    /**
     * Uses the context field from onCreate. The Settings button opens the system location-source
     * screen, and Cancel only closes the dialog.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
// Setting Dialog Title
        alertDialog.setTitle("GPS is settings");
// Setting Dialog Message
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
// On pressing Settings button
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(intent);
            }
        });
        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // Showing Alert Message
        alertDialog.show();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * Returns true only on SUCCESS. A user-resolvable problem shows the library's error dialog
     * with request code 9000, any other problem finishes the activity, and both of those cases
     * return false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Builds a new high-accuracy request on each call, replacing mLocationRequest, and registers
     * this activity as the listener. The permission check only shows a toast;
     * requestLocationUpdates is still called afterwards.
     */
    protected void startLocationUpdates() {

        // Create the location request
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(UPDATE_INTERVAL)
                .setFastestInterval(FASTEST_INTERVAL);
        // Request location updates
        if (ActivityCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getApplicationContext(), "Enable Permissions", Toast.LENGTH_LONG).show();
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Before API 23 permissions are granted at install time, so this returns true without asking
     * the system.
     */
    private boolean hasPermission(String permission) {
        if (canMakeSmores()) {
            return (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
        }
        return true;
    }

    /**
     * LOLLIPOP_MR1 is API 22, so this is true from API 23 (M) upward.
     */
    private boolean canMakeSmores() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * Ignores grantResults and checks each entry of permissionsToRequest again, collecting the
     * ones still missing in permissionsRejected.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionsList, int[] grantResults) {
        switch (requestCode) {
            case ALL_PERMISSIONS_RESULT:
                for (Object perms : permissionsToRequest) {
                    if (!hasPermission((String) perms)) {
                        permissionsRejected.add(perms);
                    }
                }
                // A grant that comes after the client connected is read now; onConnected itself
                // leaves again while neither location permission is granted.
                if (mGoogleApiClient.isConnected()) {
                    onConnected(null);
                }
                if (permissionsRejected.size() > 0) {
                    // Ask again for the rejected permissions if a rationale should be shown
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Only the first rejected permission decides whether the rationale
                        // appears. When the user chose not to be asked again, this returns false
                        // and nothing more is shown.
                        if (shouldShowRequestPermissionRationale((String) permissionsRejected.get(0))) {
                            showMessageOKCancel("These permissions are mandatory for the application. Please allow access.", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                // Requests the whole rejected list again under the
                                                // same code, so this method runs again with the new
                                                // answers.
                                                requestPermissions((String[]) permissionsRejected.toArray(new String[permissionsRejected.size()]), ALL_PERMISSIONS_RESULT);
                                            }
                                        }
                                    }
                            );
                            return;
                        }
                    }
                }
                break;

        }

    }

    /**
     * Cancel has a null listener, so pressing it only closes the dialog; the OK action comes from
     * the caller.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(Home.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Location updates are removed only through stopLocationUpdates, which does nothing unless the
     * client is still connected.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopLocationUpdates();
    }

    public void stopLocationUpdates() {
        if (mGoogleApiClient.isConnected()) {
            // Removes this activity as the update listener before disconnecting, so no callback
            // targets it after destruction.
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Each tile handler follows this shape. When Login_status is "Active" it opens its screen with
     * the tile caption as "Name" and String.valueOf of a Drawable (its toString text) as
     * "Image_path". Otherwise it shows an alert through My.alertt and stays here.
     */
    public void FashalPrabandhan(View v1) {
        ImageView imageview_onecat = (ImageView) findViewById(R.id.img_frst);
        TextView txt_onecat = (TextView) findViewById(R.id.txt_frst);
        if (My.getSession(Home.this, "Login_status").equals("Active")) {
            Intent intent = new Intent(this, Cropname.class);
            String name = txt_onecat.getText().toString();
            Drawable img_fasl = res.getDrawable(R.drawable.fasalimg);
            intent.putExtra("Name", name);
            intent.putExtra("Image_path", String.valueOf(img_fasl));
            startActivity(intent);
        } else {
            My.alertt(Home.this, "अगले पेज पे जाने से पहले अपनी लॉग इन को सुनिचित करे");
        }
    }

    /**
     * Same gate as FashalPrabandhan; opens Fasal_surakha with the second tile's caption.
     */
    public void fashalsurakha(View view) {
        ImageView imageview_two = (ImageView) findViewById(R.id.img_sec);
        TextView txt_two = (TextView) findViewById(R.id.txt_sec);
        if (My.getSession(Home.this, "Login_status").equals("Active")) {
            Intent intent = new Intent(this, Fasal_surakha.class);
            String name = txt_two.getText().toString();
            Drawable img_surksa = res.getDrawable(R.drawable.fasal_sursa);
            intent.putExtra("Name", name);
            intent.putExtra("Image_path", String.valueOf(img_surksa));
            startActivity(intent);
        } else {
            My.alertt(Home.this, "अगले पेज पे जाने से पहले अपनी लॉग इन को सुनिचित करे");
        }
    }

    /**
     * Same gate; opens Animal_Name with the third tile's caption, the same caption fetchsec used
     * for its key.
     */
    public void pashupalan(View view) {
        ImageView imageview_three = (ImageView) findViewById(R.id.img_three);
        TextView txt_three = (TextView) findViewById(R.id.txt_three);
        if (My.getSession(Home.this, "Login_status").equals("Active")) {
            Intent intent = new Intent(this, Animal_Name.class);
            String name = txt_three.getText().toString();
            Drawable img_pasupalan = res.getDrawable(R.drawable.pasu_palan);
            intent.putExtra("Name", name);
            intent.putExtra("Image_path", String.valueOf(img_pasupalan));
            startActivity(intent);
        } else {
            My.alertt(Home.this, "अगले पेज पे जाने से पहले अपनी लॉग इन को सुनिचित करे");
        }
    }

    /**
     * Same gate; opens BagwaniName with the fourth tile's caption.
     */
    public void bagwani(View view) {
        ImageView image_four = (ImageView) findViewById(R.id.img_four);
        TextView txt_four = (TextView) findViewById(R.id.txt_four);
        if (My.getSession(Home.this, "Login_status").equals("Active")) {
            Intent intent = new Intent(this, BagwaniName.class);
            String name = txt_four.getText().toString();
            Drawable img_bagwani = res.getDrawable(R.drawable.bagbane);
            intent.putExtra("Name", name);
            intent.putExtra("Image_path", String.valueOf(img_bagwani));
            startActivity(intent);
        } else {
            My.alertt(Home.this, "अगले पेज पे जाने से पहले अपनी लॉग इन को सुनिचित करे");
        }
    }

    /**
     * Same gate; opens PrasharPrikshan with the fifth tile's caption.
     */
    public void prasharParikshan(View v2) {
        ImageView image_five = (ImageView) findViewById(R.id.img_five);
        TextView txt_five = (TextView) findViewById(R.id.txt_five);
        if (My.getSession(Home.this, "Login_status").equals("Active")) {
            Intent intent = new Intent(this, PrasharPrikshan.class);
            String name = txt_five.getText().toString();
            Drawable img_prasar = res.getDrawable(R.drawable.parsar);
            intent.putExtra("Name", name);
            intent.putExtra("Image_path", String.valueOf(img_prasar));
            startActivity(intent);
        } else {
            My.alertt(Home.this, "अगले पेज पे जाने से पहले अपनी लॉग इन को सुनिचित करे");
        }
    }

    /**
     * Same gate; opens KirshiSwarojgar with the sixth tile's caption.
     */
    public void kirshiswarajgor(View view) {
        ImageView image_six = (ImageView) findViewById(R.id.img_six);
        TextView txt_six = (TextView) findViewById(R.id.txt_six);
        if (My.getSession(Home.this, "Login_status").equals("Active")) {
            Intent intent = new Intent(this, KirshiSwarojgar.class);
            String name = txt_six.getText().toString();
            Drawable img_six = res.getDrawable(R.drawable.krisi_sawrojgar);
            intent.putExtra("Name", name);
            intent.putExtra("Image_path", String.valueOf(img_six));
            startActivity(intent);
        } else {
            My.alertt(Home.this, "अगले पेज पे जाने से पहले अपनी लॉग इन को सुनिचित करे");
        }
    }

    /**
     * Same gate; opens Krishi_taknik with the seventh tile's caption.
     */
    public void kirshiParnali(View v3) {
        ImageView image_seven = (ImageView) findViewById(R.id.img_seven);
        TextView txt_seven = (TextView) findViewById(R.id.txt_seven);
        if (My.getSession(Home.this, "Login_status").equals("Active")) {
            Intent intent = new Intent(this, Krishi_taknik.class);
            String name = txt_seven.getText().toString();
            Drawable img_v3 = res.getDrawable(R.drawable.krisi_parnale);
            intent.putExtra("Name", name);
            intent.putExtra("Image_path", String.valueOf(img_v3));
            startActivity(intent);
        } else {
            My.alertt(Home.this, "अगले पेज पे जाने से पहले अपनी लॉग इन को सुनिचित करे");
        }
    }

    /**
     * Same gate; opens KirshiVideo with the eighth tile's caption.
     */
    public void kirshivideo(View view) {
        ImageView image_eight = (ImageView) findViewById(R.id.img_eight);
        TextView txt_eight = (TextView) findViewById(R.id.txt_eight);
        if (My.getSession(Home.this, "Login_status").equals("Active")) {
            Intent intent = new Intent(this, KirshiVideo.class);
            String name = txt_eight.getText().toString();
            Drawable img_v4 = res.getDrawable(R.drawable.farmer_video);
            intent.putExtra("Name", name);
            intent.putExtra("Image_path", String.valueOf(img_v4));
            startActivity(intent);
        } else {
            My.alertt(Home.this, "अगले पेज पे जाने से पहले अपनी लॉग इन को सुनिचित करे");
        }
    }

    /**
     * Same gate; opens KisanUpdate with the ninth caption and looks up no ImageView.
     */
    public void kirshiUpdate(View view) {
        TextView txt_nine = (TextView) findViewById(R.id.txt_nine);
        if (My.getSession(Home.this, "Login_status").equals("Active")) {
            Intent intent = new Intent(this, KisanUpdate.class);
            String name = txt_nine.getText().toString();
            Drawable img_v5 = res.getDrawable(R.drawable.farmer_update);
            intent.putExtra("Name", name);
            intent.putExtra("Image_path", String.valueOf(img_v5));
            startActivity(intent);
        } else {
            My.alertt(Home.this, "अगले पेज पे जाने से पहले अपनी लॉग इन को सुनिचित करे");
        }
    }

    /**
     * Same login gate, but opens WebActivity with a fixed title and page address instead of a
     * caption and drawable.
     */
    public void apnimitti(View view) {
        if (My.getSession(Home.this, "Login_status").equals("Active")) {
            Intent i = new Intent(Home.this, WebActivity.class);
            i.putExtra("title", "बिहार कृषि एप्प");
            i.putExtra("url", "http://bhuvan.nrsc.gov.in/map/bhuvan/bhuvan2d.php");
            startActivity(i);
        } else {
            My.alertt(Home.this, "अगले पेज पे जाने से पहले अपनी लॉग इन को सुनिचित करे");
        }
    }

    /**
     * An open drawer takes the back press and closes; only a closed drawer lets the activity
     * handle back.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    /**
     * action_settings is reported as handled but does nothing; other ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Home starts a new Home on top of this one. Logout clears the login state, opens Login and
     * finishes this activity so back does not return here. The drawer closes for every item, and
     * true marks the selection as handled.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override

    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.Home) {
            startActivity(new Intent(Home.this, Home.class));
        } else if (id == R.id.editProfile) {
            startActivity(new Intent(Home.this, YourProfile.class));
        } else if (id == R.id.mausam) {
            startActivity(new Intent(Home.this, WeatherInfo.class));
        } else if (id == R.id.nav_logout) {
            logout();
            startActivity(new Intent(Home.this, Login.class));
            finish();
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Sets Login_status to "Inactive", so every tile gate and the drawer check treat the user as
     * logged out, then deletes all rows of the cart table and closes the database.
     */
    private void logout() {
        SQLiteDatabase myDB;
        myDB = new Local_data(Home.this).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("status", "Logout");
        My.setSession(Home.this, "Login_status", "Inactive");
        myDB.execSQL("delete from cart ");
        myDB.close();
    }

    /**
     * Binds RequestList entries to template_category rows, showing "Cat_Name" as text and loading
     * "ImagePath" into the image through AQuery. It keeps the caller's list reference, so items
     * the caller adds show after notifyDataSetChanged. Being static, it holds no reference to
     * Home.
     */
    static class UserDetailsAdapter extends BaseAdapter {
        Context context;
        ArrayList<RequestList> requestLists;

        public UserDetailsAdapter(Context context, ArrayList<RequestList> requestLists) {
            super();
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
            // Position doubles as the id, so ids change whenever the list order changes.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder mViewHolder;

            // Inflates and looks up child views only when no recycled row is offered; a recycled
            // row brings its ViewHolder back through the tag.
            if (view == null) {
                LayoutInflater mInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = mInflater.inflate(R.layout.template_category, null);
                mViewHolder = new ViewHolder();
                mViewHolder.cropname = (TextView) view.findViewById(R.id.cropname);
                mViewHolder.img_image = (ImageView) view.findViewById(R.id.img_image);
                view.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) view.getTag();
            }
            RequestList singleRequest = requestLists.get(position);
            String name = singleRequest.hasmap.get("Cat_Name");
            mViewHolder.cropname.setText(name);
            // The tag records which path this image was last bound to, since a recycled row can
            // show another entry's image.
            mViewHolder.img_image.setTag(singleRequest.hasmap.get("ImagePath"));
            // A new AQuery is created on each bind, wrapping the adapter's context.
            AQuery aQuery = new AQuery(context);
            aQuery.id(mViewHolder.img_image).image(singleRequest.hasmap.get("ImagePath"));
            return view;
        }

        /**
         * Caches the row's child views between binds; txt_id is never assigned by getView.
         */
        static class ViewHolder{
            TextView txt_id, cropname;
            ImageView img_image;
        }
    }
}
