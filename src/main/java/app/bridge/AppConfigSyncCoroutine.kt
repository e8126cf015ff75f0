/*
 * Fetches the app config and compares its agreement version with the one saved in the "policy"
 * preferences, recording whether it changed and then saving the fetched version.
 */
package app.bridge

import com.zaltatro.shanbao.MainActivity
import com.zaltatro.shanbao.uitls.SPUtil

suspend fun syncAppConfig(activity: MainActivity, isFirstLaunch: Boolean) {
    val commonApi = activity.commonApi
    val configVersion = commonApi.getAppConfig().data?.appAgreementVersion?.value ?: ""
    val localVersion = SPUtil.getString(activity, "policy", "CONFIG_VERSION")
    if (isFirstLaunch) {
        SPUtil.setBoolean(activity, "policy", "app_first", false)
    } else if (configVersion.isNotEmpty()) {
        // This runs only on later launches. A missing server version leaves the flag untouched,
        // while fetched "4" against a stored "3" sets it true.
        SPUtil.setBoolean(activity, "policy", "POLICY_CONFIG_UPDATE", configVersion != localVersion)
    }
    SPUtil.setString(activity, "policy", "CONFIG_VERSION", configVersion)
}
