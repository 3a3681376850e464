/*
 * Shows a list of bundles in a RecyclerView, one bundle_row per BundleItem, with rows alternately
 * grey and white. The hosting context is used three ways: it supplies resources and assets, it
 * receives the chosen bundle through ResultCallback, and it is cast to WaecActivity so it can be
 * switched to its second tab. Tapping a row named USAGE opens the WaecUsage screen instead.
 */
package com.brireza.escratchcard.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brireza.escratchcard.R;
import com.brireza.escratchcard.ResultCallback;
import com.brireza.escratchcard.model.BundleItem;
import com.brireza.escratchcard.waecfragment.WaecActivity;
import com.brireza.escratchcard.waecfragment.WaecUsage;

import java.util.List;

public class BundleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<BundleItem> bundles;
    private ResultCallback callback;
    private LayoutInflater inflater;
    /**
     * Amount of the last tapped row, parsed from the row's text on each click and read only inside
     * the click handler.
     */
    private int selectedAmount;


    class BundleViewHolder extends RecyclerView.ViewHolder{

        TextView bundleText, amountText;

        BundleViewHolder(View view){
            super(view);
            // The typeface is loaded from assets once per created holder, not on every bind, so
            // recycled rows keep it.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "LATO-MEDIUM.TTF");
            bundleText = (TextView)view.findViewById(R.id.tvBundle);
            amountText = (TextView)view.findViewById(R.id.tvBundleAmount);
            bundleText.setTypeface(typeface);
            amountText.setTypeface(typeface);
        }
    }


    public BundleAdapter(Context _context, List<BundleItem> data){
        this.context = _context;
        this.inflater = LayoutInflater.from(_context);
        this.bundles = data;
        // The context must implement ResultCallback; any other context makes this cast throw a
        // ClassCastException at construction.
        this.callback = (ResultCallback)_context;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than throwing.
        return (bundles == null) ? 0 : bundles.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final BundleViewHolder bundleHolder = (BundleViewHolder)holder;
        final BundleItem bundleItem = bundles.get(position);

        // Even positions get grey and odd ones white; position 3 gives 3 % 2 = 1, so white. Both
        // branches set a colour because a recycled view keeps its old background.
        int listItem = position % 2;
        if(listItem == 0)
            bundleHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorListGrey));
        else
            bundleHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorListWhite));

        bundleHolder.bundleText.setText(bundleItem.getBundle());
        bundleHolder.amountText.setText(bundleItem.getAmount());

        // Name and amount are read back from the TextViews after being set, and held as finals so
        // each row's listener keeps its own values.
        final String bundleName = bundleHolder.bundleText.getText().toString();
        final String amount = bundleHolder.amountText.getText().toString();

        bundleHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check if the bundle is usage, then we start a new activity.
                selectedAmount = Integer.parseInt(amount);
                // The match ignores case, so "usage" or "Usage" also opens the usage screen; the
                // amount has already been parsed into selectedAmount either way.
                if(bundleName.equalsIgnoreCase("USAGE")){
                    //start WaecUsage activity
                    Intent intent = new Intent(context, WaecUsage.class);
                   context.startActivity(intent);
                }
                else {
                    //send the bundle to the host activity
                    callback.onResult(bundleName, selectedAmount);
                    ((WaecActivity)context).selectTab(1, true);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; every holder is a
        // BundleViewHolder, which onBindViewHolder relies on when it casts.
        View view = inflater.inflate(R.layout.bundle_row,parent,
                false);
        return new BundleViewHolder(view);
    }

}
