/*
 * Shows a white check icon, tinted through the fragment's colorTools, only while penState is 0,
 * which SelectBluePenAction sets when the blue pen is chosen.
 */
package io.appmaster.ui.screen.signaturepad

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import io.appmaster.ui.component.FontAwesomeIconComponent

@Composable
fun CheckIconWhenStateZero(
	penState: MutableState<Int>,
	fragment: SignaturePadFragment,
) {
	if (penState.value == 0) {
		FontAwesomeIconComponent(
			icon = "fa-regular fa-check",
			color = "#FFFFFF",
			colorTools = fragment.colorTools
		)
	}
}
