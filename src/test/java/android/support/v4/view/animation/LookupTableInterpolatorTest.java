/*
 * Checks that a lookup-table interpolator returns the table's values at evenly spaced points,
 * draws straight lines between them, and clamps inputs below zero or above one.
 */
package android.support.v4.view.animation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LookupTableInterpolatorTest {
  /** A subclass in the package, as the support library's interpolators are. */
  private static class Table extends LookupTableInterpolator {
    Table() {
      // Four values put the points at 0, 1/3, 2/3 and 1, so 0.5 lies halfway between 0.6 and 0.3,
      // giving 0.45, and 5/6 lies halfway between 0.3 and 1, giving 0.65.
      super(new float[] {0f, 0.6f, 0.3f, 1f});
    }
  }

  private final Table table = new Table();

  @Test
  public void givesTheTableAtItsPointsAndStraightLinesBetween() {
    assertEquals(0.6f, table.getInterpolation(1f / 3), 1e-5f);
    assertEquals(0.3f, table.getInterpolation(2f / 3), 1e-5f);
    assertEquals(0.45f, table.getInterpolation(0.5f), 1e-5f);
    assertEquals(0.65f, table.getInterpolation(5f / 6), 1e-5f);
  }

  @Test
  public void clampsOutsideZeroToOne() {
    assertEquals(0f, table.getInterpolation(-0.5f), 0f);
    assertEquals(1f, table.getInterpolation(1.5f), 0f);
  }
}
