/*
 * Reports two orientation outputs: the default stored in app preferences and the one the current
 * activity requests, mapped to its JSON name. When logcat output is enabled, it then logs both
 * values.
 */
package io.appmaster.ui.welvidex.blocks

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.bps.companents.BpsScreenOrientation
import io.appmaster.sdk.model.data.storage.AppPrefs
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.core.CoreApplication

internal class ScreenOrientationLogTask(private val data: BffBPData) {

    suspend fun run() {
        val defaultKey = "default"
        val currentKey = "current"

        val defaultValue = AppPrefs(SDK.appRealm()).defaultScreenOrientation

        // With no application instance, the chain yields UNSPECIFIED, which the else branch maps
        // to AUTO. Only the exact landscape and portrait constants match. Any other requested
        // value, such as a sensor or reverse variant, also reports AUTO.
        val currentOrientation =  when (CoreApplication.INSTANCE?.requireActivity()?.requestedOrientation
            ?: SCREEN_ORIENTATION_UNSPECIFIED) {
            SCREEN_ORIENTATION_LANDSCAPE -> BpsScreenOrientation.LANDSCAPE
            SCREEN_ORIENTATION_PORTRAIT -> BpsScreenOrientation.PORTRAIT
            else -> BpsScreenOrientation.AUTO
        }

        data.setVarOutValue(defaultKey, defaultValue)
        // The default is stored as-is, while the current value is written as its JSON name.
        data.setVarOutValue(currentKey, currentOrientation.jsonName)

        if (CoreApplication.isShowLogcat())
            data.bpBlock.logcat("LOGS", "Block: ${data.bpBlock.funcName}, $defaultKey=$defaultValue, $currentKey=${currentOrientation.jsonName}")
    }
}
