/*
 * Named int constants only; entries are in name order, values strictly increase from 2131689510 to
 * 2131689602, and that range sits above LayoutRes and below StyleRes, so no value collides with
 * theirs.
 */
package imagepicker.res;

/**
 * Because each value is a compile-time constant, code that stores or compares it, for example in a
 * switch, holds the bare number; the distinct values here keep such case labels from clashing.
 */
public final class StringRes {

  public static final int btn_imagepicker_ok = 2131689510;
  /**
   * The dialog_imagepicker_permission_ entries are consecutive, 2131689517 to 2131689524, while
   * the list skips 2131689511 to 2131689516 after btn_imagepicker_ok.
   */
  public static final int dialog_imagepicker_permission_camera_message = 2131689517;
  public static final int dialog_imagepicker_permission_camera_nerver_ask_message = 2131689518;
  public static final int dialog_imagepicker_permission_confirm = 2131689519;
  public static final int dialog_imagepicker_permission_nerver_ask_cancel = 2131689520;
  public static final int dialog_imagepicker_permission_nerver_ask_confirm = 2131689521;
  public static final int dialog_imagepicker_permission_sdcard_message = 2131689522;
  public static final int dialog_imagepicker_permission_sdcard_nerver_ask_message = 2131689523;
  public static final int dialog_imagepicker_permission_title = 2131689524;
  public static final int error_can_not_takephoto = 2131689525;
  /**
   * 2131689526 is skipped between error_can_not_takephoto and error_imagepicker_lack_params, so
   * this error_ block is not one unbroken run.
   */
  public static final int error_imagepicker_lack_params = 2131689527;
  public static final int error_imagepicker_scanfail = 2131689528;
  public static final int error_no_camera = 2131689529;
  public static final int error_no_sdcard = 2131689530;
  /**
   * The fourteen imagepicker_ entries run unbroken from 2131689537 to 2131689550.
   */
  public static final int imagepicker_all_image_folder = 2131689537;
  public static final int imagepicker_app_name = 2131689538;
  public static final int imagepicker_back = 2131689539;
  public static final int imagepicker_crop_cancel = 2131689540;
  public static final int imagepicker_crop_decode_fail = 2131689541;
  public static final int imagepicker_crop_dialog = 2131689542;
  public static final int imagepicker_crop_ok = 2131689543;
  public static final int imagepicker_crop_save_fail = 2131689544;
  public static final int imagepicker_folder_image_num = 2131689545;
  public static final int imagepicker_pager_selected = 2131689546;
  public static final int imagepicker_pager_title_count = 2131689547;
  public static final int imagepicker_preview = 2131689548;
  public static final int imagepicker_title_select_image = 2131689549;
  public static final int imagepicker_title_take_photo = 2131689550;
  public static final int status_bar_notification_info_overflow = 2131689598;
  public static final int toast_imagepicker_permission_denied = 2131689599;
  public static final int warning_imagepicker_max_num = 2131689600;
  public static final int warning_imagepicker_permission_camera_denied = 2131689601;
  public static final int warning_imagepicker_permission_sdcard_denied = 2131689602;
}
