/*
 * Static helpers on packed ARGB ints: one scales the alpha channel, the other linearly
 * interpolates all four channels between two colours.
 */
package com.brireza.escratchcard.reyutil;

import android.graphics.Color;

public class ColorUtils {
  /**
   * Multiplies the existing alpha, e.g. 0x80FF0000 with 0.5 gives round(128 × 0.5) = 64, so the
   * result is 0x40FF0000; RGB bits are kept.
   */
  public static int withAlpha(int color, float alphaProportion) {
    int alpha = Math.round(Color.alpha(color) * alphaProportion);
    return (color & 0xFFFFFF) | (alpha << 24);
  }

  /**
   * Ratio 0 gives colorA and 1 gives colorB; ratio is not clamped. Black and white at 0.5 give
   * round(127.5) = 128 per colour channel, so 0xFF808080.
   */
  public static int blend(int colorA, int colorB, float ratio) {
    if (colorA == colorB) {
      return colorB;
    }
    if (ratio == 0) {
      return colorA;
    }
    if (ratio == 1) {
      return colorB;
    }
    int alpha = blendChannel(Color.alpha(colorA), Color.alpha(colorB), ratio);
    int red = blendChannel(Color.red(colorA), Color.red(colorB), ratio);
    int green = blendChannel(Color.green(colorA), Color.green(colorB), ratio);
    int blue = blendChannel(Color.blue(colorA), Color.blue(colorB), ratio);
    return Color.argb(alpha, red, green, blue);
  }

  private static int blendChannel(int channelA, int channelB, float ratio) {
    float channel = channelA + (ratio * (channelB - channelA));
    int channelInt = Math.round(channel);
    return channelInt;
  }
}
