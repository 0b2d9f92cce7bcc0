/*
 * Runs the orientation write as an async job in the given scope and awaits it.
 */
package io.appmaster.ui.welvidex.blocks

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun SetDefaultOrientationDeferred(scope: CoroutineScope, screenOrientation: String) {
    scope.async {
        SetDefaultOrientationAsync(screenOrientation)
    }.await()
}
