/*
 * Reports connectivity from the system's active network info.
 */
package com.zaltatro.shanbao.uitls

import android.content.Context
import android.net.ConnectivityManager

/** Whether the device has a connected network. */
@Suppress("DEPRECATION")
fun isNetWorkConnected(context: Context): Boolean {
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // With no active network the info is null, which the == true comparison turns into false.
    return manager.activeNetworkInfo?.isConnected == true
}
