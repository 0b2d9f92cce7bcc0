/*
 * Optional per-item render inputs; every field defaults to null or false.
 */
package io.appmaster.ui.component

import kotlinx.serialization.json.JsonElement

data class ListWidgetRenderData(
    val itemIndex: Int? = null,
    val item: JsonElement? = null,
    val screenKey: String? = null,
    val resetOnCreate: Boolean = false,
)
