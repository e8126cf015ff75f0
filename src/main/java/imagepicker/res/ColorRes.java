/*
 * Maps names to fixed int values so other code can use a symbol instead of a literal; the entries
 * are listed in name order and each value is larger than the one before it, so no two entries
 * share a value.
 */
package imagepicker.res;

public final class ColorRes {

  /**
   * Each initializer is a literal, so these are compile-time constants: a class that reads one
   * gets the number built into it when it is compiled, and it keeps the old number until it is
   * rebuilt.
   */
  public static final int actionbar_preview_colorlist = 2131034139;
  public static final int imagepicker_actionbar = 2131034213;
  public static final int imagepicker_camera_bg_normal = 2131034214;
  public static final int imagepicker_camera_bg_pressed = 2131034215;
  public static final int imagepicker_preview_enable = 2131034216;
  public static final int imagepicker_preview_unenable = 2131034217;
  public static final int imagepicker_statusbar = 2131034218;
  public static final int imagepicker_text_gray = 2131034219;
  public static final int imagepicker_text_transwhite = 2131034220;
  public static final int imagepicker_text_white = 2131034221;
  public static final int imagepicker_transblack_50 = 2131034222;
  public static final int imagepicker_transblack_75 = 2131034223;
  public static final int imagepicker_transblack_90 = 2131034224;
  public static final int imagepicker_transparent = 2131034225;
  public static final int notification_action_color_filter = 2131034305;
  public static final int notification_icon_bg_color = 2131034306;
  public static final int notification_material_background_media_default_color = 2131034307;
  public static final int primary_text_default_material_dark = 2131034316;
  public static final int ripple_material_light = 2131034323;
  public static final int secondary_text_default_material_dark = 2131034324;
  public static final int secondary_text_default_material_light = 2131034325;
}
