/*
 * Holds string resource ids as int constants for looking up text by name. Java inlines these
 * compile-time constants into the code that uses them, so a change here takes effect only where
 * that code is compiled again.
 */
package app.resources.ids;

/**
 * String resource ids.
 */
public final class StringIds {
  /**
   * Values increase with the alphabetical order of the names but are not all consecutive: the step
   * from accept to the next entry is six.
   */
  public static final int accept = 2131492896;

  public static final int common_google_play_services_enable_button = 2131492902;

  public static final int common_google_play_services_enable_text = 2131492903;

  public static final int common_google_play_services_enable_title = 2131492904;

  public static final int common_google_play_services_install_button = 2131492905;

  public static final int common_google_play_services_install_text = 2131492906;

  public static final int common_google_play_services_install_title = 2131492907;

  public static final int common_google_play_services_notification_ticker = 2131492908;

  public static final int common_google_play_services_unknown_issue = 2131492909;

  public static final int common_google_play_services_unsupported_text = 2131492910;

  public static final int common_google_play_services_update_button = 2131492911;

  public static final int common_google_play_services_update_text = 2131492912;

  public static final int common_google_play_services_update_title = 2131492913;

  public static final int common_google_play_services_updating_text = 2131492914;

  public static final int common_google_play_services_wear_update_text = 2131492915;

  public static final int common_open_on_phone = 2131492916;

  public static final int common_signin_button_text = 2131492917;

  public static final int common_signin_button_text_long = 2131492918;

  public static final int create_calendar_message = 2131492919;

  public static final int create_calendar_title = 2131492920;

  /**
   * The value skips one number here: create_calendar_title is 2131492920 and this entry is
   * 2131492922.
   */
  public static final int debug_menu_ad_information = 2131492922;

  public static final int debug_menu_creative_preview = 2131492923;

  public static final int debug_menu_title = 2131492924;

  public static final int debug_menu_troubleshooting = 2131492925;

  public static final int decline = 2131492926;

  /**
   * The largest gap in the class, sixteen, separates decline (2131492926) from this entry
   * (2131492942).
   */
  public static final int store_picture_message = 2131492942;

  public static final int store_picture_title = 2131492943;
}
