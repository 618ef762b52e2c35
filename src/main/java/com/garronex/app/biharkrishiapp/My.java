/*
 * Static helpers shared across the app; they keep their state in the session_details table of
 * Local_data and in static fields. getSession and setSession form a key-value cache that the
 * screens use for login state and stored copies of lists and pages. webMathod blocks on the
 * network, so the app callers shown here run it on their own threads. The photo flow passes state
 * through static fields: pick_image sets imageUri for the camera result, beginCrop sets cropFile,
 * and handleCrop reads cropFile, so beginCrop must run before handleCrop.
 */
package com.garronex.app.biharkrishiapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Static helpers shared by every screen: the session store, the backend call, JSON parsing,
 * dialogs, permissions, the photo pick and crop, and the current place and weather reading.
 */
public class My {

    /**
     * The camera writes its photo here; set by pick_image.
     */
    public static Uri imageUri;
    /**
     * The crop screen writes its result here; set by beginCrop.
     */
    private static File cropFile;
    /**
     * The current place starts with the Constants defaults until setLati, setLongi and setCity
     * replace it; temp starts null.
     */
    private static String lati = Constants.DEFAULT_LAT, longi = Constants.DEFAULT_LON, city = Constants.DEFAULT_CITY, temp;

    /**
     * The value stored under key in session_details, or "" when there is none. Called from the
     * UI thread and from worker threads.
     */
    public static synchronized String getSession(Context context, String key) {
        // A new Local_data helper and connection are opened and closed on every call; static
        // synchronized locks on the My class, so reads and writes never interleave.
        SQLiteDatabase db = new Local_data(context).getReadableDatabase();
        Cursor cursor = db.rawQuery("select session_values from session_details where session_name=?", new String[]{key});
        String value = cursor.moveToFirst() ? cursor.getString(0) : "";
        cursor.close();
        db.close();
        return value;
    }

    public static synchronized void setSession(Context context, String key, String value) {
        SQLiteDatabase db = new Local_data(context).getWritableDatabase();
        // Deleting before inserting leaves one row per key for writes made through here, so a
        // second setSession replaces the value rather than adding a duplicate.
        db.delete("session_details", "session_name=?", new String[]{key});
        ContentValues cv = new ContentValues();
        cv.put("session_name", key);
        cv.put("session_values", value);
        db.insert("session_details", null, cv);
        db.close();
    }

    /**
     * Same as the two-argument form with no images: the empty path string splits into one empty
     * part, which is skipped.
     */
    public static String webMathod(Map<String, ?> params) throws Exception {
        return webMathod(params, "");
    }

    /**
     * Posts params to the backend as multipart/form-data, with each image file named in
     * imagePaths ("#imagaes#" between several; empty parts skipped) as image1, image2, ..., and
     * returns the reply text.
     */
    public static String webMathod(Map<String, ?> params, String imagePaths) throws Exception {
        // The boundary carries the current milliseconds so that it differs between requests; each
        // part starts with it, and the body ends with it followed by two dashes.
        String boundary = "----BiharKrishi" + System.currentTimeMillis();
        HttpURLConnection connection = (HttpURLConnection) new URL(Constants.SERVER_URL).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = connection.getOutputStream();
        // Each value is written through string concatenation, so a null value is sent as the text
        // null.
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
        }
        int count = 0;
        // Example: "/a.jpg#imagaes##imagaes#/b.jpg" splits into "/a.jpg", "" and "/b.jpg"; the
        // empty part is skipped, so the files go out as image1 and image2 with no gap.
        for (String path : imagePaths.split("#imagaes#")) {
            if (path.isEmpty()) {
                continue;
            }
            File file = new File(path);
            // Each file part is labelled image/jpeg, whatever the file really holds.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"image" + (++count)
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            copy(in, out);
            in.close();
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
        // Status codes of 400 and above are read from the error stream, so an error reply's body
        // comes back as text instead of getInputStream throwing.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        copy(in, reply);
        in.close();
        connection.disconnect();
        return reply.toString("UTF-8");
    }

    /**
     * Copies until read returns a count of zero or less; both streams are left open for the caller
     * to close.
     */
    static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * A JSON array of objects as RequestLists whose hasmap holds every field as text (JSON null
     * as "null").
     */
    public static ArrayList<RequestList> jsontoList(String json) {
        ArrayList<RequestList> list = new ArrayList<RequestList>();
        // Malformed input, or an element that is not an object, ends parsing and returns the rows
        // built so far, possibly none.
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // String.valueOf gives numbers, booleans and nested arrays or objects as their
                    // text form.
                    map.put(key, String.valueOf(object.get(key)));
                }
                list.add(new RequestList(map));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The elements read before any parse failure are returned; on malformed input the list is
     * empty.
     */
    public static ArrayList<String> jsontoarrylist(String json) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static String mapToString(Map<String, String> map) {
        // Gives the map's toString form, e.g. {a=1}, or the text null for a null map.
        return String.valueOf(map);
    }

    public static void alert(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void alertt(Activity activity, String message) {
        alert(activity, message);
    }

    public static void permission(Activity activity, String[] permissions) {
        // Request code 1 is fixed, so the activity's permission result reports 1 for every request
        // made here.
        ActivityCompat.requestPermissions(activity, permissions, 1);
    }

    public static String getLati() {
        return lati;
    }

    public static String getLongi() {
        return longi;
    }

    public static void setLati(String latitude) {
        lati = latitude;
    }

    public static void setLongi(String longitude) {
        longi = longitude;
    }

    public static void setCity(String name) {
        city = name;
    }

    public static void setTemp(String temperature) {
        temp = temperature;
    }

    /**
     * Offers the camera (into a new file whose Uri becomes imageUri) or the gallery; the result
     * comes back to the activity under cameraRequest or galleryRequest.
     */
    public static void pick_image(final Activity activity, final int galleryRequest, final int cameraRequest) {
        new AlertDialog.Builder(activity)
                .setTitle("फोटो चुनें")
                .setItems(new String[]{"कैमरा", "गैलरी"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is the camera and item 1 the gallery, in the order the labels are
                        // listed.
                        if (which == 0) {
                            // The target file's Uri is kept in the static imageUri before the
                            // camera starts, so the activity can read the photo from it when
                            // cameraRequest returns.
                            imageUri = Uri.fromFile(newImageFile(activity, "IMG_"));
                            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            activity.startActivityForResult(camera, cameraRequest);
                        } else {
                            Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            activity.startActivityForResult(gallery, galleryRequest);
                        }
                    }
                })
                .show();
    }

    private static File newImageFile(Context context, String prefix) {
        // The name joins the prefix with the current milliseconds, e.g. IMG_1700000000000.jpg,
        // inside the app's external Pictures directory.
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), prefix + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Starts the crop screen for source; its result arrives under request code 203.
     */
    public static void beginCrop(Activity activity, Uri source) {
        // cropFile is set before the crop screen starts, because handleCrop later decodes whatever
        // file it points to.
        cropFile = newImageFile(activity, "CROP_");
        Intent crop = new Intent("com.android.camera.action.CROP");
        crop.setDataAndType(source, "image/*");
        crop.putExtra("crop", "true");
        // Equal aspectX and aspectY of 1 ask for a square crop.
        crop.putExtra("aspectX", 1);
        crop.putExtra("aspectY", 1);
        crop.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        // Grants the crop activity read access to the source Uri.
        crop.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(crop, 203);
    }

    /**
     * On RESULT_OK shows the cropped image in target and returns its file path; otherwise "".
     */
    public static String handleCrop(int resultCode, Intent data, ImageView target) {
        if (resultCode != Activity.RESULT_OK) {
            return "";
        }
        // Depends on beginCrop having set cropFile earlier in this process.
        target.setImageBitmap(BitmapFactory.decodeFile(cropFile.getPath()));
        return cropFile.getPath();
    }

    public static void view_product_image(Activity activity, String imageUrl) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(activity);
        dialog.setContentView(image);
        // AQuery loads imageUrl into the view; a tap on the image closes the full-screen dialog.
        new AQuery(activity).id(image).image(imageUrl);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends this install's push token with the session's Mobile to the backend.
     */
    public static void register_server(Context context) {
        // The token and the mobile are read on the calling thread, and only the POST runs on the
        // new thread; a null token is sent as the text null.
        final String token = FirebaseInstanceId.getInstance().getToken();
        final String mobile = getSession(context, "Mobile");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("Request_Id", "854193");
                    map.put("Mobile", mobile);
                    map.put("Token", token);
                    // The reply is ignored and failures are only printed, so registration is never
                    // retried here.
                    webMathod(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
