/*
 * Shows the payment-failed screen: it inflates the layout, puts a back arrow on the toolbar, and
 * applies the bundled Lato faces to its two text views. Tapping the toolbar's home arrow finishes
 * the activity and returns to whichever screen opened it.
 */
package com.brireza.escratchcard;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class PaymentFailure extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_bar_failed);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// back button
		if (toolbar != null) {
			toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
		}
		TextView eeya = (TextView) findViewById(R.id.eeya);
		TextView pFailed = (TextView) findViewById(R.id.p_failed);

		Typeface tf = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
		Typeface tf2 = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");

		// The heading gets the black face and the message gets the regular face.
		eeya.setTypeface(tf2);
		pFailed.setTypeface(tf);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// android.R.id.home is the toolbar navigation arrow set above.
		if (item.getItemId() == android.R.id.home) {
            finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
