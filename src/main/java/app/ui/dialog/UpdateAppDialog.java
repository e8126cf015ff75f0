/*
 * Presents an app-update prompt from the dialog_update_app layout with a title, body text, cancel
 * and confirm. Unlike the other prompts, cancel both dismisses and reports onDismissClick to the
 * listener. Confirm reports onConfirmClick but leaves the dialog open for the caller to close. All
 * views and the listener are public fields that callers fill in after construction.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.virtualsinger.R;

public final class UpdateAppDialog extends Dialog {
    /**
     * The title and content views are exposed so the caller can fill in the update's details.
     */
    public TextView titleText;
    public TextView contentText;
    public TextView cancelText;
    public TextView confirmText;
    public Listener listener;

    public UpdateAppDialog(Context context) {
        super(context, R.style.CustomBaseDialog);
        setContentView(R.layout.dialog_update_app);
        this.cancelText = (TextView) findViewById(R.id.dialog_hint_cancel);
        this.contentText = (TextView) findViewById(R.id.dialog_content);
        this.titleText = (TextView) findViewById(R.id.dialog_title);
        this.confirmText = (TextView) findViewById(R.id.dialog_hint_confirm);
        this.cancelText.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                UpdateAppDialog.handleCancelClick(UpdateAppDialog.this, view);
            }
        });
        this.confirmText.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                UpdateAppDialog.handleConfirmClick(UpdateAppDialog.this, view);
            }
        });
    }

    /**
     * Dismisses before calling back, so onDismissClick runs with the dialog already closed. With a
     * null listener only the dismiss happens.
     */
    private static void handleCancelClick(UpdateAppDialog updateAppDialog, View view) {
        updateAppDialog.dismiss();
        Listener listener = updateAppDialog.listener;
        if (listener == null) {
            return;
        }
        listener.onDismissClick();
    }

    /**
     * Does not dismiss. The caller's onConfirmClick decides whether the dialog closes.
     */
    private static void handleConfirmClick(UpdateAppDialog updateAppDialog, View view) {
        Listener listener = updateAppDialog.listener;
        if (listener == null) {
            return;
        }
        listener.onConfirmClick();
    }

    @Override // android.app.Dialog
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Cancel leads to onDismissClick and confirm to onConfirmClick.
     */
    public interface Listener {
        void onConfirmClick();

        void onDismissClick();
    }
}
