/*
 * Shows cards read-only in a RecyclerView, one row per Order, with its id, last four digits and a
 * type icon. Each holder is inflated from card_view_default and given the bold Lato face once;
 * binding only copies fields from the Order at that position. No listeners are set and nothing is
 * written back to the list or any store.
 */
package com.brireza.escratchcard.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brireza.escratchcard.R;
import com.brireza.escratchcard.model.Order;

import java.util.List;

public class DefaultCardAdapter extends RecyclerView.Adapter<DefaultCardAdapter.DefaultCardHolder> {

  private List<Order> cards;
  private Activity activity;

  public DefaultCardAdapter(Activity activity, List<Order> cards) {
    this.activity = activity;
    this.cards = cards;
  }

  /**
   * Finds the row's views once; maskedNumber receives the font but its text is never set here.
   */
  class DefaultCardHolder extends RecyclerView.ViewHolder {
    TextView uniqueId, maskedNumber, lastFour;
    ImageView typeIcon;

    public DefaultCardHolder(View itemView) {
      super(itemView);

      Typeface latoBold = Typeface.createFromAsset(activity.getAssets(), "LATO-BLACK.TTF");

      uniqueId = itemView.findViewById(R.id.unique_id);
      maskedNumber = itemView.findViewById(R.id.xChars);
      lastFour = itemView.findViewById(R.id.lastFour);
      typeIcon = itemView.findViewById(R.id.imgCardType);

      uniqueId.setTypeface(latoBold);
      maskedNumber.setTypeface(latoBold);
      lastFour.setTypeface(latoBold);
    }
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
  }

  @Override
  public DefaultCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_default, parent, false);
    return new DefaultCardHolder(view);
  }

  @Override
  public void onBindViewHolder(DefaultCardHolder holder, int position) {
    int uniqueId = cards.get(position).getUniqueId();
    final String lastFour = cards.get(position).getLastFour();
    String cardType = cards.get(position).getCardType();

    holder.uniqueId.setText(String.valueOf(uniqueId));
    holder.lastFour.setText(lastFour);

    // Types match case-insensitively; any other value sets no icon, so a recycled row keeps the
    // icon it had before.
    if (cardType.equalsIgnoreCase("VISA")) {
      holder.typeIcon.setImageResource(R.drawable.ic_card_visa);
    } else if (cardType.equalsIgnoreCase("VERVE")) {
      holder.typeIcon.setImageResource(R.drawable.ic_verve);
    } else if (cardType.equalsIgnoreCase("MC")) {
      holder.typeIcon.setImageResource(R.drawable.ic_card_mastercard);
    } else if (cardType.equalsIgnoreCase("UNKNOWN")) {
      holder.typeIcon.setImageResource(R.drawable.ic_card_default);
    }
  }

  @Override
  public int getItemCount() {
    // The list is read directly, so it must not be null.
    return cards.size();
  }
}
