/*
 * Returns the jsonName carried by a BpsSortOrder value.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.companents.BpsSortOrder

object SortOrderJsonNameProperty {
    fun get(o: BpsSortOrder): String {
        return o.jsonName
    }
}
