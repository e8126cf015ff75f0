package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zaltatro.shanbao.uitls.DialogUtilsKt;
import com.zaltatro.virtualsinger.R;

/**
 * Full-screen loading overlay with a transparent background. The text goes in messageText.
 */
public final class LoadingDialog extends Dialog {
    public TextView messageText;

    public LoadingDialog(Context context) {
        super(context);
        DialogUtilsKt.noTitle(this);
        DialogUtilsKt.translucentWindows(this);
        DialogUtilsKt.transparentBackground(this);
        View inflate = getLayoutInflater().inflate(R.layout.dialog_loading, null);
        setContentView(inflate);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        View findViewById = inflate.findViewById(R.id.tv_message);
        this.messageText = (TextView) findViewById;
        // titleDivider may be absent on some themes, so getIdentifier can give 0 and the lookup
        // null.
        View findViewById2 = findViewById(context.getResources().getIdentifier("android:id/titleDivider", null, null));
        if (findViewById2 != null) {
            findViewById2.setBackgroundColor(0);
        }
    }

    @Override // android.app.Dialog
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs on first show, so this overrides the false set in the constructor. Back
        // then cancels.
        setCancelable(true);
        Window window = getWindow();
        if (window != null) {
            // 2 is FLAG_DIM_BEHIND; clearing it removes the dim behind the overlay.
            window.clearFlags(2);
        }
        Window window2 = getWindow();
        if (window2 != null) {
            // 16 is SOFT_INPUT_ADJUST_RESIZE.
            window2.setSoftInputMode(16);
        }
    }
}
