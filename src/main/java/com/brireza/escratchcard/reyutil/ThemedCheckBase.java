package com.brireza.escratchcard.reyutil;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * Check box base whose constructors hand the styling attributes to init, so a subclass can set
 * its button drawable from them.
 */
public class ThemedCheckBase extends AppCompatCheckBox {

  public ThemedCheckBase(Context context, AttributeSet attrs) {
    this(context, attrs, androidx.appcompat.R.attr.checkboxStyle);
  }

  public ThemedCheckBase(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs, defStyleAttr, 0);
  }

  /**
   * Called once from the constructors; the base has nothing to set up.
   */
  protected void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
  }
}
