/*
 * Builds AppPrefs over the realm from SDK.appRealm() and assigns the constructor's id to its
 * instanceID property, in the calling context.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.model.data.storage.AppPrefs

class InstanceIdSaver(private val instanceId: Int) {
    suspend operator fun invoke() {
        val appPrefs = AppPrefs(SDK.appRealm())
        appPrefs.instanceID = instanceId
    }
}
