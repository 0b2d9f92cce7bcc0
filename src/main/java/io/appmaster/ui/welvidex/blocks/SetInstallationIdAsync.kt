/*
 * Runs SetInstallationId on the main dispatcher and returns its result unchanged.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.ui.welvidex.utils.BffBPData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SetInstallationIdAsync(data: BffBPData) =
    withContext(Dispatchers.Main) {
        SetInstallationId(data)
    }
