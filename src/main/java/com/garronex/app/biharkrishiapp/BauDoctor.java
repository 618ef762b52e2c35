/*
 * Serves as a hub screen with no data of its own. Three topic handlers each open BauDoctorDetails,
 * passing their own label's text as Name. whatsApp opens a chat in a messaging app for a number
 * shown on screen, or sends the user to that app's store page when it is missing. calling opens
 * the dialer with another shown number.
 */
package com.garronex.app.biharkrishiapp;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class BauDoctor extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bau_doctor);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("बी.ए.यू.एग्रो.डॉ");
    }
    /**
     * Public and taking a View, the signature a layout's onClick attribute needs. The three topic
     * handlers differ only in which TextView they read, and that label text is what
     * BauDoctorDetails receives.
     */
    public void FashalPrabandhan(View view)
    {  final TextView txt_FashalPrabandhan=(TextView) findViewById(R.id.txt_FashalPrabandhan);
        String txt_Fashal_prabhandhan = txt_FashalPrabandhan.getText().toString();
        Intent intent=new Intent(BauDoctor.this, BauDoctorDetails.class);
        intent.putExtra("Name",txt_Fashal_prabhandhan);
        startActivity(intent);
    }
    public void FashalSurakha(View view)
    {  final TextView txt_FashalSurakha=(TextView) findViewById(R.id.txt_FashalSurakha);
        String txt_Fashal_surakha = txt_FashalSurakha.getText().toString();
        Intent intent=new Intent(BauDoctor.this, BauDoctorDetails.class);
        intent.putExtra("Name",txt_Fashal_surakha);
        startActivity(intent);
    }
    public void PashuPalan(View view)
    {  final TextView PashuPalan=(TextView) findViewById(R.id.PashuPalan);
        String Pashu_Palan = PashuPalan.getText().toString();
        Intent intent=new Intent(BauDoctor.this, BauDoctorDetails.class);
        intent.putExtra("Name",Pashu_Palan);
        startActivity(intent);
    }

    public void whatsApp(View view) {
        final TextView contact_frst=(TextView) findViewById(R.id.contact_frstt);
        String contact_name =contact_frst.getText().toString();
        // If the package is installed, its conversation activity is started directly with a jid
        // built from the shown number, with separators such as spaces and dashes removed.
        // Otherwise a toast is shown and the store page opens through a market: URI.
        if(whatsappInstalledOrNot("com.whatsapp")) {
            Intent sendIntent = new Intent(Intent.ACTION_MAIN);
            sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
            sendIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(contact_name) + "@s.whatsapp.net");
            startActivity(sendIntent);
        }else{
            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            Toast.makeText(this, "WhatsApp not Installed",
                    Toast.LENGTH_SHORT).show();
            startActivity(goToMarket);
        }
    }

    /**
     * Returns whether a package with this name is installed; getPackageInfo throws
     * NameNotFoundException when it is not.
     */
    private boolean whatsappInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
    public void calling(View view)
    {   final TextView contact_frst=(TextView) findViewById(R.id.contact_frst);
        String number=contact_frst.getText().toString();
        // ACTION_DIAL only puts the number into the dialer and leaves placing the call to the
        // user, so no call permission is needed.
        Intent phone_intent=new Intent(Intent.ACTION_DIAL);
        phone_intent.setData(Uri.parse("tel:"+number));
        startActivity(phone_intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes this screen; the super call still runs for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
