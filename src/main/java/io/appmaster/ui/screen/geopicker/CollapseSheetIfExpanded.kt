/*
 * Wraps collapsing a bottom sheet scaffold as a no-argument function. When invoked, it launches a
 * collapse on the given scope, but only if the sheet is expanded.
 */
package io.appmaster.ui.screen.geopicker

import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.material.ExperimentalMaterialApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
class CollapseSheetIfExpanded(
    private val scaffoldState: BottomSheetScaffoldState,
    private val coroutineScope: CoroutineScope
) : () -> Unit {

    override fun invoke() {
        if (scaffoldState.bottomSheetState.isExpanded) {
            coroutineScope.launch {
                scaffoldState.bottomSheetState.collapse()
            }
        }
    }
}
