/*
 * Passed to runOnUi by ProductionDownloadTask when a download succeeds; dismisses the shared
 * loadingDialog when it is not null.
 */
package com.zaltatro.shanbao.tuning

import com.zaltatro.shanbao.channel.loadingDialog

object DismissLoadingOnSuccess : Function0<Unit> {
    override fun invoke() {
        loadingDialog?.dismiss()
    }

}
