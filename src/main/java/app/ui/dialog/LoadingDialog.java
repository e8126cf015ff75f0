/*
 * Builds a full-window loading overlay from the dialog_loading layout on the default dialog theme,
 * with no title and a transparent background. The constructor blocks cancelling, but onCreate runs
 * at the first show and turns back-key cancel on again, while touching outside still does not
 * cancel. The message view is public so callers can change the text.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaltatro.shanbao.uitls.DialogUtilsKt;
import com.zaltatro.virtualsinger.R;

public final class LoadingDialog extends Dialog {
    public TextView messageText;

    public LoadingDialog(Context context) {
        super(context);
        DialogUtilsKt.noTitle(this);
        DialogUtilsKt.translucentWindows(this);
        DialogUtilsKt.transparentBackground(this);
        View inflate = getLayoutInflater().inflate(R.layout.dialog_loading, null);
        setContentView(inflate);
        // Overridden to true in onCreate once the dialog is first shown, so this false holds only
        // until then.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.messageText = (TextView) inflate.findViewById(R.id.tv_message);
        // The divider is looked up by name through resources, and the null check covers themes or
        // layouts that lack it.
        View titleDivider = findViewById(context.getResources().getIdentifier("android:id/titleDivider", null, null));
        if (titleDivider != null) {
            titleDivider.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override // android.app.Dialog
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because this runs on first show, after the constructor, the back key can cancel the
        // shown dialog. setCanceledOnTouchOutside(false) from the constructor still holds.
        setCancelable(true);
        Window window = getWindow();
        if (window != null) {
            // Clearing FLAG_DIM_BEHIND removes the dim behind the overlay.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        Window window2 = getWindow();
        if (window2 != null) {
            window2.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
}
