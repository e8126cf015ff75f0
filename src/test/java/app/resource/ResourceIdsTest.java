/*
 * Checks that the numbered resource classes agree with the generated R table, then uses those
 * numbers in a real inflation. The first test pairs each numbered class with the R inner class it
 * must mirror and compares every public static int constant by name. The second test inflates a
 * layout by its numbered id and looks up a view by its numbered id, so a stale number fails at
 * runtime rather than only in the comparison.
 */
package app.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.zaltatro.virtualsinger.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import imagepicker.res.IdRes;
import imagepicker.res.LayoutRes;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void numberedClassesMatchTheResourceTable() throws Exception {
        // Each row is {class under check, R class it must mirror}; only the first class's fields
        // are walked, so a constant present only in R goes unchecked.
        Class<?>[][] pairs = {
                {id.class, R.id.class}, {IdRes.class, R.id.class}, {LayoutRes.class, R.layout.class},
                {imagepicker.res.ColorRes.class, R.color.class}, {imagepicker.res.DimenRes.class, R.dimen.class},
                {imagepicker.res.DrawableRes.class, R.drawable.class}, {imagepicker.res.StringRes.class, R.string.class},
                {imagepicker.res.StyleRes.class, R.style.class}};
        for (Class<?>[] pair : pairs) {
            for (Field field : pair[0].getFields()) {
                // getFields also returns inherited public fields, so the filter keeps only static
                // int constants, which are the only ones getInt(null) can read.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
                    // The message names the class and field so a failure points at the exact
                    // mismatch; if R lacks the name, getField throws NoSuchFieldException and the
                    // test errors out.
                    assertEquals(pair[0].getSimpleName() + "." + field.getName(),
                            field.getInt(null), pair[1].getField(field.getName()).getInt(null));
                }
            }
        }
    }

    @Test
    public void layoutByNumberHoldsViewsByNumber() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(LayoutRes.activity_image_data, null);
        // instanceof is also false when findViewById returns null, so this catches both a missing
        // id and a view of the wrong type.
        assertTrue(root.findViewById(IdRes.gv_image_data) instanceof GridView);
    }
}
