package com.brireza.escratchcard;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brireza.escratchcard.activity.LoginActivity;

public class SplashScreen extends AppCompatActivity {
	
	/**
	 * Waits one second on a worker thread, then opens LoginActivity and closes the splash. The
	 * finally block makes that transition happen even when the sleep is interrupted, unless this
	 * splash was destroyed meanwhile (rotated: the new one opens LoginActivity itself).
	 */
	Runnable splashRunnable = new Runnable(){
	    @Override
	    public void run() {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                if (!isDestroyed()) {
                    Intent intent = new Intent(SplashScreen.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
	    }
	};
	
	private void startSplashTimer(){
		// Starts a new thread on each call; onCreate calls it once per creation.
		new Thread(splashRunnable).start();
	}
	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_splash);
        Typeface tf = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
        Typeface tf2 = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");
        
        TextView downDown = (TextView) findViewById(R.id.tvDownDown);
        TextView byText   = (TextView) findViewById(R.id.tvByText);
        
        downDown.setTypeface(tf);
        byText.setTypeface(tf);
        
        startSplashTimer();
    }
}
