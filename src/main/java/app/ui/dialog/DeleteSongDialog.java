/*
 * Asks the user to confirm deleting a song, using the dialog_delete_song layout. Cancel only
 * dismisses the dialog and never tells the listener. Confirm only tells the listener and leaves
 * the dialog showing, so the caller must dismiss it. The title view is public so the caller can
 * put in the song-specific text.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.virtualsinger.R;

public final class DeleteSongDialog extends Dialog {
    /**
     * Exposed so the caller can set the prompt text after construction.
     */
    public TextView titleText;
    public TextView cancelText;
    public TextView confirmText;
    public Listener listener;

    public DeleteSongDialog(Context context) {
        super(context, R.style.CustomBaseDialog);
        setContentView(R.layout.dialog_delete_song);
        findViewById(R.id.view);
        this.titleText = (TextView) findViewById(R.id.dialog_hint_title);
        this.cancelText = (TextView) findViewById(R.id.dialog_hint_cancel);
        this.confirmText = (TextView) findViewById(R.id.dialog_hint_confirm);
        this.cancelText.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                DeleteSongDialog.handleCancelClick(DeleteSongDialog.this, view);
            }
        });
        this.confirmText.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                DeleteSongDialog.handleConfirmClick(DeleteSongDialog.this, view);
            }
        });
    }

    /**
     * Closes the dialog without telling the listener, so callers get no cancel event.
     */
    private static void handleCancelClick(DeleteSongDialog deleteSongDialog, View view) {
        deleteSongDialog.dismiss();
    }

    /**
     * Does not dismiss. With a null listener the click has no visible effect.
     */
    private static void handleConfirmClick(DeleteSongDialog deleteSongDialog, View view) {
        Listener listener = deleteSongDialog.listener;
        if (listener == null) {
            return;
        }
        listener.onConfirmClick();
    }

    @Override // android.app.Dialog
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public interface Listener {
        void onConfirmClick();
    }
}
