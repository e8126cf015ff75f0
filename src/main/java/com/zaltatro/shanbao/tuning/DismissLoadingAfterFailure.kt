/*
 * Passed to runOnUi by SecondaryDownloadListener after a failed download; dismisses the shared
 * loadingDialog, if any.
 */
package com.zaltatro.shanbao.tuning

import com.zaltatro.shanbao.channel.loadingDialog

object DismissLoadingAfterFailure : Function0<Unit> {
    override fun invoke() {
        loadingDialog?.dismiss()
    }

}
