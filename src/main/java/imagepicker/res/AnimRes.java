/*
 * Six named int constants with consecutive values from 2130772006 to 2130772011, in the same order
 * as their names.
 */
package imagepicker.res;

public final class AnimRes {

  public static final int imagepicker_actionbar_dismiss = 2130772006;
  public static final int imagepicker_actionbar_show = 2130772007;
  public static final int imagepicker_bottom_dismiss = 2130772008;
  public static final int imagepicker_bottom_show = 2130772009;
  public static final int imagepicker_pop_slide_in = 2130772010;
  public static final int imagepicker_pop_slide_out = 2130772011;
}
