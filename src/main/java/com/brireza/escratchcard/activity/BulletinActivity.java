/*
 * Shows one bulletin whose date, title and content arrive as intent extras, and records its id in
 * the eScratch preferences under localID. Without extras nothing is written to preferences, and
 * the three fields remain null when they are handed to the text views. The toolbar back arrow
 * closes the screen.
 */
package com.brireza.escratchcard.activity;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brireza.escratchcard.R;

public class BulletinActivity extends AppCompatActivity {
    private String date;
    private String title;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);

        setContentView(R.layout.activity_bulletin);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(toolbar != null){
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        }

        SharedPreferences preferences = getSharedPreferences("eScratch", MODE_PRIVATE);

        Bundle extrasBundle = getIntent().getExtras();
        if(extrasBundle != null){
            // getInt returns 0 when nID is absent, so 0 would then be stored as localID.
            int id = extrasBundle.getInt("nID");

            date = extrasBundle.getString("nDate");
            title = extrasBundle.getString("nTitle");
            content = extrasBundle.getString("nContent");

            // Remember the last bulletin that was opened
            SharedPreferences.Editor edit = preferences.edit();
            // apply writes the change in the background instead of blocking onCreate.
            edit.putInt("localID", id);
            edit.apply();
        }

        Typeface reg = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        Typeface bold = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");
        TextView tvContent = findViewById(R.id.tvContent);
        TextView post = findViewById(R.id.tvByText);
        TextView titleView = findViewById(R.id.tvTitle);
        TextView dateView = findViewById(R.id.tvDate);

        tvContent.setTypeface(reg);
        post.setTypeface(reg);
        titleView.setTypeface(bold);
        dateView.setTypeface(bold);

        titleView.setText(title);
        dateView.setText(date);
        tvContent.setText(content);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();

        // The toolbar back arrow arrives as android.R.id.home and closes this screen.
        if(id == android.R.id.home){
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
