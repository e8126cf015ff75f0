/*
 * Supplies named int constants and nothing else; the 73 entries are sorted by name and their
 * values strictly increase down the list, all within 2131230734 to 2131231261, a range above
 * DrawableRes and below LayoutRes, so no value is shared with those classes.
 */
package imagepicker.res;

/**
 * Every field is static, final and initialized with a literal, so reads compile to the number
 * itself; a changed value here reaches only code recompiled against the new class.
 */
public final class IdRes {

  /**
   * Sorting follows plain character order, so action0 precedes action_container because the digit
   * sorts before the underscore, and ck_image_pager precedes ck_imagepicker_grid_content because
   * the underscore sorts before p.
   */
  public static final int acb_image_data = 2131230734;
  public static final int acb_image_pager = 2131230735;
  public static final int action0 = 2131230770;
  public static final int action_container = 2131230780;
  public static final int action_divider = 2131230782;
  public static final int action_image = 2131230783;
  public static final int action_text = 2131230789;
  public static final int actions = 2131230790;
  public static final int activity_imaeg_crop = 2131230792;
  public static final int activity_image_data = 2131230793;
  public static final int activity_image_pager = 2131230794;
  public static final int async = 2131230803;
  public static final int blocking = 2131230814;
  public static final int bottom = 2131230815;
  public static final int btn_crop_cancel = 2131230817;
  public static final int btn_crop_confirm = 2131230818;
  public static final int btn_image_data_ok = 2131230819;
  public static final int btn_image_pager_ok = 2131230820;
  public static final int cab_imagepicker_gridactivity = 2131230822;
  public static final int cancel_action = 2131230825;
  public static final int chronometer = 2131230839;
  public static final int ck_image_pager = 2131230840;
  public static final int ck_imagepicker_grid_content = 2131230841;
  /**
   * Values are not contiguous: cv_crop is 2131230863 and the next entry, end, jumps to 2131230901,
   * so a value cannot be computed from its position in the list.
   */
  public static final int cv_crop = 2131230863;
  public static final int end = 2131230901;
  public static final int end_padder = 2131230902;
  public static final int fl_image_data_bottom = 2131230916;
  public static final int fl_image_data_camera = 2131230917;
  public static final int fl_image_pager_bottom = 2131230918;
  public static final int forever = 2131230924;
  public static final int glide_custom_view_target_tag = 2131230929;
  public static final int gv_image_data = 2131230936;
  public static final int icon = 2131230941;
  public static final int icon_group = 2131230942;
  public static final int img_floder_listitem_firstImg = 2131230947;
  public static final int img_floder_pop_listitem_selected = 2131230948;
  public static final int img_imagepicker_grid_content = 2131230949;
  public static final int info = 2131230950;
  public static final int italic = 2131230952;
  public static final int left = 2131230988;
  public static final int line1 = 2131230989;
  public static final int line3 = 2131230990;
  public static final int ll_image_data_bottom_floder = 2131230995;
  public static final int lv_image_floder_pop = 2131231007;
  public static final int media_actions = 2131231009;
  /**
   * From none through notification_main_column_container the five values run without a break,
   * 2131231052 to 2131231056.
   */
  public static final int none = 2131231052;
  public static final int normal = 2131231053;
  public static final int notification_background = 2131231054;
  public static final int notification_main_column = 2131231055;
  public static final int notification_main_column_container = 2131231056;
  public static final int pgb_image_data = 2131231077;
  public static final int right = 2131231090;
  public static final int right_icon = 2131231091;
  public static final int right_side = 2131231092;
  public static final int sfv_imagepicker_camera_perview = 2131231128;
  public static final int start = 2131231151;
  public static final int status_bar_latest_event_content = 2131231156;
  public static final int tag_transition_group = 2131231167;
  public static final int tag_unhandled_key_event_manager = 2131231168;
  public static final int tag_unhandled_key_listeners = 2131231169;
  public static final int text = 2131231174;
  public static final int text2 = 2131231175;
  public static final int time = 2131231188;
  public static final int title = 2131231189;
  public static final int top = 2131231193;
  public static final int tv_floder_pop_listitem_name = 2131231206;
  public static final int tv_floder_pop_listitem_num = 2131231207;
  public static final int tv_image_data_bottom_flodername = 2131231209;
  /**
   * The three tv_imagepicker_actionbar_ entries are consecutive, 2131231210 to 2131231212,
   * directly after tv_image_data_bottom_flodername at 2131231209.
   */
  public static final int tv_imagepicker_actionbar_back = 2131231210;
  public static final int tv_imagepicker_actionbar_preview = 2131231211;
  public static final int tv_imagepicker_actionbar_title = 2131231212;
  public static final int vp_image_pager = 2131231260;
  /**
   * vs_image_data holds the highest value in the class, 2131231261, one above vp_image_pager.
   */
  public static final int vs_image_data = 2131231261;
}
