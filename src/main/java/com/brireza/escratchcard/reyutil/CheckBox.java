/*
 * A checkbox whose button drawable is a CheckDrawable built from the same attributes and style.
 * The drawable's suppressed flag is cleared only while the drawable is installed or while
 * setCheckedImmediately changes the state, and is set again right after.
 */
package com.brireza.escratchcard.reyutil;

import android.content.Context;
import android.util.AttributeSet;

public class CheckBox extends ThemedCheckBase {

  public CheckBox(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super.init(context, attrs, defStyleAttr, defStyleRes);
    CheckDrawable checkDrawable = new CheckDrawable.Builder(context, attrs, defStyleAttr, defStyleRes)
            .build();
    // Animation is enabled only when isInEditMode is true.
    checkDrawable.setAnimationEnabled(isInEditMode());
    checkDrawable.setSuppressed(false);
    setButtonDrawable(checkDrawable);
    checkDrawable.setSuppressed(true);
  }

  /**
   * Falls back to plain setChecked when another drawable replaced the CheckDrawable.
   */
  public void setCheckedImmediately(boolean checked) {
    if (getButtonDrawable() instanceof CheckDrawable) {
      CheckDrawable drawable = (CheckDrawable) getButtonDrawable();
      drawable.setSuppressed(false);
      setChecked(checked);
      drawable.setSuppressed(true);
    } else {
      setChecked(checked);
    }
  }

}
