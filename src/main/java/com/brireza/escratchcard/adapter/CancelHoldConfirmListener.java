/*
 * Confirm handler for the hold-request dialog. It takes the adapter and row holder from the
 * originating click listener and calls cancelHoldOrder with the stored order ID and that row's
 * status, cancel, spacer and warning views.
 */
package com.brireza.escratchcard.adapter;

import android.content.DialogInterface;

class CancelHoldConfirmListener implements DialogInterface.OnClickListener {
    final OrderCancelClickListener clickListener;
    final String orderId;

    CancelHoldConfirmListener(OrderCancelClickListener listener, String orderId) {
        this.clickListener=listener;
        this.orderId=orderId;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        final OrderAdapter adapter=clickListener.adapter;
        final OrderAdapter.OrderViewHolder holder=clickListener.holder;
        adapter.cancelHoldOrder(holder.tvStatus,holder.tvCancel,holder.centerShim,orderId,holder.tvWarning);
    }
}
