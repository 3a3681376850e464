/*
 * Confirm handler for the direct-cancel dialog. It takes the adapter and row holder from the
 * originating click listener and calls cancelOrder with the stored order ID and that row's status,
 * cancel and spacer views.
 */
package com.brireza.escratchcard.adapter;

import android.content.DialogInterface;

class CancelOrderConfirmListener implements DialogInterface.OnClickListener {
    final OrderCancelClickListener clickListener;
    final String orderId;

    CancelOrderConfirmListener(OrderCancelClickListener listener,String orderId) {
        this.clickListener=listener;
        this.orderId=orderId;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        final OrderAdapter adapter=clickListener.adapter;
        final OrderAdapter.OrderViewHolder holder=clickListener.holder;
        adapter.cancelOrder(holder.tvStatus,holder.tvCancel,holder.centerShim,orderId);
    }
}
