/*
 * Reads the stored instance id from app preferences and, when one is present, writes it to the
 * block's instance_id output. When logcat output is enabled, it also logs either the value or
 * null.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.model.data.storage.AppPrefs
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.core.CoreApplication

internal class InstanceIdLogTask(private val data: BffBPData) {
    /**
     * Name of the output variable that receives the id, so later blocks read the result under this
     * key.
     */
    private val blockParamIntOutInstance = "instance_id"

    suspend fun run() {
        val realm = SDK.appRealm()
        val appPrefs = AppPrefs(realm)
        val instance = appPrefs.instanceID

        // -1 means no instance id is stored
        if (instance != -1) {
            data.setVarOutValue(blockParamIntOutInstance, appPrefs.instanceID)

            if (CoreApplication.isShowLogcat())
                data.bpBlock.logcat("LOGS", "Block: ${data.bpBlock.funcName}, instanceID=${appPrefs.instanceID}")
        }
        else {
            // With nothing stored, the output variable is not written at all.
            if (CoreApplication.isShowLogcat())
                data.bpBlock.logcat("LOGS", "Block: ${data.bpBlock.funcName}, instanceID=null")
        }
    }
}
