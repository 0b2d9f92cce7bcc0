/*
 * Renders the options of an enum select widget inside a Column. Only items whose enum info matches
 * the current filter text are kept, and each one is drawn by RenderSelectOption with the
 * multi-select flag.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import io.appmaster.sdk.base.toV4EnumInfo
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.component.widget.V4RenderData

import kotlinx.serialization.json.JsonElement

class SelectEnumOptionsContent(
    private val items: SnapshotStateList<JsonElement>,
    private val filterState: MutableState<String>,
    private val renderData: V4RenderData,
    private val widget: BffFormWidget,
    private val multiSelect: Boolean,
) : @Composable (ColumnScope) -> Unit
    {
        @Composable
        override fun invoke(scope: ColumnScope) = scope.run {
            // Only options whose enum info matches the current filter text are shown
            items.filter {
                // Items that don't convert to enum info give null and are dropped. Items whose
                // containsAny is false for the filter text are dropped too.
                it.toV4EnumInfo(json).run {
                    this?.containsAny(filterState.value) ?: false
                }
            }.forEach {
                RenderSelectOption(renderData, it, widget, multiSelect)
            }
        }
    }
