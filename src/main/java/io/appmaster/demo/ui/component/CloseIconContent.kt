/*
 * Draws a tappable circle-xmark image at the row's end that opens or closes a modal bottom sheet.
 * The tap handler launches a coroutine in the caller's scope because show and hide on
 * ModalBottomSheetState are suspend calls.
 */
package io.appmaster.demo.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.demo.nav.TermsScreenCreator
import io.appmaster.demo.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun RowScope.CloseIconContent(
    scope: CoroutineScope,
    sheetState: ModalBottomSheetState
) {
    Image(
        painter = painterResource(R.drawable.ic_circle_xmark),
        contentDescription = "",
        modifier = TermsScreenCreator.roundedClip(Modifier.padding(end = 12.dp), 12f).clickable {
            scope.launch {
                // Visibility is read when the coroutine runs, so each tap flips the sheet: a
                // visible sheet is hidden and a hidden one is shown.
                if (sheetState.isVisible) {
                    sheetState.hide()
                } else {
                    sheetState.show()
                }
            }
        }
    )
}
