/*
 * Runs the preference write on SDK.dispatcher and suspends the caller until it finishes.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.base.SDK
import kotlinx.coroutines.withContext

suspend fun SetDefaultOrientationAsync(screenOrientation: String) =
    withContext(SDK.dispatcher) {
        SetDefaultOrientation(screenOrientation)
    }
