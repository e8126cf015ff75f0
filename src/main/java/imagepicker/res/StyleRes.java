/*
 * Named int constants, sorted by name with rising values; the names start with capitals and sort
 * plainly by B, C, F, T and W, and the range 2131755235 to 2131755713 lies above every StringRes
 * value.
 */
package imagepicker.res;

public final class StyleRes {

  public static final int BtnOkStyle = 2131755235;
  public static final int CropBtnStyle = 2131755239;
  public static final int FloderPopAnimStyle = 2131755242;
  /**
   * The ten TextAppearance_Compat_Notification entries are consecutive, 2131755366 through
   * 2131755375, so their order here matches their numeric order.
   */
  public static final int TextAppearance_Compat_Notification = 2131755366;
  public static final int TextAppearance_Compat_Notification_Info = 2131755367;
  public static final int TextAppearance_Compat_Notification_Info_Media = 2131755368;
  public static final int TextAppearance_Compat_Notification_Line2 = 2131755369;
  public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755370;
  public static final int TextAppearance_Compat_Notification_Media = 2131755371;
  public static final int TextAppearance_Compat_Notification_Time = 2131755372;
  public static final int TextAppearance_Compat_Notification_Time_Media = 2131755373;
  public static final int TextAppearance_Compat_Notification_Title = 2131755374;
  public static final int TextAppearance_Compat_Notification_Title_Media = 2131755375;
  public static final int Widget_Compat_NotificationActionContainer = 2131755604;
  public static final int Widget_Compat_NotificationActionText = 2131755605;
  public static final int Widget_Support_CoordinatorLayout = 2131755713;
}
