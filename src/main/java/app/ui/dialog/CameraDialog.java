/*
 * Shows a camera-permission prompt built from the dialog_camera layout, with a cancel text and a
 * confirm text as its two buttons. Each button's click listener is set once in the constructor and
 * passes to a static handler along with the dialog itself. Cancel dismisses the dialog at once,
 * while confirm leaves dismissing to the caller's callback. The listener is a public field that is
 * set after construction, and while it is null, confirm does nothing.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.virtualsinger.R;

/**
 * Camera permission prompt. Confirm hands over to the listener; cancel only dismisses.
 */
public final class CameraDialog extends Dialog {
    public TextView cancelText;
    public TextView confirmText;
    /**
     * Set by the caller after construction. Only the confirm path calls it.
     */
    public PermissionDialogCallback listener;

    public CameraDialog(Context context) {
        super(context, R.style.CustomBaseDialog);
        setContentView(R.layout.dialog_camera);
        this.cancelText = (TextView) findViewById(R.id.dialog_hint_cancel);
        this.confirmText = (TextView) findViewById(R.id.dialog_hint_confirm);
        this.cancelText.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                CameraDialog.handleCancelClick(CameraDialog.this, view);
            }
        });
        this.confirmText.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                CameraDialog.handleConfirmClick(CameraDialog.this, view);
            }
        });
    }

    /**
     * Dismisses before the listener is read, so the dialog closes whether or not a listener is
     * set.
     */
    private static void handleCancelClick(CameraDialog cameraDialog, View view) {
        cameraDialog.dismiss();
        PermissionDialogCallback permissionDialogCallback = cameraDialog.listener;
        if (permissionDialogCallback == null) {
            return;
        }
    }

    /**
     * Leaves the dialog open when no listener is set, because this path never calls dismiss
     * itself.
     */
    private static void handleConfirmClick(CameraDialog cameraDialog, View view) {
        PermissionDialogCallback permissionDialogCallback = cameraDialog.listener;
        if (permissionDialogCallback == null) {
            return;
        }
        // The callback dismisses the dialog before the activity goes on with the camera step.
        permissionDialogCallback.onConfirm();
    }

    /**
     * Told when the user confirms.
     */
    public static interface PermissionDialogCallback {
        void onConfirm();
    }

    @Override // android.app.Dialog
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
