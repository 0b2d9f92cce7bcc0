/*
 * Holds a property reference to BpsOfflineMode.jsonName for reuse as a getter.
 */
package io.appmaster.ui.global

import io.appmaster.sdk.entity.bps.companents.BpsOfflineMode

object OfflineModeJsonNameProperty {
    val jsonNameProperty = BpsOfflineMode::jsonName
}
