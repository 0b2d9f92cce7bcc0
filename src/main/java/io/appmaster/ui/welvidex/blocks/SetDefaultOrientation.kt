/*
 * Stores the given orientation string as the default screen orientation in app preferences.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.model.data.storage.AppPrefs

suspend fun SetDefaultOrientation(screenOrientation: String) {
    AppPrefs(SDK.appRealm()).defaultScreenOrientation = screenOrientation
}
