/*
 * Checks that generated navigation directions carry the action id and the Person argument in their
 * bundle, and that equality, hashCode and toString follow the arguments.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.zaltatro.virtualsinger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavDirectionsArgsTest {

    @Test
    public void argumentsReadBackWhatWasBuilt() {
        NavDirections directions = new ActionBlankFragment24ToBlankFragment6Args(new Person("ann"), null);
        assertEquals(R.id.action_blankFragment24_to_blankFragment6, directions.getActionId());
        Bundle args = directions.getArguments();
        assertEquals(new Person("ann"), args.getSerializable("person"));
        // The null second argument reads back from the bundle as 0.
        assertEquals(0, args.getInt("user"));
        assertEquals(directions, new ActionBlankFragment24ToBlankFragment6Args(new Person("ann"), null));
        // Only the Person differs here, which is enough to make the directions unequal.
        assertNotEquals(directions, new ActionBlankFragment24ToBlankFragment6Args(new Person("bob"), null));
        assertEquals(directions.hashCode(), new ActionBlankFragment24ToBlankFragment6Args(new Person("ann"), null).hashCode());
        // toString lists the argument through Person's own toString.
        assertTrue(directions.toString().contains("person=Person(name=ann)"));
    }
}
