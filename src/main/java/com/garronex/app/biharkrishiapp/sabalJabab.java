/*
 * Offers three question categories. Each handler reads its own label from the layout and opens
 * ViewSabalJabab with that text as "Name". There the label becomes the title, the request
 * parameter and part of the cache key.
 */
package com.garronex.app.biharkrishiapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

public class sabalJabab extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sabal_jabab);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("सबाल-जबाब");


    }

    public void FashalPrabandhan(View view)
    {
        TextView txt_FashalPrabandhan= findViewById(R.id.txt_FashalPrabandhan);
        // The displayed label itself is sent, so changing that text changes the server query and
        // the cache key.
        String Name=txt_FashalPrabandhan.getText().toString();
        Intent intent=new Intent(sabalJabab.this,ViewSabalJabab.class);
        intent.putExtra("Name",Name);
        startActivity(intent);


    }

    public void FashalSurakha(View view)
    {
        TextView txt_FashalSurakha=findViewById(R.id.txt_FashalSurakha);
        String Name=txt_FashalSurakha.getText().toString();
        // Same flow as FashalPrabandhan, with this category's label.
        Intent intent=new Intent(sabalJabab.this,ViewSabalJabab.class);
        intent.putExtra("Name",Name);
        startActivity(intent);

    }



    public void PashuPalan(View view)
    {
        TextView PashuPalan=findViewById(R.id.PashuPalan);
        String Name=PashuPalan.getText().toString();
        // Same flow, using the PashuPalan label.
        Intent intent=new Intent(sabalJabab.this,ViewSabalJabab.class);
        intent.putExtra("Name",Name);
        startActivity(intent);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The home arrow closes this menu screen.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
