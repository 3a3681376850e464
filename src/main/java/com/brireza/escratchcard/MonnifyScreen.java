/*
 * Shows the user a reserved bank account for topping up their wallet and builds bank-transfer USSD
 * strings that pay into it. onCreate loads the account reference and user name from the "eScratch"
 * preferences, wires the views, then calls requestAccessToken("check"). The token callback passes
 * the token to checkAccount, and a 404 from that lookup fetches a fresh token with "create", which
 * leads to createAccount. Both account callbacks fill the same bank, name and number views and
 * reveal the USSD button. The spinner listener then reads the number back from accountNumberView
 * to build ussdCode, and most failures show a toast and finish the activity.
 */
package com.brireza.escratchcard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.jaredrummler.materialspinner.MaterialSpinnerAdapter;
import com.brireza.escratchcard.utils.ProgressDialogFragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MonnifyScreen extends AppCompatActivity {
	/**
	 * checkAccount logs the lookup URL and the raw response under this tag.
	 */
	private static final String TAG = MonnifyScreen.class.getSimpleName();
	/**
	 * accountReference comes from preference "cdNumber" and keys both the lookup URL and the
	 * create body; amount comes from extra "dAmount" or defaults to "300"; ussdCode holds the
	 * spinner's last built code.
	 */
	private String ussdCode, accountReference, remarksHtml, amount, userName;
	private Button ussdButton;
	private TextView remarksView, bankNameView, accountNameView, accountNumberView;
	private ImageView bankIcon;
	/**
	 * showLoading replaces this reference on every call, so hideLoading dismisses only the most
	 * recently shown dialog.
	 */
	private ProgressDialogFragment loadingDialog;

	/**
	 * Does nothing while the activity is finishing, or before showLoading has ever run, because
	 * loadingDialog is still null then.
	 */
	private void hideLoading() {
		if (!isFinishing()) {
			if (this.loadingDialog != null) {
				loadingDialog.dismissProgress();
			}
		}
	}

	/**
	 * POSTs a JSON body that creates an account keyed by accountReference and sends the token as a
	 * bearer header. It uses a new Volley queue of its own rather than MyApplication's shared
	 * queue. For example, userName "Ada" gives the account name "ESCRATCH Ada".
	 */
	private void createAccount(final String accessToken) {
		String url = getResources().getString(R.string.monReservedUrl);
		String name = "ESCRATCH " + userName;
		// The email is derived from the account reference, so each reference gets its own address.
		String email = accountReference + "@customer.example";
		try {
			RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
			JSONObject jsonBody = new JSONObject();
			jsonBody.put("accountReference", accountReference);
			jsonBody.put("accountName", name);
			jsonBody.put("currencyCode", "NGN");
			jsonBody.put("contractCode", getResources().getString(R.string.bankOnly));
			jsonBody.put("customerEmail", email);

			// Final so the anonymous request below can read it in getBody() when the body is sent.
			final String requestBody = jsonBody.toString();

			Request<String> request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					hideLoading();
					try {
						JSONObject main = new JSONObject(response);
						// When requestSuccessful is false, the views stay empty and the USSD
						// button stays hidden; the dialog is already dismissed at this point.
						if (main.getBoolean("requestSuccessful")) {
							remarksView.setText(Html.fromHtml(remarksHtml));
							String name = main.getJSONObject("responseBody").getString("accountName");
							String number = main.getJSONObject("responseBody").getString("accountNumber");
							String bank = main.getJSONObject("responseBody").getString("bankName");
							String code = main.getJSONObject("responseBody").getString("bankCode");
							// The icon changes only when the bank name contains this text; any
							// other bank keeps the layout's default image.
							if (bank.contains("Providus")) {
								bankIcon.setImageResource(R.drawable.prv_bank);
							}
							bankNameView.setText(bank);
							accountNameView.setText(name);
							accountNumberView.setText(number);
							// The button becomes visible only after a real account number is on
							// screen, because the spinner builds its codes from
							// accountNumberView's text.
							ussdButton.setVisibility(View.VISIBLE);
						}
					} catch (JSONException je) {
						je.printStackTrace();
						Toast.makeText(MonnifyScreen.this,"An error occured, please try again.",Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					hideLoading();
					if (null != error) {
						if (null != error.networkResponse) {
							// Starts from the HTTP status, for example 400, and appends the raw
							// body to give "400 {...}"; when there is no body, the message is
							// replaced by error.getMessage().
							String more = String.valueOf(error.networkResponse.statusCode);
							if (null != error.networkResponse.data) {
								more = more + " " + (new String(error.networkResponse.data));
							} else {
								more = "" + error.getMessage();
							}
							Toast.makeText(getApplicationContext(), more, Toast.LENGTH_LONG).show();
							finish();
						}
					} else {
						Toast.makeText(MonnifyScreen.this,"An error occured, please try again.",Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			}) {
				@Override
				public byte[] getBody() {
					try {
						// Encoded as UTF-8 to match the charset declared in getBodyContentType().
						return requestBody == null ? null : requestBody.getBytes("utf-8");
					} catch (UnsupportedEncodingException uee) {
						VolleyLog.wtf(
								"Unsupported Encoding while trying to get the bytes of %s using %s",
								requestBody, "utf-8");
						return null;
					}
				}

				@Override
				public String getBodyContentType() {
					return "application/json; charset=utf-8";
				}

				@Override
				public Map<String, String> getHeaders() {
					Map<String, String> headers = new HashMap<>();
					// The token from requestAccessToken authorizes the call; without it the
					// request carries "Bearer null".
					headers.put("Authorization", "Bearer " + accessToken);
					return headers;
				}
			};
			// 5000 ms timeout, one retry, and a backoff multiplier of 1, so the timeout stays 5000
			// ms on the retry.
			request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1));
			// No caching, so every create attempt reaches the server.
			request.setShouldCache(false);
			queue.add(request);
		} catch (JSONException je) {
			je.printStackTrace();
		}
	}

	/**
	 * action is "check" or "create", compared case-insensitively; any other value fetches a token
	 * and stops there. The loading dialog stays up until checkAccount or createAccount hides it; a
	 * failed or unreadable token request closes the screen.
	 */
	private void requestAccessToken(final String action) {
		// The dialog opened here is the one the later checkAccount or createAccount callback
		// dismisses; a 404 in checkAccount calls this method again and opens a second dialog.
		showLoading("Loading...");
		String url = getResources().getString(R.string.monToken);
		Request<String> request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject main = new JSONObject(response);
					// The token is read from responseBody.accessToken; if either key is missing, a
					// JSONException is thrown and the catch closes the screen.
					String token = main.getJSONObject("responseBody").getString("accessToken");
					if (action.equalsIgnoreCase("check")) {
						checkAccount(token);
					} else if (action.equalsIgnoreCase("create")) {
						createAccount(token);
					}
				} catch (JSONException je) {
					je.printStackTrace();
					hideLoading();
					Toast.makeText(MonnifyScreen.this,"An error occured, please try again.",Toast.LENGTH_SHORT).show();
					finish();
				}
            }
        }, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideLoading();
				Toast.makeText(MonnifyScreen.this,"An error occured, please try again.",Toast.LENGTH_SHORT).show();
				finish();
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1));
		request.setShouldCache(false);
		// Goes through the shared application queue, which tags the request with
		// MyApplication.TAG.
		MyApplication.getInstance().addToRequestQueue(request);
	}

	private void checkAccount(final String accessToken) {
		// The account reference is appended as a path segment: reference "ABC123" gives
		// "<monReservedUrl>/ABC123", and the preference default "" leaves a trailing slash.
		String url = getResources().getString(R.string.monReservedUrl) + "/" + accountReference;
		Log.d(TAG, url);
		Request<String> request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d(TAG, response);
				// The dialog is hidden before parsing, so a success, a false flag and a parse
				// error all leave no spinner behind.
				hideLoading();
				try {
					JSONObject main = new JSONObject(response);
					if (main.getBoolean("requestSuccessful")) {
						remarksView.setText(Html.fromHtml(remarksHtml));
						String name = main.getJSONObject("responseBody").getString("accountName");
						String number = main.getJSONObject("responseBody").getString("accountNumber");
						String bank = main.getJSONObject("responseBody").getString("bankName");
						String code = main.getJSONObject("responseBody").getString("bankCode");
						if (bank.contains("Providus")) {
							bankIcon.setImageResource(R.drawable.prv_bank);
						}
						bankNameView.setText(bank);
						accountNameView.setText(name);
						accountNumberView.setText(number);
						ussdButton.setVisibility(View.VISIBLE);
					}
				} catch (JSONException je) {
					je.printStackTrace();
					Toast.makeText(MonnifyScreen.this,"An error occured, please try again.",Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideLoading();
				if (null != error) {
					if (null != error.networkResponse) {
						String more = String.valueOf(error.networkResponse.statusCode);
						// No reserved account yet: create one
						if ("404".equalsIgnoreCase(more)) {
							requestAccessToken("create");
						} else {
							if (null != error.networkResponse.data) {
								more = more + " " + (new String(error.networkResponse.data));
							} else {
								more = "" + error.getMessage();
							}
							// Any other status shows the status and body, for example "401 {...}",
							// then closes the screen.
							Toast.makeText(getApplicationContext(), more, Toast.LENGTH_LONG).show();
							finish();
						}
					} else {
						Toast.makeText(MonnifyScreen.this,"An error occured, please try again.",Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			}
		}) {
			// Adds the bearer token to this GET, the same way createAccount does for its POST.
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Authorization", "Bearer " + accessToken);
				return headers;
			}
		};
		request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1));
		request.setShouldCache(false);
		MyApplication.getInstance().addToRequestQueue(request);
	}

	/**
	 * Creates a new dialog fragment on every call and shows it with the fragment tag "tag".
	 */
	public void showLoading(String s) {
		loadingDialog = ProgressDialogFragment.newInstance(s);
		loadingDialog.show(getSupportFragmentManager(), "tag");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_bar_mon_details);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// back button
		if (toolbar != null) {
			toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
		}

		final Typeface tf = Typeface.createFromAsset(getAssets(), "LATO-REGULAR.TTF");
		Typeface tf2 = Typeface.createFromAsset(getAssets(), "LATO-BLACK.TTF");
		Typeface tf3 = Typeface.createFromAsset(getAssets(), "LATO-MEDIUM.TTF");

		SharedPreferences prefs = getSharedPreferences("eScratch", Context.MODE_PRIVATE);
		// The naira sign prefixes the amount display and the fee text below.
		char chars = '₦';
		final String nairaSign = String.valueOf(chars);
		// Both preference reads default to "", so a missing reference gives an empty path segment
		// and an empty email prefix.
		accountReference = prefs.getString("cdNumber", "");
		userName = prefs.getString("uName", "");
		final String userEmail = prefs.getString("uEmail", "");

		remarksHtml = "Dear " + userName + ", topping up your account is now fast and easy. We have created" +
				" a customized account only for you to use on <b>eScratchCard.</b> You can top up your eWallet " +
				"instantly by doing a transfer to the account number below.<br><br>Save it on your banking app as" +
				" a beneficiary so you can send money to it at any time!<br><br><b>Hint:</b> Press and hold account " +
				"number to select and copy.</small>";
		// For example, this reads "A fee of 0.75% applies for payments below ₦5000."
		String instructions = "A fee of 0.75% applies for payments below " + nairaSign + "5000.";

		TextView tvIntro = (TextView) findViewById(R.id.tvIntro);
		TextView priceAmount = (TextView) findViewById(R.id.tvPriceAmount);
		final TextView ussdString = (TextView) findViewById(R.id.tvUSSDString);
		TextView tvIns = (TextView) findViewById(R.id.tvIns);
		CardView cvAmount = (CardView) findViewById(R.id.cvAmount);
		ussdButton = (Button) findViewById(R.id.butUSSD);
		final Button butCopy = (Button) findViewById(R.id.butCopy);
		final MaterialSpinner bankSpinner = (MaterialSpinner) findViewById(R.id.uSpinner);
		remarksView = (TextView) findViewById(R.id.tvRemarks);

		bankNameView = (TextView) findViewById(R.id.bankOne);
		accountNameView = (TextView) findViewById(R.id.AcctNameOne);
		accountNumberView = (TextView) findViewById(R.id.AcctNumberOne);
		bankIcon = (ImageView) findViewById(R.id.rowIcon);

		bankNameView.setTypeface(tf3);
		accountNameView.setTypeface(tf3);
		accountNumberView.setTypeface(tf3);
		remarksView.setTypeface(tf);
		priceAmount.setTypeface(tf);
		tvIntro.setTypeface(tf2);
		ussdButton.setTypeface(tf3);
		butCopy.setTypeface(tf);
		bankSpinner.setTypeface(tf);
		ussdString.setTypeface(tf2);
		ussdString.setTypeface(tf);
		tvIns.setText(instructions);

		// The spinner and the code text become visible only after this button is tapped, and the
		// button itself is revealed only once an account loads.
		ussdButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				bankSpinner.setVisibility(View.VISIBLE);
				ussdString.setVisibility(View.VISIBLE);
			}
		});

		Bundle extras = getIntent().getExtras();
		// With extras, the amount is shown as sign, value and ".00", for example "₦500.00".
		// Without extras, the amount is "300" and the amount card is removed from the layout.
		if(extras != null) {
			amount = extras.getString("dAmount");
			priceAmount.setText(String.format("%s%s%s", nairaSign, amount, ".00"));
		} else {
			amount = "300";
			cvAmount.setVisibility(View.GONE);
		}

		// Index 0 is the prompt, and the listener's positions 1 to 17 follow this order exactly,
		// so inserting or reordering a name shifts which code each bank gets.
		String[] choices = {"Select your bank", "Access Bank", "Diamond Bank",
				"Fidelity Bank", "First Bank", "GT Bank", "Heritage Bank",
				"Jaiz Bank", "Keystone Bank", "Sterling Bank", "Union Bank",
				"WEMA Bank", "Zenith Bank", "First City Monument Bank", "Polaris Bank",
				"Stanbic IBTC", "United Bank for Africa", "Unity Bank"};
		List<String> options = new ArrayList<>(Arrays.asList(choices));
		MaterialSpinnerAdapter<String> adapter = new MaterialSpinnerAdapter<String>(this, options);
		adapter.setTextColor(getResources().getColor(R.color.colorGrey));
		bankSpinner.setAdapter(adapter);
		// set listener
		bankSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
			@Override
			public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
				// build the USSD transfer code of the selected bank
				if (position == 1) {
					ussdCode = "*901*" + amount + "*" + accountNumberView.getText().toString() + "#";
				} else if (position == 2) {
					ussdCode = "*710*777*" + accountNumberView.getText().toString() + "*" + amount + "#";
				} else if (position == 3) {
					ussdCode = "*770*" + accountNumberView.getText().toString() + "*" + amount + "#";
				} else if (position == 4) {
					ussdCode = "*894*" + amount + "*" + accountNumberView.getText().toString() + "#";
				} else if (position == 5) {
					ussdCode = "*737*2*" + amount + "*" + accountNumberView.getText().toString() + "#";
				} else if (position == 6) {
					ussdCode = "*322*030*" + accountNumberView.getText().toString() + "*" + amount + "#";
				} else if (position == 7) {
					ussdCode = "*389*301*" + accountNumberView.getText().toString() + "*" + amount + "#";
				} else if (position == 8) {
					ussdCode = "*7111*"+amount+"*"+accountNumberView.getText().toString()+"#";
				} else if (position == 9) {
                    ussdCode = "*822*5*"+amount+"*"+accountNumberView.getText().toString()+"#";
				} else if (position == 10) {
					ussdCode = "*826*2*"+amount+"*"+accountNumberView.getText().toString()+"#";
				} else if (position == 11) {
					ussdCode = "*945*"+accountNumberView.getText().toString()+"*"+amount+"#";
				} else if (position == 12) {
					ussdCode = "*966*"+amount+"*"+accountNumberView.getText().toString()+"#";
				} else if (position == 13) {
					ussdCode = "*329*"+amount+"*"+accountNumberView.getText().toString()+"#";
				} else if (position == 14) {
					ussdCode = "*833*"+amount+"*"+accountNumberView.getText().toString()+"#";
				} else if (position == 15) {
					ussdCode = "*909*22*"+amount+"*"+accountNumberView.getText().toString()+"#";
				} else if (position == 16) {
					ussdCode = "*919*4*"+accountNumberView.getText().toString()+"*"+amount+"#";
				} else if (position == 17) {
					ussdCode = "*7799*2*"+accountNumberView.getText().toString()+"*"+amount+"#";
				} else if (position == 0) {
					ussdCode = "";
					butCopy.setVisibility(View.INVISIBLE);
				}
				// Runs for every position, so choosing the prompt again blanks the shown code.
				ussdString.setText(ussdCode);
				// Any bank position reveals the copy button, which position 0 hides again.
				if (position != 0) {
					butCopy.setVisibility(View.VISIBLE);
				}
			}
		});

		butCopy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies the text on screen, which is the last code set by the spinner.
				ClipData clip = ClipData.newPlainText("text", ussdString.getText());
				clipboard.setPrimaryClip(clip);

				Toast.makeText(MonnifyScreen.this, "copied!", Toast.LENGTH_SHORT).show();
			}
		});
		// Called last, because the response callbacks write into the views and fields set up
		// above.
		requestAccessToken("check");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar back arrow finishes this screen, the same way the error paths do.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
