/*
 * Named int constants only, listed in name order with strictly rising values from 2131427359 to
 * 2131427452, a range above IdRes and below StringRes.
 */
package imagepicker.res;

public final class LayoutRes {

  /**
   * The three activity_ entries are consecutive, 2131427359 to 2131427361, and the next entry
   * jumps to 2131427401.
   */
  public static final int activity_image_crop = 2131427359;
  public static final int activity_image_data = 2131427360;
  public static final int activity_image_pager = 2131427361;
  /**
   * From layout_image_data_camera_listitem to layout_imagepicker_camera the seven values run
   * without a break, 2131427401 through 2131427407.
   */
  public static final int layout_image_data_camera_listitem = 2131427401;
  public static final int layout_image_data_content_listitem = 2131427402;
  public static final int layout_image_data_grid = 2131427403;
  public static final int layout_image_floder_listitem = 2131427404;
  public static final int layout_image_floder_pop = 2131427405;
  public static final int layout_image_picker_actionbar = 2131427406;
  public static final int layout_imagepicker_camera = 2131427407;
  public static final int notification_action = 2131427437;
  public static final int notification_action_tombstone = 2131427438;
  /**
   * The value 2131427439 is skipped between notification_action_tombstone and
   * notification_media_action; after that the thirteen entries are consecutive up to 2131427452.
   */
  public static final int notification_media_action = 2131427440;
  public static final int notification_media_cancel_action = 2131427441;
  public static final int notification_template_big_media = 2131427442;
  public static final int notification_template_big_media_custom = 2131427443;
  public static final int notification_template_big_media_narrow = 2131427444;
  public static final int notification_template_big_media_narrow_custom = 2131427445;
  public static final int notification_template_custom_big = 2131427446;
  public static final int notification_template_icon_group = 2131427447;
  public static final int notification_template_lines_media = 2131427448;
  public static final int notification_template_media = 2131427449;
  public static final int notification_template_media_custom = 2131427450;
  public static final int notification_template_part_chronometer = 2131427451;
  public static final int notification_template_part_time = 2131427452;
}
