/*
 * Pairs each attribute-id array with index constants giving positions within it, so attribute
 * values can be read by index.
 */
package app.resources.ids;

/**
 * Styleable attribute ids and their indices.
 */
public final class StyleableIds {
  /**
   * For example, AdsAttrs_adUnitId is 2, which selects 2130837540, the third element of AdsAttrs.
   */
  public static final int AdsAttrs_adSize = 0;

  public static final int AdsAttrs_adSizes = 1;

  public static final int AdsAttrs_adUnitId = 2;

  public static final int[] AdsAttrs = {2130837538, 2130837539, 2130837540};

  public static final int[] LoadingImageView = {
  2130837571, 2130837621, 2130837622};

  public static final int LoadingImageView_circleCrop = 0;

  public static final int LoadingImageView_imageAspectRatio = 1;

  public static final int LoadingImageView_imageAspectRatioAdjust = 2;

  /**
   * These three indices apply to the SignInButton array declared after them.
   */
  public static final int SignInButton_buttonSize = 0;

  public static final int SignInButton_colorScheme = 1;

  public static final int SignInButton_scopeUris = 2;

  public static final int[] SignInButton = {
  2130837564, 2130837585, 2130837668};
}
