/*
 * Holds drawable resource ids as compile-time int constants, so code can refer to images by name
 * instead of by number. The class has no instance members. Java inlines each of these constants
 * into the code that uses it, so changing a value here takes effect only where that code is
 * compiled again.
 */
package app.resources.ids;

/**
 * Drawable resource ids.
 */
public final class DrawableIds {
  /**
   * Values rise by one per entry, following the alphabetical order of the names, through to the
   * last constant.
   */
  public static final int common_full_open_on_phone = 2131099737;

  public static final int common_google_signin_btn_icon_dark = 2131099738;

  public static final int common_google_signin_btn_icon_dark_disabled = 2131099739;

  public static final int common_google_signin_btn_icon_dark_focused = 2131099740;

  public static final int common_google_signin_btn_icon_dark_normal = 2131099741;

  public static final int common_google_signin_btn_icon_dark_pressed = 2131099742;

  public static final int common_google_signin_btn_icon_light = 2131099743;

  public static final int common_google_signin_btn_icon_light_disabled = 2131099744;

  public static final int common_google_signin_btn_icon_light_focused = 2131099745;

  public static final int common_google_signin_btn_icon_light_normal = 2131099746;

  public static final int common_google_signin_btn_icon_light_pressed = 2131099747;

  /**
   * The text variants follow the icon variants with the same pattern of dark and light, each with
   * disabled, focused, normal and pressed forms.
   */
  public static final int common_google_signin_btn_text_dark = 2131099748;

  public static final int common_google_signin_btn_text_dark_disabled = 2131099749;

  public static final int common_google_signin_btn_text_dark_focused = 2131099750;

  public static final int common_google_signin_btn_text_dark_normal = 2131099751;

  public static final int common_google_signin_btn_text_dark_pressed = 2131099752;

  public static final int common_google_signin_btn_text_light = 2131099753;

  public static final int common_google_signin_btn_text_light_disabled = 2131099754;

  public static final int common_google_signin_btn_text_light_focused = 2131099755;

  public static final int common_google_signin_btn_text_light_normal = 2131099756;

  public static final int common_google_signin_btn_text_light_pressed = 2131099757;
}
