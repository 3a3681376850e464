/*
 * Lists BundleItem rows showing name and amount, striped grey and white by position, and turns a
 * tap on a row into a choice. The constructor casts the context to ResultCallback; a tap parses
 * the amount, then either opens NabtebUsage for a row named USAGE, or reports name and amount to
 * that callback and calls setCurrentPage(1, true) on the context as a NabtebActivity. So the host
 * must be both a ResultCallback and a NabtebActivity.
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
import com.brireza.escratchcard.nabtebfragment.NabtebActivity;
import com.brireza.escratchcard.nabtebfragment.NabtebUsage;

import java.util.List;

public class NabtebBundleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private LayoutInflater inflater;
  private List<BundleItem> bundles;
  private  Context context;
  /**
   * Amount of the last tapped row, overwritten on each tap and only used to pass to the host.
   */
  private int selectedAmount;
  /**
   * The context itself; construction throws ClassCastException if it does not implement
   * ResultCallback.
   */
  private ResultCallback host;

  public NabtebBundleAdapter(Context context, List<BundleItem> bundles) {
    this.context = context;
    inflater = LayoutInflater.from(context);
    this.bundles = bundles;
    host = (ResultCallback) context;
  }

  @Override
  public int getItemCount() {
    return (bundles == null) ? 0 : bundles.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    final NabtebBundleHolder cardHolder = (NabtebBundleHolder) holder;
    final BundleItem item = bundles.get(position);

    // Even positions grey, odd white: row 0 grey, row 1 white, row 2 grey.
    if (position % 2 == 0) {
      holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorListGrey));
    } else {
      holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorListWhite));
    }

    cardHolder.nameView.setText(item.getBundle());
    cardHolder.amountView.setText(item.getAmount());

    // Read back from the views just set and captured as finals for the click listener.
    final String name = cardHolder.nameView.getText().toString();
    final String amount = cardHolder.amountView.getText().toString();

    cardHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Parsed before the name checks, so the amount must be a plain integer string on every
        // row, USAGE included, or Integer.parseInt throws NumberFormatException.
        selectedAmount = Integer.parseInt(amount);

        // A tap on a row with an empty name does nothing after parsing.
        if (!name.isEmpty()) {
          if (name.equalsIgnoreCase("USAGE")) {
            Intent intent = new Intent(context, NabtebUsage.class);
            context.startActivity(intent);
          } else {
            // The result is reported before the page switch.
            host.onResult(name, selectedAmount);
            ((NabtebActivity) context).setCurrentPage(1, true);
          }
        }

      }
    });

  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.bundle_row, parent, false);
    return new NabtebBundleHolder(view);
  }

  class NabtebBundleHolder extends RecyclerView.ViewHolder
  {
    TextView nameView, amountView;

    NabtebBundleHolder(View itemView) {
      super(itemView);

      Typeface latoMedium = Typeface.createFromAsset(context.getAssets(), "LATO-MEDIUM.TTF");

      nameView = (TextView) itemView.findViewById(R.id.tvBundle);
      amountView = (TextView) itemView.findViewById(R.id.tvBundleAmount);

      nameView.setTypeface(latoMedium);
      amountView.setTypeface(latoMedium);

    }
  }
}
