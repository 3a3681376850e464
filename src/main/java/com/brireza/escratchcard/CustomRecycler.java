/*
 * A RecyclerView that swaps visibility with a separate empty view based on its adapter's item
 * count. An observer registered on the current adapter rechecks the count when data changes.
 * setAdapter and setEmptyView both recheck immediately, so they can be called in either order.
 */
package com.brireza.escratchcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CustomRecycler extends RecyclerView {
    private View emptyView;

    public CustomRecycler(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    /**
     * Only onChanged is overridden. notifyDataSetChanged therefore triggers a recheck, but range
     * notifications such as notifyItemInserted do not.
     */
    final private RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyState();
        }

    };

    @Override
    public void setAdapter(RecyclerView.Adapter newAdapter) {
        RecyclerView.Adapter old = getAdapter();
        if (old !=null) {
            old.unregisterAdapterDataObserver(adapterObserver);
        }
        super.setAdapter(newAdapter);
        if (newAdapter != null ) {
            newAdapter.registerAdapterDataObserver(adapterObserver);
        }
        updateEmptyState();

    }

    public void setEmptyView(View view) {
        emptyView = view;
        updateEmptyState();
    }

    void updateEmptyState() {
        if (emptyView !=null && getAdapter() !=null) {
            final boolean shouldShowEmptyView = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(shouldShowEmptyView? VISIBLE : GONE);
            setVisibility(shouldShowEmptyView? GONE: VISIBLE);

        }
    }

}
