package com.brireza.escratchcard.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brireza.escratchcard.R;

/**
 * Shows a notice such as the account suspension: the topic as title and the reason as HTML. The
 * user is already logged out when it opens.
 */
public class NewsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);

        setContentView(R.layout.activity_bulletin);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(toolbar != null){
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        }

        String topic = "";
        String reason = "";
        Bundle extrasBundle = getIntent().getExtras();
        if(extrasBundle != null){
            topic = extrasBundle.getString("susTopic", "");
            reason = extrasBundle.getString("susReason", "");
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

        // A notice has no date
        dateView.setVisibility(View.GONE);
        titleView.setText(topic);
        tvContent.setText(Html.fromHtml(reason));
    }

    /**
     * Started with CLEAR_TASK the notice is alone in its task, so leaving it opens the login
     * screen; otherwise the login screen is already below it.
     */
    private void leave(){
        if(isTaskRoot()){
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        }
        finish();
    }

    @Override
    public void onBackPressed(){
        leave();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();

        if(id == android.R.id.home){
            leave();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
