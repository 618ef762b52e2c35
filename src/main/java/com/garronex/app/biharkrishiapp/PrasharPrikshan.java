/*
 * Menu screen titled from the "Name" extra. Its four click handlers, bound from the layout, each
 * open another screen. Only KrishiVigyanKemdra passes data along: the text of the tapped view's
 * btn_seven child, under the key "Name".
 */
package com.garronex.app.biharkrishiapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

public class PrasharPrikshan extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prashar_prikshan);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getIntent().getStringExtra("Name"));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) arrow closes this screen and returns to the one below it.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void Bauagro(View view) {
        TextView t = (TextView)view.findViewById(R.id.btn_seven);
        startActivity(new Intent(PrasharPrikshan.this, BauDoctor.class));
    }

    public void KrishiSahit(View view) {
        TextView t = (TextView)view.findViewById(R.id.btn_seven);
        startActivity(new Intent(PrasharPrikshan.this, KrishiSahitya.class));
    }

    public void KrishiVigyanKemdra(View view) {
        // Looks for btn_seven inside the tapped view, so the layout must nest a TextView with that
        // id under this clickable view. Otherwise t is null.
        TextView t = (TextView)view.findViewById(R.id.btn_seven);
        Intent i =new Intent(PrasharPrikshan.this,KrishiVigyanKendra.class);
        i.putExtra("Name",t.getText().toString());
        startActivity(i);
    }

    public void Sawaljabab(View view) {
        TextView t = (TextView)view.findViewById(R.id.btn_seven);
        startActivity(new Intent(PrasharPrikshan.this, sabalJabab.class));
    }
}
