/*
 * Holds a property reference to BpsContentScale's jsonName as a shared singleton.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.companents.BpsContentScale

object ScaleKey {
    val jsonName = BpsContentScale::jsonName
}
