/*
 * Draws a check box that moves between an outlined empty box and a filled box with a check mark,
 * following the checked view state. onStateChange records the new state and either animates the
 * progress field from its current value or sets it at once. onBoundsChange computes the box square
 * and mark path once per size, and draw chooses fill or outline from progress. Instances come only
 * from Builder, which supplies the accent colour and the display density.
 */
package com.brireza.escratchcard.reyutil;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Button drawable of reyutil/CheckBox: an outlined box when unchecked, a box filled with the
 * accent colour and a white check mark when checked.
 *
 * A state change animates (box colour and mark fade in or out) only when animation is enabled
 * and the drawable is suppressed, which is its resting state in CheckBox. CheckBox lifts the
 * suppression (setSuppressed(false)) while it attaches the drawable and in setCheckedImmediately,
 * so those changes show at once.
 */
public class CheckDrawable extends Drawable {

  /**
   * Intrinsic size and box size in dp; the box takes 18/24 of the smaller bound.
   */
  private static final int SIZE_DP = 24;
  private static final int BOX_DP = 18;

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Path markPath = new Path();
  private final RectF boxRect = new RectF();
  /**
   * Scales the 2 dp stroke and corner radius and the intrinsic size.
   */
  private final float density;
  private final int boxColor;
  private final int accentColor;
  private final int markColor;

  private boolean checked;
  private boolean animationEnabled;
  private boolean suppressed;
  /**
   * 0 shows the unchecked box, 1 the checked one.
   */
  private float progress;
  /**
   * Kept so a later state change can cancel an animation still running.
   */
  private ValueAnimator animator;
  /**
   * Applied in draw on top of each colour; starts fully opaque.
   */
  private int alpha = 255;

  private CheckDrawable(float density, int boxColor, int accentColor, int markColor) {
    this.density = density;
    this.boxColor = boxColor;
    this.accentColor = accentColor;
    this.markColor = markColor;
    // Round joins and caps give the check mark rounded ends and a rounded bend.
    paint.setStrokeJoin(Paint.Join.ROUND);
    paint.setStrokeCap(Paint.Cap.ROUND);
  }

  public void setAnimationEnabled(boolean enabled) {
    animationEnabled = enabled;
  }

  public void setSuppressed(boolean suppressed) {
    this.suppressed = suppressed;
  }

  @Override
  public boolean isStateful() {
    // Returning true makes the view pass its state changes to onStateChange.
    return true;
  }

  @Override
  protected boolean onStateChange(int[] state) {
    // The box counts as checked when state_checked appears anywhere in the array.
    boolean nowChecked = false;
    for (int s : state) {
      if (s == android.R.attr.state_checked) {
        nowChecked = true;
      }
    }
    // An unchanged state returns false so no redraw is requested.
    if (nowChecked == checked) {
      return false;
    }
    checked = nowChecked;

    float target = checked ? 1f : 0f;
    if (animator != null) {
      // Cancelled first so an older animation cannot keep writing progress after the new one
      // starts.
      animator.cancel();
    }
    if (animationEnabled && suppressed) {
      // Starts from the current progress, so toggling mid-animation reverses from there: at 0.6,
      // unchecking runs 0.6 to 0.
      animator = ValueAnimator.ofFloat(progress, target);
      animator.setDuration(200);
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          progress = (Float) animation.getAnimatedValue();
          invalidateSelf();
        }
      });
      animator.start();
    } else {
      // Without animation, progress jumps straight to 0 or 1.
      progress = target;
      invalidateSelf();
    }
    return true;
  }

  @Override
  protected void onBoundsChange(Rect bounds) {
    // Example: bounds 48 by 40 give a box of 40 * 18 / 24 = 30, centred in the bounds.
    float box = Math.min(bounds.width(), bounds.height()) * BOX_DP / (float) SIZE_DP;
    float left = bounds.exactCenterX() - box / 2;
    float top = bounds.exactCenterY() - box / 2;
    boxRect.set(left, top, left + box, top + box);

    markPath.reset();
    // Mark points as fractions of the box: a short stroke down to the bend at (0.42, 0.72), then a
    // long one up to (0.78, 0.30).
    markPath.moveTo(left + box * 0.22f, top + box * 0.52f);
    markPath.lineTo(left + box * 0.42f, top + box * 0.72f);
    markPath.lineTo(left + box * 0.78f, top + box * 0.30f);
  }

  @Override
  public void draw(Canvas canvas) {
    // Example: density 2 gives a 4 px stroke and corner radius.
    float stroke = 2 * density;
    float corner = 2 * density;
    // Derived from the box colour and accent colour according to progress.
    int color = ColorUtils.blend(boxColor, accentColor, progress);

    // Any progress above 0 draws the filled box; the mark's opacity scales with progress, so at
    // 0.5 and alpha 255 it is half opaque.
    if (progress > 0) {
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(ColorUtils.withAlpha(color, alpha / 255f));
      canvas.drawRoundRect(boxRect, corner, corner, paint);

      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(stroke);
      paint.setColor(ColorUtils.withAlpha(markColor, progress * alpha / 255f));
      canvas.drawPath(markPath, paint);
    } else {
      // Inset by half the stroke so the outline's outer edge stays on boxRect.
      RectF inner = new RectF(boxRect);
      inner.inset(stroke / 2, stroke / 2);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(stroke);
      paint.setColor(ColorUtils.withAlpha(color, alpha / 255f));
      canvas.drawRoundRect(inner, corner, corner, paint);
    }
  }

  @Override
  public int getIntrinsicWidth() {
    // 24 dp in pixels, e.g. 36 at density 1.5.
    return Math.round(SIZE_DP * density);
  }

  @Override
  public int getIntrinsicHeight() {
    return Math.round(SIZE_DP * density);
  }

  @Override
  public void setAlpha(int alpha) {
    this.alpha = alpha;
    invalidateSelf();
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    paint.setColorFilter(colorFilter);
    invalidateSelf();
  }

  @Override
  public int getOpacity() {
    // Translucent because corners and the unfilled box leave transparent pixels.
    return PixelFormat.TRANSLUCENT;
  }

  public static class Builder {
    private final Context context;
    private final int accentColor;

    /**
     * The accent colour is read from the view's attributes, then its style, then the theme's
     * colorAccent.
     */
    public Builder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      this.context = context;
      TypedArray a = context.obtainStyledAttributes(attrs,
              new int[]{androidx.appcompat.R.attr.colorAccent}, defStyleAttr, defStyleRes);
      // A fixed fallback is used when none of those sources sets the colour; the array is recycled
      // once read.
      accentColor = a.getColor(0, Color.parseColor("#FF4081"));
      a.recycle();
    }

    public CheckDrawable build() {
      // Density is read once here and kept for the drawable's life.
      float density = context.getResources().getDisplayMetrics().density;
      return new CheckDrawable(density, Color.parseColor("#757575"), accentColor, Color.WHITE);
    }
  }
}
