/*
 * Sets output "installation_id" from the app's installation ID; a null instance or ID writes
 * nothing and returns null.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.core.CoreApplication

suspend fun SetInstallationId(data: BffBPData): Unit? =
    CoreApplication.INSTANCE?.installationID?.let {
        data.setVarOutValue("installation_id", it)
    }
