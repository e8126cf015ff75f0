/*
 * Named int constants, sorted by name with strictly rising values, so each name maps to a distinct
 * number that can serve as a case label in a switch over this class's constants.
 */
package imagepicker.res;

public final class DrawableRes {

  /**
   * Values come in runs of consecutive numbers separated by gaps: 2131165285 to 2131165287,
   * 2131165292 to 2131165295, 2131165308 to 2131165310, 2131165357 to 2131165366 and 2131165385 to
   * 2131165396, with 2131165304 standing alone.
   */
  public static final int btn_imagepicker_ok_disabale = 2131165285;
  public static final int btn_imagepicker_ok_normal = 2131165286;
  public static final int btn_imagepicker_ok_pressed = 2131165287;
  public static final int ck_imagepicker_detail_normal = 2131165292;
  public static final int ck_imagepicker_detail_selected = 2131165293;
  public static final int ck_imagepicker_grid_normal = 2131165294;
  public static final int ck_imagepicker_grid_selected = 2131165295;
  public static final int glide_default_picture = 2131165304;
  public static final int ic_imagepicker_arrow_left = 2131165308;
  public static final int ic_imagepicker_bottomlabel = 2131165309;
  public static final int ic_imagepicker_griditem_camera = 2131165310;
  /**
   * The imagepicker_ names occupy one unbroken run of ten values, 2131165357 through 2131165366.
   */
  public static final int imagepicker_actionbar_menu_selector = 2131165357;
  public static final int imagepicker_bottomview_text_selector = 2131165358;
  public static final int imagepicker_btn_ok_bg_selector = 2131165359;
  public static final int imagepicker_btn_ok_tv_selector = 2131165360;
  public static final int imagepicker_camera_bg_selector = 2131165361;
  public static final int imagepicker_ck_pager_selector = 2131165362;
  public static final int imagepicker_shape_rect_50 = 2131165363;
  public static final int imagepicker_shape_rect_75 = 2131165364;
  public static final int imagepicker_shape_rect_90 = 2131165365;
  public static final int imagepicker_shape_rect_transparent = 2131165366;
  /**
   * The last twelve entries form one consecutive run, 2131165385 through 2131165396, the highest
   * values in the class.
   */
  public static final int notification_action_background = 2131165385;
  public static final int notification_bg = 2131165386;
  public static final int notification_bg_low = 2131165387;
  public static final int notification_bg_low_normal = 2131165388;
  public static final int notification_bg_low_pressed = 2131165389;
  public static final int notification_bg_normal = 2131165390;
  public static final int notification_bg_normal_pressed = 2131165391;
  public static final int notification_icon_background = 2131165392;
  public static final int notification_template_icon_bg = 2131165393;
  public static final int notification_template_icon_low_bg = 2131165394;
  public static final int notification_tile_bg = 2131165395;
  public static final int notify_panel_notification_icon_bg = 2131165396;
}
