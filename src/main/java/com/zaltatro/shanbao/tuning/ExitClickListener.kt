/*
 * Asks the user to confirm leaving the tuning screen, where edits would be lost. On confirmation
 * it stops playback, opens the Flutter "mine" page with CLEAR_TOP, dismisses the dialog and
 * finishes the activity. Each click builds and shows a new DeleteSongDialog with its own confirm
 * listener.
 */
package com.zaltatro.shanbao.tuning

import android.content.Intent
import android.view.View

import app.ui.dialog.DeleteSongDialog

import com.idlefish.flutterboost.containers.BoostFlutterActivity
import com.zaltatro.shanbao.PageRouter
import com.zaltatro.shanbao.muiscplayer.MediaPlayerManager

class ExitClickListener(private val activity: TuningActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        var dialog = DeleteSongDialog(activity)
        dialog.titleText.setText("退出将丢失已编辑的内容，确定退出吗？")
        dialog.show()
        dialog.listener = object : DeleteSongDialog.Listener {
            override fun onConfirmClick() {
                // Playback is stopped only if MediaPlayerManager reports it playing, so a player
                // that is paused or idle is left alone.
                if (MediaPlayerManager.instance.isPlaying())
                    MediaPlayerManager.instance.stopPlayer()
                activity.startActivity(
                    BoostFlutterActivity.withNewEngine()
                        .url(PageRouter.pageName["mine"] ?: "")
                        .params(activity.params)
                        .backgroundMode(BoostFlutterActivity.BackgroundMode.opaque)
                        .build(activity).apply {
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        }
                )
                // The dialog is dismissed before finish so it does not stay attached to a
                // finishing activity.
                dialog.dismiss()
                activity.finish()
            }
        }
    }
}
