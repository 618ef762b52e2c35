/*
 * Turns each incoming Firebase message into a system notification that opens a chosen screen. A
 * message with no data becomes a data map from its notification title and body, and opens Login. A
 * data message is routed by the value under the messagetype key. Question messages pass the
 * question id, message and Mobile on to an answer screen chosen by the session Type.
 * generate_notification then runs an AsyncTask that fetches the picture named by the url key, or
 * uses the bundled logo, and posts a big-picture notification on the main thread.
 */
package com.garronex.app.biharkrishiapp;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Vibrator;
import android.text.Html;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class FcmMessage extends FirebaseMessagingService  {
    private static final String TAG = FcmMessage.class.getSimpleName();


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if (data.size() == 0) {
            // The later lookups read these values through the string resources title, message and
            // url, so this map only works where those resources hold these same texts. An empty
            // url makes the picture the bundled logo.
            data = new HashMap<String,String>();
            data.put("title",remoteMessage.getNotification().getTitle());
            data.put("message",remoteMessage.getNotification().getBody());
            data.put("url","");
            data.put("","");
            generate_notification(data,new Intent(FcmMessage.this, Login.class));
        }else {
            try {
                // A data message without the messagetype key gives null here, so the call throws
                // and the catch below drops the message with no notification.
                if (data.get(getString(R.string.messagetype)).equals("BiharKrishiApp")) {
                    generate_notification(data, new Intent(FcmMessage.this, KisanUpdate.class));
                } else if (data.get(getString(R.string.messagetype)).equals("UserQuestion")) {
                    // Only the session Type "User" gets GiveAnswerToQuestion. Any other value,
                    // empty included, gets GiveAnswerByDoctor, with the same three extras.
                    if(My.getSession(FcmMessage.this,"Type").equals("User")){
                        Intent i = new Intent(FcmMessage.this,GiveAnswerToQuestion.class);
                        i.putExtra("ques_id",data.get("achk_atn_id"));
                        i.putExtra("message",data.get("message"));
                        i.putExtra("Mobile",data.get("Mobile"));
                        generate_notification(data,i);
                    }else{
                        Intent i = new Intent(FcmMessage.this,GiveAnswerByDoctor.class);
                        i.putExtra("ques_id",data.get("achk_atn_id"));
                        i.putExtra("message",data.get("message"));
                        i.putExtra("Mobile",data.get("Mobile"));
                        generate_notification(data,i);
                    }
                }else{
                    // Any other message type opens Login.
                    generate_notification(data,new Intent(FcmMessage.this, Login.class));
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }
    private void generate_notification(final Map<String, String> data,final Intent resultIntent) {

        class generatePictureStyleNotification extends AsyncTask<String, Void, Bitmap> {

            private Context mContext;
            Map<String, String> data; Intent intent;

            public generatePictureStyleNotification(Context context, Map<String, String> data, Intent intent) {
                super();
                this.mContext = context;
                this.data = data;
                this.intent = intent;
                My.mapToString(data);
            }

            @Override
            protected Bitmap doInBackground(String... params) {
                Bitmap bitmap=null;

                InputStream in;
                try {
                    // A download error leaves bitmap null; onPostExecute still posts the
                    // notification, just with no picture.
                    if(!data.get(getString(R.string.url)).equals("")) {
                        URL url = new URL(data.get(getString(R.string.url)));
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setDoInput(true);
                        connection.connect();
                        in = connection.getInputStream();
                        bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                        connection.disconnect();
                    }else{
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_bg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bitmap;
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                Random r = new Random();
                // nextInt(8999) gives 0 to 8998, so n runs from 1000 to 9998. It serves as both
                // the PendingIntent request code and the notification id, so separate messages
                // usually get their own notification and their own extras rather than replacing
                // the last one.
                int n = r.nextInt(8999) + 1000;
                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                // FLAG_ONE_SHOT lets this intent be used once.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, n, intent, PendingIntent.FLAG_ONE_SHOT);
                NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                // The message text is parsed as HTML for both the body and the big-picture
                // summary.
                Notification notif = new Notification.Builder(mContext).setContentIntent(resultPendingIntent).setContentTitle(data.get(getString(R.string.title))).setContentText(Html.fromHtml(data.get(getString(R.string.message)))).setSmallIcon(R.drawable.logo_bg).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo_bg)).setSound(alarmSound).setStyle(new Notification.BigPictureStyle().bigPicture(bitmap).setSummaryText(Html.fromHtml(data.get(getString(R.string.message))))).build();
                // Auto-cancel removes the notification once it is tapped.
                notif.flags |= Notification.FLAG_AUTO_CANCEL;
                mNotificationManager.notify(n, notif);
                Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(500);
            }
        }
        generatePictureStyleNotification get = new generatePictureStyleNotification(FcmMessage.this, data, resultIntent);
        // Runs with no parameters; doInBackground does not read its arguments.
        get.execute();

    }

}
