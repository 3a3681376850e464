/*
 * Handles a tap on an order's cancel control by showing a non-cancelable confirmation dialog,
 * whose kind depends on the order's pay method. Confirming passes the order ID to one of two
 * dialog listeners, which read this object's adapter and holder fields to call the adapter's hold
 * or cancel request. Declining just closes the dialog.
 */
package com.brireza.escratchcard.adapter;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brireza.escratchcard.R;
import com.brireza.escratchcard.model.OrderDetail;

class OrderCancelClickListener implements View.OnClickListener {
    final OrderAdapter adapter;
    final OrderDetail order;
    final OrderAdapter.OrderViewHolder holder;
    /**
     * Built anew on every bind, so the order and holder it keeps are those of the row's latest
     * bind; the confirm listeners read the adapter and holder from here instead of receiving them
     * directly.
     */
    OrderCancelClickListener(OrderAdapter adapter, OrderDetail order, OrderAdapter.OrderViewHolder holder){

        this.adapter=adapter;
        this.order= order;
        this.holder=holder;
        }

    @Override
    public void onClick(View v) {
        final String id = order.getId();
        final String mPayMethod= order.getPayMethod();
        final AlertDialog.Builder builder;
        final View dialogView ;
        TextView tvCancelMessage,tvTitle;
        // Typefaces are loaded from assets on every tap; in both dialogs the regular face goes on
        // the message and the black face on the title.
        Typeface CF = Typeface.createFromAsset(adapter.context.getAssets(), "LATO-REGULAR.TTF");
        Typeface custom_font = Typeface.createFromAsset(adapter.context.getAssets(), "LATO-BLACK.TTF");

        // Wallet and Verve payments only alert the admin instead of canceling directly
        if ( mPayMethod.equalsIgnoreCase("eWallet")|| mPayMethod.contains("Verve")) {

        builder = new AlertDialog.Builder(adapter.context);
        dialogView = LayoutInflater.from( adapter.context).inflate(R.layout.diag_input_rate, new LinearLayout(adapter.context), false);
        ImageView imgIcon = (ImageView)dialogView.findViewById(R.id.imgIcon);
        tvCancelMessage = (TextView) dialogView.findViewById(R.id.tvMessageRate);
        tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
        String message = "You have requested to cancel this order with orderID: "+id+". Do you really want to cancel?";

        imgIcon.setImageResource(R.drawable.wallet_color);
        tvTitle.setText("Are you sure?");
        tvCancelMessage.setText(message);
        tvCancelMessage.setTypeface(CF);
        tvTitle.setTypeface(custom_font);
        builder.setCancelable(false);
        builder.setView(dialogView);

        // Yes routes through CancelHoldConfirmListener to the adapter's cancelHoldOrder. The
        // dialog is not cancelable, so the user must pick one of the two buttons.
        builder.setPositiveButton("Yes, I'm sure!", new CancelHoldConfirmListener(this,id));
            builder.setNegativeButton("Not now", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });
            builder.show();

        }else {


            builder = new AlertDialog.Builder(adapter.context);
            dialogView = LayoutInflater.from(adapter.context).inflate(R.layout.diag_input_rate, new LinearLayout(adapter.context), false);
            ImageView imgIcon = (ImageView)dialogView.findViewById(R.id.imgIcon);
            tvCancelMessage = (TextView) dialogView.findViewById(R.id.tvMessageRate);
            tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
            // Same layout and buttons as the hold branch, but with the order icon, a message that
            // names the ID as refID, and a Yes button that leads to the adapter's cancelOrder.
            String message = "You have requested to cancel this order with refID: "+id+". Do you really want to cancel?";

            imgIcon.setImageResource(R.drawable.order_color);
            tvTitle.setText("Are you sure?");
            tvCancelMessage.setText(message);
            tvCancelMessage.setTypeface(CF);
            tvTitle.setTypeface(custom_font);
            builder.setCancelable(false);
            builder.setView(dialogView);

            builder.setPositiveButton("Yes, I'm sure!", new CancelOrderConfirmListener(this,id));
            builder.setNegativeButton("Not now", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });

            builder.show();
        }


    }
}
