/*
 * Binds a list of orders into a RecyclerView, and each row switches between a standard layout and
 * an airtime layout with actions that depend on the order's status. Taps on a row open the PIN
 * screen, the problem-reason dialog, a repeat purchase (which prefills shared preferences and
 * starts the matching screen) or the cancel flow. The cancel flow runs through
 * OrderCancelClickListener and its confirm listeners back into cancelOrder or cancelHoldOrder,
 * which send a GET carrying the session tokens as headers and update the row's views on success.
 * Those requests share a single loading-dialog field, and the context must be a FragmentActivity
 * for the dialogs and snackbars to work.
 */
package com.brireza.escratchcard.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;
import com.brireza.escratchcard.MyApplication;
import com.brireza.escratchcard.R;
import com.brireza.escratchcard.ViewPin;
import com.brireza.escratchcard.fundfragment.FundWallet;
import com.brireza.escratchcard.nabtebfragment.NabtebActivity;
import com.brireza.escratchcard.necofragment.NecoActivity;
import com.brireza.escratchcard.utils.ProgressDialogFragment;
import com.brireza.escratchcard.waecfragment.WaecActivity;
import com.brireza.escratchcard.model.OrderDetail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The context is cast to Activity for snackbars and to FragmentActivity for the loading dialog, so
 * an adapter built with any other context type fails at its first request or message rather than
 * at construction.
 */
public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Held by reference as passed in; a null list shows as empty through getItemCount.
     */
    private List<OrderDetail> orders;
    private LayoutInflater inflater;
    /**
     * Points only at the most recently shown loading dialog; showLoading replaces it and
     * dismissLoading closes whichever one it currently holds.
     */
    private ProgressDialogFragment loadingDialog;
    /**
     * Per-card price computed by the repeat listener on each tap and read right after within the
     * same tap.
     */
    private  int bundleAmount;
    Context  context;
    public OrderAdapter(Context context, List<OrderDetail> orders) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.orders = orders;
    }
    /**
     * One holder serves both row variants: it looks up the views of the standard row and of the
     * airtime row, and onBindViewHolder shows one variant and hides the other.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView refId, dataDesc, paymentDesc, paymentDate, tvStatus, paymentNumber, tvCancel, rowAmount, paymentEmail, paymentQty, tvRepeat,tvViewPin,tvWarning,rowAmountAirtime,refIdAirtime,dataDescAirtime,paymentBank,paymentAccount,paymentDateAirtime,tvStatusAirtime,tvCancelAirtime;
        ImageView rowIcon,rowIconAirtime;
        RelativeLayout relStatus,relStatusAirtime,relNormal,relAirtime;
        View centerShim;
        OrderViewHolder(View v_) {
            super(v_);
            // Both typefaces are read from assets for every new holder; the black face goes on
            // amounts, statuses, the warning and the bank and account lines, the medium face on
            // the rest.
            Typeface custom_font = Typeface.createFromAsset(context.getAssets(),  "LATO-BLACK.TTF");
            Typeface CF = Typeface.createFromAsset(context.getAssets(),  "LATO-MEDIUM.TTF");
            refId =  v_.findViewById(R.id.refId);
            dataDesc =  v_.findViewById(R.id.dataDesc);
            paymentDesc =  v_.findViewById(R.id.paymentDesc);
            paymentDate =  v_.findViewById(R.id.paymentDate);
            tvStatus =  v_.findViewById(R.id.tvStatus);
            paymentNumber =  v_.findViewById(R.id.paymentNumber);
            tvCancel =  v_.findViewById(R.id.tvCancel);
            tvRepeat =  v_.findViewById(R.id.tvRepeat);
            relStatus = v_.findViewById(R.id.relStatus);
            rowIcon = v_.findViewById(R.id.rowIcon);
            rowAmount =  v_.findViewById(R.id.rowAmount);
            paymentEmail =  v_.findViewById(R.id.paymentEmail);
            paymentQty =  v_.findViewById(R.id.paymentQty);
            tvViewPin =  v_.findViewById(R.id.tvViewP);

            tvWarning =  v_.findViewById(R.id.tvWarning);
            rowAmountAirtime =  v_.findViewById(R.id.rowAmount_);
            refIdAirtime =  v_.findViewById(R.id.refId_);
            dataDescAirtime =  v_.findViewById(R.id.dataDesc_);
            paymentBank =  v_.findViewById(R.id.paymentBank);
            paymentAccount =  v_.findViewById(R.id.paymentAccount);
            paymentDateAirtime =  v_.findViewById(R.id.paymentDate_);
            tvStatusAirtime =  v_.findViewById(R.id.tvStatus_);
            tvCancelAirtime =  v_.findViewById(R.id.tvCancel_);
            relStatusAirtime = v_.findViewById(R.id.relStatus_);
            rowIconAirtime = v_.findViewById(R.id.rowIcon_);
            relNormal =  v_.findViewById(R.id.relNormal);
            relAirtime =  v_.findViewById(R.id.relAirtime);
            centerShim =  v_.findViewById(R.id.centerShim_);
            centerShim = v_.findViewById(R.id.centerShim);

            refId.setTypeface(CF);
            dataDesc.setTypeface(CF);
            paymentDesc.setTypeface(CF);
            paymentDate.setTypeface(CF);
            tvStatus.setTypeface(custom_font);
            paymentNumber.setTypeface(CF);
            tvCancel.setTypeface(CF);
            rowAmount.setTypeface(custom_font);
            paymentEmail.setTypeface(CF);
            paymentQty.setTypeface(CF);
            tvRepeat.setTypeface(CF);
            tvViewPin.setTypeface(CF);
            tvWarning.setTypeface(custom_font);
            rowAmountAirtime.setTypeface(custom_font);
            refIdAirtime.setTypeface(CF);
            dataDescAirtime.setTypeface(CF);
            paymentBank.setTypeface(custom_font);
            paymentAccount.setTypeface(custom_font);
            paymentDateAirtime.setTypeface(CF);
            tvStatusAirtime.setTypeface(custom_font);
            tvCancelAirtime.setTypeface(CF);
        }
    }



    /**
     * Asks the server to cancel the order. When the reply's ack is exactly "success", it marks the
     * passed status view as canceled and hides the cancel control and spacer; only the views
     * passed in change, so the caller decides which row is updated.
     */
    final void cancelOrder(final TextView statusView, final TextView cancelButton, final View centerShim, final String mOrderID) {
        // The loading dialog opened here is closed as the first step of both the success and the
        // error callback.
        showLoading("Please wait... canceling order...");


            final SharedPreferences mPreferences = context.getSharedPreferences("eScratch", Context.MODE_PRIVATE);
            // The two session tokens are read once, when the call starts, and sent as the stoken
            // and utoken headers; a missing key yields the default rather than an exception.
            final String stoken = mPreferences.getString("waspS", "");
            final String utoken= mPreferences.getString("waspU", "");
            Uri.Builder builder = new Uri.Builder();
            // The URL is https plus the host and cancel route from string resources, with order_id
            // appended as an encoded query parameter.
            builder.scheme("https")
                    .authority(context.getResources().getString(R.string.baseUrl))
                    .path(context.getResources().getString(R.string.cancelRoute)).appendQueryParameter("order_id", mOrderID);
            String myUrl = builder.build().toString();

            Request<JSONObject> request = new JsonObjectRequest
                    (Request.Method.GET, myUrl, null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    dismissLoading();
                                    // Any ack other than "success" only closes the loading dialog;
                                    // a missing ack, object or message throws JSONException, which
                                    // is printed and leaves the row unchanged.
                                    try {
                                        String ack = response.getString("ack");
                                        if (ack.equals("success")) {
                                            JSONObject objJSON = response.getJSONObject("object");
                                            String successMsg = objJSON.getString("message");
                                            showSnackbar(successMsg);
                                            // Only the views change here; the OrderDetail in the
                                            // list is not touched.
                                            statusView.setText(context.getResources().getString(R.string.canceled));
                                            statusView.setBackgroundResource(R.drawable.rounded_shape_canceled);
                                            cancelButton.setVisibility(View.GONE);
                                            centerShim.setVisibility(View.GONE);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    dismissLoading();

                                    NetworkResponse response = error.networkResponse;
                                    // An error without a response body shows nothing beyond
                                    // closing the loading dialog.
                                    if ((response != null) && (response.data != null)) {
                                        try {
                                            String data = new String(response.data);
                                            // Status codes map to messages: 406 shows the login
                                            // prompt only when the server message contains "Token"
                                            // and otherwise shows nothing, 401 shows the server's
                                            // own message, and any other code shows the time-out
                                            // text. A body that is not JSON with a message field
                                            // is swallowed by the catch below.
                                            if (response.statusCode == 406) {
                                                JSONObject objJSON = new JSONObject(data);
                                                String message = objJSON.getString("message");
                                                if (message.contains("Token")) {
                                                    showSnackbar(context.getResources().getString(R.string.loginLogout));
                                                }
                                            } else if (response.statusCode == 401) {
                                                JSONObject objJSON = new JSONObject(data);
                                                String message = objJSON.getString("message");
                                                showSnackbar(message);
                                            } else {
                                                showSnackbar(context.getResources().getString(R.string.timeOut));
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }) {
                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> headers = new HashMap<>();
                            headers.put("stoken", stoken);
                            headers.put("utoken", utoken);
                            return headers;
                        }
                    };

                    // Volley's arguments here are an initial timeout of 0 ms, one retry and a
                    // backoff multiplier of 1.0; caching is switched off so a stored reply is
                    // never reused for this request.
                    request.setRetryPolicy(new DefaultRetryPolicy(0, 1,
                            1.0f));
                    request.setShouldCache(false);
                    // Queued on the application-wide Volley queue; Volley delivers the callbacks
                    // on the main thread, which is what lets them touch the views directly.
                    MyApplication.getInstance().addToRequestQueue(request);
    }

   /**
    * Same request flow as cancelOrder but against the hold route, used for orders whose cancel
    * only alerts the admin. On success the status shows the on-hold text with the pending
    * background, and the warning view is hidden along with the cancel control and spacer.
    */
   final void cancelHoldOrder(final TextView statusView, final TextView cancelButton, final View centerShim, final String mOrderID, final TextView warningView) {
       showLoading("Please Wait...alerting admin of cancel request...");


       final SharedPreferences mPreferences = context.getSharedPreferences("eScratch", Context.MODE_PRIVATE);
       final String stoken = mPreferences.getString("waspS", "");
       final String utoken= mPreferences.getString("waspU", "");
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority(context.getResources().getString(R.string.baseUrl))
                .path(context.getResources().getString(R.string.cancelHoldRoute)).appendQueryParameter("order_id", mOrderID);
        String myUrl = builder.build().toString();

        Request<JSONObject> request = new JsonObjectRequest
                (Request.Method.GET, myUrl, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                dismissLoading();
                                try {
                                    String ack = response.getString("ack");
                                    if (ack.equals("success")) {
                                        JSONObject objJSON = response.getJSONObject("object");
                                        String successMsg = objJSON.getString("message");
                                        showSnackbar(successMsg);
                                        statusView.setText(context.getResources().getString(R.string.onHold));
                                        statusView.setBackgroundResource(R.drawable.rounded_shape_pending);
                                        // Hiding the warning matters for rows in PROBLEM status,
                                        // the only status for which binding shows both the warning
                                        // and the cancel control.
                                        warningView.setVisibility(View.GONE);
                                        centerShim.setVisibility(View.GONE);
                                        cancelButton.setVisibility(View.GONE);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Errors are mapped exactly as in cancelOrder: 406 with "Token"
                                // gives the login prompt, 401 gives the server message, other
                                // codes give the time-out text, and an error with no body gives
                                // nothing.
                                dismissLoading();
                                NetworkResponse response = error.networkResponse;
                                if ((response != null) && (response.data != null)) {
                                    try {
                                        String data = new String(response.data);
                                        if (response.statusCode == 406) {
                                            JSONObject objJSON = new JSONObject(data);
                                            String message = objJSON.getString("message");
                                            if (message.contains("Token")) {
                                                showSnackbar(context.getResources().getString(R.string.loginLogout));
                                            }
                                        } else if (response.statusCode == 401) {
                                            JSONObject objJSON = new JSONObject(data);
                                            String message = objJSON.getString("message");
                                            showSnackbar(message);
                                        } else {
                                            showSnackbar(context.getResources().getString(R.string.timeOut));
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("stoken", stoken);
                headers.put("utoken", utoken);
                return headers;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(0, 1,
                1.0f));
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Shows a non-cancelable dialog for an order in PROBLEM status, with the reason from the order
     * bolded and coloured inside an HTML message; the single button closes it.
     */
    private void showProblemDialog(String problemReason) {
        final Typeface CF = Typeface.createFromAsset(context.getAssets(), "LATO-REGULAR.TTF");
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "LATO-BLACK.TTF");

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Inflating against a throwaway LinearLayout with attachToRoot false lets the layout's
        // root parameters be resolved without adding the view anywhere; setView then gives the
        // view to the dialog.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.diag_input_rate, new LinearLayout(context), false);

        final TextView tvMessage = (TextView) dialogView.findViewById(R.id.tvMessageRate);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
        ImageView imgIcon = (ImageView) dialogView.findViewById(R.id.imgIcon);
        String message = "We are sorry but we ran into an issue while processing your order:<br><br><b><font color=#F08A04>" + problemReason + "</font></b><br><br>" + "Please WhatsApp <b>08000000001</b> for resolution.";

        tvTitle.setText(context.getResources().getString(R.string.problem_order));
        // Html.fromHtml turns the br, b and font tags into line breaks, bold text and colour
        // spans.
        tvMessage.setText(Html.fromHtml(message));
        tvMessage.setTypeface(CF);
        tvTitle.setTypeface(custom_font);
        imgIcon.setImageResource(R.drawable.warning_icon);
        builder.setCancelable(false);
        builder.setView(dialogView);

        builder.setPositiveButton("Got It!", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Attaches a long snackbar to the activity's content view, which requires the context to be an
     * Activity. The DISMISS action's handler is empty, yet tapping the action still closes the
     * snackbar, as Snackbar does for any action.
     */
    private void showSnackbar(String message) {
        Snackbar snackbar = Snackbar.make(((Activity) context).findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
                .setAction("DISMISS", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        snackbar.setActionTextColor(Color.YELLOW);

        // The text view is found through the Material library's snackbar_text id so its colour can
        // be set to white against the dark background.
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }
    /**
     * Does nothing before the first showLoading, while the field is still null.
     */
    private void dismissLoading(){
        if (loadingDialog != null)
        loadingDialog.dismissProgress();
    }

    /**
     * Creates a new progress fragment on each call and overwrites the field, so if two requests
     * overlap only the later dialog can be dismissed through it.
     */
    public void showLoading(String message) {
        FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
        loadingDialog = ProgressDialogFragment.newInstance(message);
        loadingDialog.show(fm, "tag");
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so RecyclerView never asks to bind a position from it.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same item layout under a single view type, so a recycled holder
        // can come from any earlier order and each bind must reset what it changes.
        View view = inflater.inflate(R.layout.item_order, parent, false);
        return new OrderViewHolder(view);
    }

    /**
     * Binds one order: picks the row variant from cardType, fills the text of both variants, sets
     * status colours and actions, then applies icons and overrides by card type, and finally wires
     * the click listeners with this order captured.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        OrderViewHolder holder = (OrderViewHolder) viewHolder;
        final OrderDetail order = orders.get(position);
        String mServiceName;
        String mServiceDesc;

        // The amount string is shown as given with the naira sign in front, e.g. "1500" becomes
        // the sign followed by 1500, with no separators added.
        String sign = String.valueOf('\u20A6');
        String id = "OrderID: "+order.getId();
        // These locals are final because the anonymous click listeners created below capture them.
        final String status=order.getStatus();
        final String cardType=order.getCardType();
        String amount=sign+order.getAmount();
        mServiceDesc = order.getService();
        final String service = order.getService();

        // Airtime networks use the alternative row layout
        if (cardType.equalsIgnoreCase("MTN")||cardType.equalsIgnoreCase("NINE")||cardType.equalsIgnoreCase("GLO")
                ||cardType.equalsIgnoreCase("AIRTEL")){
            holder.relNormal.setVisibility(View.GONE);
            holder.relAirtime.setVisibility(View.VISIBLE);
        }else {
            holder.relNormal.setVisibility(View.VISIBLE);
            holder.relAirtime.setVisibility(View.GONE);
        }

        String quantity;
        // Quantity is compared as text: exactly "1" gives "1 card.", and anything else, such as
        // "3" or "01", gets the plural form, e.g. "3 cards.".
        if (order.getQuantity().equalsIgnoreCase("1")){
            quantity = order.getQuantity()+" card.";
        }else {
            quantity = order.getQuantity()+" cards.";
        }


        Date d = null;
        try {
            // createdAt must match the yyyy-MM-dd HH:mm:ss pattern; a ParseException is only
            // printed and d stays null.
            d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(order.getCreatedAt());
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // The display pattern always contains a comma, so the split yields the month-and-day part
        // and the time part. The first part is wrapped in the first font colour with the comma
        // kept, and the second part, which still begins with a space, is wrapped in the grey
        // colour.
        SimpleDateFormat simple = new SimpleDateFormat("MMM d, h:mm a", Locale.ENGLISH);
        String simpl = simple.format(d);

        String dateDetails;
        if (simpl.contains(",")){

            String[] separated = simpl.split(",");

          dateDetails = "<font color=#0dafde>"+separated[0]+",</font> <font color=#919191>" + separated[1] + "</font>";
        }else{
            String[] separated = simpl.split(" ");

            dateDetails = "<font color=#0dafde>"+separated[0]+"</font> <font color=#919191>" + separated[1] + "</font>";
        }

        // The display name is the text before the first " -": "Name - Detail" becomes "Name",
        // while a hyphen with no space before it, as in "A-B", leaves that split without a match
        // and the whole string is kept.
        if (mServiceDesc.contains("-")) {
            mServiceName = mServiceDesc.split(" -")[0];
        }else {
            mServiceName = mServiceDesc;
        }
        // Both variants are filled on every bind, whichever one is visible, and the delivery email
        // is written to the email, number and bank views alike.
        holder.refId.setText(id);
        holder.dataDesc.setText(mServiceName);
        holder.paymentDesc.setText(order.getPayMethod());
        holder.paymentDate.setText(Html.fromHtml(dateDetails));
        holder.rowAmount.setText(amount);
        holder.paymentEmail.setText(order.getDeliveryEmail());
        holder.paymentNumber.setText(order.getDeliveryEmail());
        holder.paymentQty.setText(quantity);

        holder.rowAmountAirtime.setText(amount);
        holder.refIdAirtime.setText(id);
        holder.dataDescAirtime.setText(mServiceName);
        holder.paymentBank.setText(order.getDeliveryEmail());
        holder.paymentDateAirtime.setText(Html.fromHtml(dateDetails));

        // Status matching ignores case. Each known status sets the background of both status
        // badges and the visibility of the cancel, warning, repeat, view-PIN and spacer views.
        if (status.equalsIgnoreCase("Pending")) {
            holder.relStatus.setBackgroundResource(R.drawable.rounded_shape_pending);
            holder.relStatusAirtime.setBackgroundResource(R.drawable.rounded_shape_pending);
            holder.centerShim.setVisibility(View.GONE);
            holder.tvRepeat.setVisibility(View.GONE);
            holder.tvWarning.setVisibility(View.GONE);
            holder.tvViewPin.setVisibility(View.GONE);
            holder.tvCancel.setVisibility(View.VISIBLE);

        } else if (status.equalsIgnoreCase("ON HOLD")) {
            holder.relStatus.setBackgroundResource(R.drawable.rounded_shape_pending);
            holder.relStatusAirtime.setBackgroundResource(R.drawable.rounded_shape_pending);
            holder.tvCancel.setVisibility(View.GONE);
            holder.tvWarning.setVisibility(View.GONE);
            holder.centerShim.setVisibility(View.GONE);
            holder.tvViewPin.setVisibility(View.GONE);
            holder.tvRepeat.setVisibility(View.GONE);

        } else if (status.equalsIgnoreCase("Delivered")) {
            holder.relStatus.setBackgroundResource(R.drawable.rounded_shape_delivered);
            holder.relStatusAirtime.setBackgroundResource(R.drawable.rounded_shape_delivered);
            holder.tvCancel.setVisibility(View.GONE);
            holder.centerShim.setVisibility(View.INVISIBLE);
            holder.tvWarning.setVisibility(View.GONE);
            holder.tvViewPin.setVisibility(View.VISIBLE);
            holder.tvRepeat.setVisibility(View.VISIBLE);
        } else if (status.equalsIgnoreCase("Canceled")) {
            holder.relStatus.setBackgroundResource(R.drawable.rounded_shape_canceled);
            holder.relStatusAirtime.setBackgroundResource(R.drawable.rounded_shape_canceled);
            holder.tvCancel.setVisibility(View.GONE);
            holder.tvWarning.setVisibility(View.GONE);
            holder.centerShim.setVisibility(View.GONE);
            holder.tvViewPin.setVisibility(View.GONE);
            holder.tvRepeat.setVisibility(View.VISIBLE);
        } else if (status.equalsIgnoreCase("PROBLEM")) {
            holder.relStatus.setBackgroundResource(R.drawable.rounded_shape_problem);
            holder.relStatusAirtime.setBackgroundResource(R.drawable.rounded_shape_problem);
            holder.tvCancel.setVisibility(View.VISIBLE);
            holder.centerShim.setVisibility(View.INVISIBLE);
            holder.tvViewPin.setVisibility(View.GONE);
            holder.tvWarning.setVisibility(View.VISIBLE);
            holder.tvRepeat.setVisibility(View.GONE);
        } else {
            holder.relStatus.setBackgroundResource(R.drawable.rounded_shape_pending);
            holder.relStatusAirtime.setBackgroundResource(R.drawable.rounded_shape_pending);
        }

        // Exam cards show their own thumb and hide the number. Fund Wallet shows the number and
        // hides email, quantity, PIN and spacer, so email and quantity are shown again first for a
        // recycled holder. Airtime types only set the airtime-row icon.
        holder.paymentEmail.setVisibility(View.VISIBLE);
        holder.paymentQty.setVisibility(View.VISIBLE);
        if (cardType.equalsIgnoreCase("WAEC")) {
            holder.paymentNumber.setVisibility(View.INVISIBLE);
            holder.rowIcon.setImageResource(R.drawable.waec_thumb);

        } else if (cardType.equalsIgnoreCase("NECO")) {
            holder.paymentNumber.setVisibility(View.INVISIBLE);
            holder.rowIcon.setImageResource(R.drawable.neco_thumb);

        } else if (cardType.equalsIgnoreCase("NABTEB")) {
            holder.paymentNumber.setVisibility(View.INVISIBLE);
            holder.rowIcon.setImageResource(R.drawable.nabteb_thumb);

        } else if (cardType.equalsIgnoreCase("Fund Wallet")) {
            holder.paymentEmail.setVisibility(View.GONE);
            holder.paymentNumber.setVisibility(View.VISIBLE);
            holder.paymentQty.setVisibility(View.GONE);
            holder.tvViewPin.setVisibility(View.GONE);
            holder.centerShim.setVisibility(View.GONE);
            holder.rowIcon.setImageResource(R.drawable.wallet_logo);

        } else if(cardType.equalsIgnoreCase("MTN")){
            holder.rowIconAirtime.setImageResource(R.drawable.mtn_logo);
        }else if (cardType.equalsIgnoreCase("AIRTEL")){
            holder.rowIconAirtime.setImageResource(R.drawable.airtel_logo);
        }else if (cardType.equalsIgnoreCase("GLO")){
            holder.rowIconAirtime.setImageResource(R.drawable.glo);
        }else if (cardType.equalsIgnoreCase("NINE")){
            holder.rowIconAirtime.setImageResource(R.drawable.nine_logo);
        }

        holder.tvStatus.setText(order.getStatus().toUpperCase());
        holder.tvStatusAirtime.setText(order.getStatus().toUpperCase());






        // Listeners are set on every bind, replacing those left from the holder's previous order,
        // and each one captures this bind's order, so a tap acts on the order shown at that
        // moment.
        holder.tvViewPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ViewPin.class);
                intent.putExtra("mOrderID", order.getId());
                intent.putExtra("cardType",cardType);
                context.startActivity(intent);
            }
        });
        holder.tvWarning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             showProblemDialog(order.getProblemReason());
            }
        });

        holder.tvRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat prefills a purchase: values go into the mBundle preferences and the
                // matching screen is started. Quantity and amount are parsed first for every card
                // type, so non-numeric text throws NumberFormatException and a quantity of 0
                // throws ArithmeticException before any branch runs.
                Intent jumpIntent = null;
                SharedPreferences mPreferences = context.getSharedPreferences("mBundle", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mPreferences.edit();
                int quantity = Integer.parseInt(order.getQuantity());
                final int amount = Integer.parseInt(order.getAmount());
                // Integer division gives a truncated per-card price: an amount of 3500 over a
                // quantity of 3 stores 1166.
                bundleAmount = amount/quantity;

                if (cardType.equalsIgnoreCase("Fund Wallet")){
                    // Fund Wallet stores the whole order amount rather than the per-card price,
                    // and opens FundWallet with position 1.
                    editor.putInt("fund_wallet_amount",Integer.parseInt(order.getAmount()));
                    editor.apply();
                    jumpIntent = new Intent(context, FundWallet.class);
                    jumpIntent.putExtra("position", 1);
                }else if (cardType.equalsIgnoreCase("WAEC")) {

                    // The three exam branches write the same six keys and differ only in the
                    // cardType value and the screen they start, each with position 0.
                    editor.putString("bundle_name", service);
                    editor.putInt("bundle_amount", bundleAmount);
                    editor.putString("bundle_quantity", order.getQuantity());
                    editor.putString("bundle_email", order.getDeliveryEmail());
                    editor.putString("bundle_payment", order.getPayMethod());
                    editor.putString("cardType", "WAEC");
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so the started screen can read these values straight away.
                    editor.apply();
                    jumpIntent = new Intent(context, WaecActivity.class);
                    jumpIntent.putExtra("position", 0);

                } else if (cardType.equalsIgnoreCase("NECO")) {

                    editor.putString("bundle_name", service);
                    editor.putInt("bundle_amount", bundleAmount);
                    editor.putString("bundle_quantity", order.getQuantity());
                    editor.putString("bundle_email", order.getDeliveryEmail());
                    editor.putString("bundle_payment", order.getPayMethod());
                    editor.putString("cardType", "NECO");
                    editor.apply();
                    jumpIntent = new Intent(context, NecoActivity.class);
                    jumpIntent.putExtra("position", 0);


                }else if (cardType.equalsIgnoreCase("NABTEB")){


                    editor.putString("bundle_name", service);
                    editor.putInt("bundle_amount", bundleAmount);
                    editor.putString("bundle_quantity", order.getQuantity());
                    editor.putString("bundle_email", order.getDeliveryEmail());
                    editor.putString("bundle_payment", order.getPayMethod());
                    editor.putString("cardType", "NABTEB");
                    editor.apply();
                    jumpIntent = new Intent(context, NabtebActivity.class);
                    jumpIntent.putExtra("position", 0);


                }else {
                    // Other card types, the airtime ones included, leave the preferences untouched
                    // and start nothing.
                    return;
                }
                context.startActivity(jumpIntent);
            }
        });

        // Each bind creates a new cancel listener that carries this adapter, order and holder; its
        // confirm dialogs later pass the holder's status, cancel, spacer and warning views back to
        // cancelOrder or cancelHoldOrder.
        holder.tvCancel.setOnClickListener(new OrderCancelClickListener(this,order,holder));
    }
}
