package com.zaltatro.shanbao.uitls

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.view.WindowManager

/** Drops the dialog's title bar; call before setContentView. */
fun Dialog.noTitle() {
    requestWindowFeature(Window.FEATURE_NO_TITLE)
}

/** Makes the system bars translucent while the dialog shows. */
fun Dialog.translucentWindows() {
    window?.addFlags(
        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
    )
}

/** Removes the window's own background so only the layout shows. */
fun Dialog.transparentBackground() {
    window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
}
