/*
 * Draws the logcat console's header bar, with a "Console" title on the left and a cluster of round
 * icon buttons on the right. Each button's click is a small action object built from the shared
 * CoreApplication or from the MutableState holders passed in. The caller owns those holders, so
 * when the pin and filter buttons flip them the caller sees the change. The copy button appears
 * only while the view model holds log entries. The filter button opens a dropdown that lists the
 * available log types against the selected ones.
 */
package io.appmaster.ui.core

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.appmaster.sdk.entity.trigger.params.BffWriteLogType
import io.appmaster.ui.util.logcatFontFamily

/**
 * logcatList holds the types the filter dropdown offers, and typeFilter holds the selected ones;
 * both are handed to LogTypeDropdownContent unchanged.
 */
class LazyItemsContent(
    private val application: CoreApplication,
    private val menuToggleState: MutableState<Boolean>,
    private val dropdownExpanded: MutableState<Boolean>,
    private val logcatList: List<BffWriteLogType>,
    private val typeFilter: SnapshotStateList<BffWriteLogType>,
) {
    @Composable
    operator fun invoke() {
        // SpaceBetween keeps the title at the left edge and the button cluster at the right inside
        // the fixed 48dp bar.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp)
                .height(48.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "Console",
                modifier = Modifier.padding(horizontal = 12.dp),
                color = Color(0xFFEBDBB2),
                fontSize = 15.sp,
                fontFamily = logcatFontFamily
            )
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The 45° rotation only tilts the pin glyph. A new ToggleSheetDraggable is built
                // on each recomposition, unlike the remembered filter actions below.
                TextButton(
                    modifier = Modifier
                        .rotate(45f)
                        .size(36.dp),
                    onClick = ToggleSheetDraggable(menuToggleState, application),
                    shape = CircleShape
                ) {
                    PinIconContent(menuToggleState)
                }
                Spacer(modifier = Modifier.width(12.dp))
                TextButton(
                    modifier = Modifier.size(36.dp),
                    onClick = ClearLogcatAction(application),
                    shape = CircleShape
                ) {
                    TrashIconContent(application)
                }
                Spacer(modifier = Modifier.width(12.dp))
                // This checks the view model's list, not the logcatList parameter, so the copy
                // button disappears once the log is empty. Its trailing spacer sits inside the if,
                // so no gap is left behind.
                if (application.viewModel.logcatList.isNotEmpty()) {
                    TextButton(
                        modifier = Modifier.size(36.dp),
                        onClick = LaunchLogcatCopy(application),
                        shape = CircleShape
                    ) {
                        with(CopyIconButtonContent(application)) { invoke() }
                    }
                    Spacer(modifier = Modifier.width(12.dp))
                }
                // The Box anchors the DropdownMenu to the filter button's top-start corner rather
                // than to the whole row.
                Box(contentAlignment = Alignment.TopStart) {
                    // remember has no keys, so it keeps the first action object, which stays bound
                    // to the dropdownExpanded instance from the first composition.
                    TextButton(
                        modifier = Modifier.size(36.dp),
                        onClick = remember { ToggleStateAction(dropdownExpanded) },
                        shape = CircleShape
                    ) {
                        with(FilterIconButtonContent(application)) { invoke() }
                    }
                    // Visibility follows dropdownExpanded, so the filter button and the dismiss
                    // handler both act through that one state.
                    DropdownMenu(
                        expanded = dropdownExpanded.value,
                        onDismissRequest = remember { ToggleFlagAction(dropdownExpanded) }
                    ) {
                        with(LogTypeDropdownContent(logcatList, typeFilter)) { invoke() }
                    }
                }
            }
        }
    }
}
