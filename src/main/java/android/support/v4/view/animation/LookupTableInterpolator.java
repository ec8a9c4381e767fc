package android.support.v4.view.animation;

import android.view.animation.Interpolator;

/**
 * Interpolator implementation that takes an array of values and interpolates linearly in between them.
 * The values are taken to be spread evenly from 0 to 1.
 */
abstract class LookupTableInterpolator implements Interpolator {
  private final float[] values;
  private final float step;

  public LookupTableInterpolator(float[] values) {
    this.values = values;
    // Needs at least two values; step is the input distance between neighbouring entries.
    step = 1f / (values.length - 1);
  }

  @Override
  public float getInterpolation(float input) {
    if (input >= 1f) {
      return 1f;
    }
    if (input <= 0f) {
      return 0f;
    }

    // Capped at length - 2 so that values[position + 1] always exists.
    int position = Math.min((int)(input * (values.length - 1)), values.length - 2);
    float quantized = position * step;
    // With 5 values, step is 0.25: input 0.6 gives position 2 and fraction (0.6 - 0.5) / 0.25 =
    // 0.4.
    float interpolation = (input - quantized) / step;

    return values[position] + interpolation * (values[position + 1] - values[position]);
  }
}
