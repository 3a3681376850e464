/*
 * Lists ScratchCard pins and serials in card rows and lets the user tick pins, which tints the
 * ticked row with used_pin_color. Ticks are held only in checkedStates, keyed by position, so a
 * recycled row gets the right tick and tint on bind; unticked rows alternate two colours by
 * position parity. With a single pin the check box is hidden and the row is centred. A long press
 * makes the pin and serial text selectable.
 */
package com.brireza.escratchcard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.brireza.escratchcard.R;
import com.brireza.escratchcard.model.ScratchCard;
import com.brireza.escratchcard.reyutil.CheckBox;

import java.util.List;

public class PinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private LayoutInflater inflater;
  private List<ScratchCard> pins;
  private Context context;
  /**
   * Ticked positions; a missing key means unticked. Nothing here saves it, so a new adapter starts
   * with every pin unticked.
   */
  private SparseBooleanArray checkedStates = new SparseBooleanArray();

  public PinAdapter(Context context, List<ScratchCard> pins) {
    this.context = context;
    inflater = LayoutInflater.from(context);
    this.pins = pins;

  }

  @Override
  public int getItemCount() {
    return (pins == null) ? 0 : pins.size();
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    final PinHolder cardHolder = (PinHolder) holder;
    final ScratchCard card = pins.get(position);

    // Odd rows white, even rows the other colour; a ticked row gets the used colour further down
    // instead.
    if (position % 2 == 1) {
      cardHolder.cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
    } else {
      cardHolder.cardView.setCardBackgroundColor(Color.parseColor("#FFFAF8FD"));
    }

    // Check boxes are only shown when there is more than one pin
    if (pins.size() > 1) {
      cardHolder.checkBox.setVisibility(View.VISIBLE);
      cardHolder.rowLayout.setGravity(Gravity.START);
    } else {
      // Centres rowLayout through its layout params; the cast needs the row's parent to supply
      // FrameLayout.LayoutParams.
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardHolder.rowLayout.getLayoutParams();
      params.gravity = Gravity.CENTER_HORIZONTAL;
      cardHolder.rowLayout.setLayoutParams(params);
      // INVISIBLE rather than GONE, so the box still takes up its space in the row.
      cardHolder.checkBox.setVisibility(View.INVISIBLE);
    }

    final String pinNo = card.getPinNo();
    final String serialNo = card.getSerialNo();

    cardHolder.pinNumberView.setText(pinNo);
    cardHolder.serialNumberView.setText(serialNo);

    // Restores tick and tint from checkedStates, so a recycled row shows this position's state
    // rather than the one it last showed.
    if (!checkedStates.get(position, false)) {
      cardHolder.checkBox.setChecked(false);
      if (position % 2 == 1) {
        cardHolder.cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
      } else {
        cardHolder.cardView.setCardBackgroundColor(Color.parseColor("#FFFAF8FD"));
      }
    } else {
      cardHolder.checkBox.setChecked(true);
      cardHolder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.used_pin_color));
    }

    // Runs after the box has toggled, so isChecked reports the new state.
    cardHolder.checkBox.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Read at click time, so the state is stored under the row's current position.
        final int adapterPosition = cardHolder.getAdapterPosition();

        if (cardHolder.checkBox.isChecked()) {
          cardHolder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.used_pin_color));
          checkedStates.put(adapterPosition, true);
        } else {
          // Unticking restores the same parity colour that binding uses.
          if (adapterPosition % 2 == 1) {
            cardHolder.cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
          } else {
            cardHolder.cardView.setCardBackgroundColor(Color.parseColor("#FFFAF8FD"));
          }
          checkedStates.put(adapterPosition, false);
        }

      }
    });

    // Returning true consumes the long press; nothing turns selection off again, so it stays on
    // for this holder after recycling.
    cardHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        cardHolder.pinNumberView.setTextIsSelectable(true);
        cardHolder.serialNumberView.setTextIsSelectable(true);
        return true;
      }
    });

  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.item_pins, parent, false);
    return new PinHolder(view);
  }

    /**
     * pinView and serialView are the labels given the black face; networkImg is looked up but not
     * kept.
     */
    class PinHolder extends RecyclerView.ViewHolder
    {
      TextView pinView, pinNumberView, serialView, serialNumberView;
      CardView cardView;
      CheckBox checkBox;
      RelativeLayout rowLayout;

        PinHolder(View itemView) {
          super(itemView);

          Typeface latoBlack = Typeface.createFromAsset(context.getAssets(), "LATO-BLACK.TTF");
          Typeface latoMedium = Typeface.createFromAsset(context.getAssets(), "LATO-MEDIUM.TTF");

          pinView = (TextView) itemView.findViewById(R.id.vnPin);
          pinNumberView = (TextView) itemView.findViewById(R.id.vnPinNo);
          serialView = (TextView) itemView.findViewById(R.id.vnSerial);
          serialNumberView = (TextView) itemView.findViewById(R.id.vnSerialNo);
          cardView = (CardView) itemView.findViewById(R.id.card_view);
          ImageView networkImg = (ImageView) itemView.findViewById(R.id.imgNetwork);
          checkBox = (CheckBox) itemView.findViewById(R.id.portCheckBox);
          rowLayout = (RelativeLayout) itemView.findViewById(R.id.relPins);

          pinView.setTypeface(latoBlack);
          serialView.setTypeface(latoBlack);
          pinNumberView.setTypeface(latoMedium);
          serialNumberView.setTypeface(latoMedium);

        }
    }
}
