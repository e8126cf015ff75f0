/*
 * Drives three dialogs on a Robolectric activity through their exposed views and listener fields.
 * DeleteSongDialog reports confirm and stays open, while cancel only dismisses. UpdateAppDialog
 * dismisses itself before calling onDismissClick. LoadingDialog shows its message without dimming
 * the window behind it.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own activity and an empty
     * calls list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    @Test
    public void deleteSongDialogReportsConfirmAndCancelOnlyDismisses() {
        DeleteSongDialog dialog = new DeleteSongDialog(activity);
        dialog.titleText.setText("确定要清空播放列表吗？");
        dialog.show();
        // The listener is set after show(), so the click must read the field when it fires rather
        // than when the dialog is built.
        dialog.listener = () -> calls.add("confirm");
        dialog.confirmText.performClick();
        assertEquals("[confirm]", calls.toString());
        assertTrue(dialog.isShowing());
        dialog.cancelText.performClick();
        assertFalse(dialog.isShowing());
        // Still one entry: the cancel click dismissed the dialog without calling the listener.
        assertEquals(1, calls.size());
    }

    @Test
    public void updateAppDialogCancelDismissesThenTellsTheListener() {
        UpdateAppDialog dialog = new UpdateAppDialog(activity);
        dialog.listener = new UpdateAppDialog.Listener() {
            public void onConfirmClick() { calls.add("confirm"); }
            // The dialog's state is recorded when the callback runs, so "dismiss:false" proves the
            // dismissal happened before the listener was called.
            public void onDismissClick() { calls.add("dismiss:" + dialog.isShowing()); }
        };
        dialog.show();
        dialog.confirmText.performClick();
        dialog.cancelText.performClick();
        assertEquals("[confirm, dismiss:false]", calls.toString());
    }

    @Test
    public void loadingDialogShowsItsMessageWithoutDimming() {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.messageText.setText("下载中...");
        dialog.show();
        assertTrue(dialog.isShowing());
        // Masking with FLAG_DIM_BEHIND gives 0 only when that flag is unset.
        assertEquals(0, dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
