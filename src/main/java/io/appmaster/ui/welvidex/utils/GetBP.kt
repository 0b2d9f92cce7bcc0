/*
 * Resolves business-process definitions held by CoreApplication, either by external id, by
 * internal id through app settings, or from a UI component id through the trigger map. Several
 * lookups write the map key into the returned object's id, so the stored objects are changed by
 * reading them.
 */
package io.appmaster.ui.welvidex.utils

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.ui.core.CoreApplication

fun getBPByExternalId(externalId: String): BffBP? {
    if (externalId.isBlank()) return null
    return CoreApplication.bps?.get(externalId)
}

fun getBPById(id: String): BffBP? {
    // The id "0" is treated as meaning no process.
    if (id == "0") return null
    return CoreApplication.appSettings?.getBps()?.get(id)?.apply {
        this.id = id
    }
}

fun getBPIdByComponentId(id: String): String? {
    if (id.isBlank()) return null
    return CoreApplication.appSettings?.getUiTriggers()?.get(id)
}

fun isOnLaunchBpEqual(externalId: String, oldBps: Map<String, BffBP>, newBps: Map<String, BffBP>): Boolean {
    val old = oldBps[externalId]
    val new = newBps[externalId]

    // The id is copied from the map key before comparing, so it takes part in the equality check.
    old?.id = externalId
    new?.id = externalId

    new?.blocks?.keys?.forEach { blockId ->
        new.blocks[blockId]?.id = blockId
    }
    old?.blocks?.keys?.forEach { blockId ->
        old.blocks[blockId]?.id = blockId
    }

    // A process missing on either side counts as equal, so false comes only when both exist and
    // differ.
    return old == null || new == null || old == new
}
