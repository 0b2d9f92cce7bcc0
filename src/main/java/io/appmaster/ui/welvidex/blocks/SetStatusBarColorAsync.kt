/*
 * Sets the status bar color from the block's "color" input, using the "is_light" flag, which
 * defaults to false.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.app.logcat

suspend fun SetStatusBarColorAsync(data: BffBPData) {
    val isLight = data.getVarInBoolValue("is_light") ?: false
    val color = data.getVarInValue("color")
    // A missing color leaves the status bar unchanged, but the log below still runs.
    if (color != null) {
        CoreApplication.INSTANCE?.setStatusBarColor(color, isLight)
    }

    if (CoreApplication.isShowLogcat()) {
        data.bpBlock.logcat("LOGS",
            "Block: ${data.bpBlock.funcName}, color=${data.getVarInValue("color")}, isLight=${isLight}"
        )
    }
}
