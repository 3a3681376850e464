/*
 * Lists Voucher items in a RecyclerView using the item_feedback row: the serial in one text view,
 * expiry and value joined by a comma in another, and the pin rendered as two-tone HTML in the
 * third. getItemCount treats a null list as empty, and each holder applies the regular Lato face
 * to its three views once when created.
 */
package com.brireza.escratchcard.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brireza.escratchcard.R;
import com.brireza.escratchcard.model.Voucher;

import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private LayoutInflater inflater;
  private List<Voucher> items;
  private  Context context;

  public FeedbackAdapter(Context context, List<Voucher> items) {
    this.context = context;
    inflater = LayoutInflater.from(context);
    this.items = items;

  }

  @Override
  public int getItemCount() {
    return (items == null) ? 0 : items.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    final FeedbackHolder cardHolder = (FeedbackHolder) holder;
    Voucher voucher = items.get(position);

    String name = (voucher.getExpiry()) + ", " + voucher.getValue();
    String time;
    String pin = voucher.getPin();
    // The first part is highlighted, the rest is shown in grey
    if (pin.contains(","))
    {
      // Example: "1234, 10:30" gives "1234," in the highlight colour and " 10:30" in grey; parts
      // after a second comma are dropped.
      String[] pinTime = pin.split(",");
       time =  "<font color=#0dafde>" + pinTime[0] + ",</font> " + "<font color=#919191>" +  pinTime[1] + "</font>";
    }
    else {
      // Without a comma, the pin splits at spaces; a pin with neither shows whole in the highlight.
      String[] pinTime = pin.split(" ");
      // Example: "1234 5678" gives "1234" highlighted and "5678" grey; with no space the grey part
      // is empty.
      time = "<font color=#0dafde>" + pinTime[0] + "</font> " + "<font color=#919191>" +  (pinTime.length > 1 ? pinTime[1] : "") + "</font>";
    }
    cardHolder.textView.setText(voucher.getSerial());
    // Html.fromHtml turns the font tags into coloured text spans.
    cardHolder.dateView.setText(Html.fromHtml(time));
    cardHolder.nameView.setText(name);

  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.item_feedback, parent, false);
    return new FeedbackHolder(view);
  }

  class FeedbackHolder extends RecyclerView.ViewHolder
  {
    TextView dateView, textView, nameView;

    public FeedbackHolder(View itemView) {
      super(itemView);

      Typeface latoReg = Typeface.createFromAsset(context.getAssets(), "LATO-REGULAR.TTF");

      dateView = (TextView) itemView.findViewById(R.id.rowDate);
      textView = (TextView) itemView.findViewById(R.id.rowText);
      nameView = (TextView) itemView.findViewById(R.id.rowName);

      dateView.setTypeface(latoReg);
      textView.setTypeface(latoReg);
      nameView.setTypeface(latoReg);

    }
  }
}
