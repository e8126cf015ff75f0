/*
 * Holds named int constants only, with no methods or state; the list is sorted by name, values
 * rise strictly down it, and the whole range sits above every value in ColorRes and below every
 * value in DrawableRes.
 */
package imagepicker.res;

/**
 * Being final, the class cannot be extended, yet it keeps Java's implicit public no-argument
 * constructor; an instance carries nothing, so members are read through the class name.
 */
public final class DimenRes {

  /**
   * The first two values are consecutive (2131099727, 2131099728), then the compat_ run starts at
   * 2131099733, leaving four unused numbers between them.
   */
  public static final int activity_horizontal_margin = 2131099727;
  public static final int activity_vertical_margin = 2131099728;
  public static final int compat_button_inset_horizontal_material = 2131099733;
  public static final int compat_button_inset_vertical_material = 2131099734;
  public static final int compat_button_padding_horizontal_material = 2131099735;
  public static final int compat_button_padding_vertical_material = 2131099736;
  public static final int compat_control_corner_material = 2131099737;
  public static final int compat_notification_large_icon_max_height = 2131099738;
  public static final int compat_notification_large_icon_max_width = 2131099739;
  /**
   * The imagepicker_ run has twelve entries with consecutive values from 2131099800 to 2131099811,
   * so its order in the list matches its numeric order one for one.
   */
  public static final int imagepicker_actionbar_height = 2131099800;
  public static final int imagepicker_bottomview_height = 2131099801;
  public static final int imagepicker_floder_label_size = 2131099802;
  public static final int imagepicker_floder_list_margin = 2131099803;
  public static final int imagepicker_floder_listitem_height = 2131099804;
  public static final int imagepicker_floder_listitem_img_height = 2131099805;
  public static final int imagepicker_floder_listitem_img_width = 2131099806;
  public static final int imagepicker_floder_listitem_padding = 2131099807;
  public static final int imagepicker_floder_pop_height = 2131099808;
  public static final int imagepicker_padding = 2131099809;
  public static final int imagepicker_text_size = 2131099810;
  public static final int imagepicker_title_size = 2131099811;
  /**
   * From here to the end the values are consecutive, 2131099983 through 2131100001, across both
   * the notification_ and subtitle_ names.
   */
  public static final int notification_action_icon_size = 2131099983;
  public static final int notification_action_text_size = 2131099984;
  public static final int notification_big_circle_margin = 2131099985;
  public static final int notification_content_margin_start = 2131099986;
  public static final int notification_large_icon_height = 2131099987;
  public static final int notification_large_icon_width = 2131099988;
  public static final int notification_main_column_padding_top = 2131099989;
  public static final int notification_media_narrow_margin = 2131099990;
  public static final int notification_right_icon_size = 2131099991;
  public static final int notification_right_side_padding_top = 2131099992;
  public static final int notification_small_icon_background_padding = 2131099993;
  public static final int notification_small_icon_size_as_large = 2131099994;
  public static final int notification_subtext_size = 2131099995;
  public static final int notification_top_pad = 2131099996;
  public static final int notification_top_pad_large_text = 2131099997;
  public static final int subtitle_corner_radius = 2131099998;
  public static final int subtitle_outline_width = 2131099999;
  public static final int subtitle_shadow_offset = 2131100000;
  public static final int subtitle_shadow_radius = 2131100001;
}
