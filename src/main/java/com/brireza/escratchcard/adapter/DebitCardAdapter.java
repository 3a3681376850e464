/*
 * Shows saved debit cards in a RecyclerView, one row per Order in the list passed in, and lets the
 * user choose a single default card or delete a card. Each bind copies the row's Order into its
 * views, then syncs the default check box with the Order's flag, keeping checkedStates and
 * defaultPosition in step and writing default changes to CardDatabaseHelper. Checking a new
 * default unchecks the old row by clearing its Order flag and rebinding it. Deleting goes through
 * a confirmation dialog, then the store, then asks an AddDebit host to reload its cards.
 */
package com.brireza.escratchcard.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog.Builder;
import androidx.recyclerview.widget.RecyclerView;

import com.brireza.escratchcard.R;
import com.brireza.escratchcard.activity.AddDebit;
import com.brireza.escratchcard.model.Order;
import com.brireza.escratchcard.reyutil.CheckBox;
import com.brireza.escratchcard.utils.CardDatabaseHelper;

import java.util.List;

public class DebitCardAdapter extends RecyclerView.Adapter<DebitCardAdapter.DebitCardHolder> {

  /**
   * Held by reference, not copied: default-flag changes made here are applied to the caller's
   * Order objects.
   */
  private List<Order> cards;
  private Activity activity;
  private CardDatabaseHelper cardStore;
  /**
   * Checked state of each row's default box, keyed by position and rebuilt from the Order's
   * default flag on every bind.
   */
  private SparseBooleanArray checkedStates = new SparseBooleanArray();
  /**
   * Position of the row last seen as default, -1 until a bind or a check sets one; the check
   * listener uses it to find the row it must uncheck.
   */
  private int defaultPosition = -1;

  public DebitCardAdapter(Activity activity, List<Order> cards) {
    this.activity = activity;
    this.cards = cards;
    cardStore = new CardDatabaseHelper(activity);
  }

  /**
   * Finds the row's views and applies the bold Lato face once per created holder, so binds only
   * set content.
   */
  class DebitCardHolder extends RecyclerView.ViewHolder {
    TextView uniqueId, maskedNumber, lastFour, expiryDate;
    ImageView typeIcon, trashButton;
    CheckBox defaultCheckBox;

    public DebitCardHolder(View v) {
      super(v);

      Typeface latoBold = Typeface.createFromAsset(activity.getAssets(), "LATO-BLACK.TTF");

      uniqueId = (TextView) v.findViewById(R.id.unique_id);
      maskedNumber = (TextView) v.findViewById(R.id.xChars);
      lastFour = (TextView) v.findViewById(R.id.lastFour);
      expiryDate = (TextView) v.findViewById(R.id.expDate);
      typeIcon = (ImageView) v.findViewById(R.id.imgCardType);
      trashButton = v.findViewById(R.id.imgTrash);
      defaultCheckBox = v.findViewById(R.id.vnCheckBox);

      uniqueId.setTypeface(latoBold);
      maskedNumber.setTypeface(latoBold);
      lastFour.setTypeface(latoBold);
      expiryDate.setTypeface(latoBold);
    }
  }

  @Override
  public void onBindViewHolder(final DebitCardHolder holder, final int position) {
    int uniqueId = cards.get(position).getUniqueId();
    final String lastFour = cards.get(position).getLastFour();
    String cardType = cards.get(position).getCardType();
    String expiryDate = cards.get(position).getExpiryDate();
    final String defaultCard = cards.get(position).getDefaultCard();
    final String dateAdded = cards.get(position).getDateAdded();

    holder.uniqueId.setText(String.valueOf(uniqueId));
    holder.lastFour.setText(lastFour);
    holder.expiryDate.setText(dateAdded);
    // Types match case-insensitively; any other value sets no icon and the row keeps whatever icon
    // it already had.
    if (cardType.equalsIgnoreCase("VISA")) {
      holder.typeIcon.setImageResource(R.drawable.ic_card_visa);
    } else if (cardType.equalsIgnoreCase("VERVE")) {
      holder.typeIcon.setImageResource(R.drawable.ic_verve);
    } else if (cardType.equalsIgnoreCase("MC")) {
      holder.typeIcon.setImageResource(R.drawable.ic_card_mastercard);
    } else if (cardType.equalsIgnoreCase("UNKNOWN")) {
      holder.typeIcon.setImageResource(R.drawable.ic_card_default);
    }

    // A lone card cannot be unset as default
    if (cards.size() == 1) {
      holder.defaultCheckBox.setClickable(false);
    }

    // Captured at bind time; the check listener below uses this value for the list, checkedStates
    // and defaultPosition.
    final int adapterPosition = holder.getAdapterPosition();

    // Only a flag equal to "yes" in any case marks this card as the default.
    if (defaultCard.equalsIgnoreCase("yes")) {
      checkedStates.put(adapterPosition, true);
      defaultPosition = position;
    } else {
      checkedStates.put(adapterPosition, false);
    }

    // The row may be recycled: its last card's listener must not see the state set below.
    holder.defaultCheckBox.setOnCheckedChangeListener(null);
    // Each bind of a non-default row also writes "no" for its id to the store, so the stored flag
    // follows the Order's flag.
    if (!checkedStates.get(position, false)) {
      holder.defaultCheckBox.setChecked(false);
      cardStore.setDefaultCard("no", String.valueOf(uniqueId));
    } else {
      holder.defaultCheckBox.setChecked(true);
    }

    // Checking marks this card default in the Order, checkedStates and the store; unchecking
    // clears it in all three, and no other card becomes default.
    holder.defaultCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          checkedStates.put(adapterPosition, true);
          cards.get(adapterPosition).setDefaultCard("yes");
          cardStore.setDefaultCard("yes", String.valueOf(uniqueId));
          Toast.makeText(activity, "Your card ending in " + lastFour + " has been set as default.", Toast.LENGTH_SHORT).show();

          // Clear the previous default card
          if (defaultPosition >= 0 && defaultPosition != adapterPosition) {
            cards.get(defaultPosition).setDefaultCard("no");
            notifyItemChanged(defaultPosition);
          }
          defaultPosition = adapterPosition;

        } else {
          cardStore.setDefaultCard("no", String.valueOf(uniqueId));
          cards.get(adapterPosition).setDefaultCard("no");
          checkedStates.put(adapterPosition, false);
        }
      }
    });
    
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Row taps do nothing
      }
    });

    holder.trashButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        final Typeface latoReg = Typeface.createFromAsset(activity.getAssets(), "LATO-REGULAR.TTF");
        Typeface latoBold = Typeface.createFromAsset(activity.getAssets(), "LATO-BLACK.TTF");

        // The dialog is built from diag_input_rate with a warning icon and is not cancelable, so
        // only its two buttons close it.
        Builder builder = new Builder(activity);
        View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.diag_input_rate, new LinearLayout(activity), false);

        TextView message = (TextView) dialogLayout.findViewById(R.id.tvMessageRate);
        TextView title = (TextView) dialogLayout.findViewById(R.id.tvTitle);
        ImageView icon = (ImageView) dialogLayout.findViewById(R.id.imgIcon);
        icon.setImageResource(R.drawable.warning_icon);
        message.setText("Are you sure you want to delete this card?");
        message.setTypeface(latoReg);
        title.setTypeface(latoBold);

        builder.setCancelable(false);
        builder.setView(dialogLayout);

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {

            cardStore.deleteCard(uniqueId);
            // The store is asked to describe what is left after the delete.
            String lastCard = cardStore.describeCards();
            // A "single=<id>" result makes that card the default
            if (lastCard.contains("single")) {
              // Example: "single=12" splits into "single" and "12", so card 12 is stored as the
              // default.
              String[] lastCardSet = lastCard.split("=");
              cardStore.setDefaultCard("yes", lastCardSet[1]);
            }
            // This adapter neither removes the Order from its list nor notifies the RecyclerView;
            // the refresh comes from the host's loadCards.
            if (activity instanceof AddDebit) {
              ((AddDebit) activity).loadCards();
            }

          }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
          }
        });
        builder.show();
      }
    });
  }

  @Override
  public DebitCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_card, parent, false);
    return new DebitCardHolder(view);
  }

  @Override
  public int getItemCount() {
    return cards.size();
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
  }
}
