/*
 * Lays out a padded row with a text-style Clear button and a filled, 135dp-wide Save button 16dp
 * to its right. Both actions get the shared padRef holder, not the pad itself, so the pad bound
 * later by SignaturePadBinder is reachable from them. The Save background comes from the
 * fragment's accent color. Labels default to localized CLEAR and SAVE texts, and callers can
 * replace them. Reading signedState.value during composition makes the row recompose when the
 * signed flag changes.
 */
package io.appmaster.ui.screen.signaturepad

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.appmaster.ui.app.localize
import io.appmaster.ui.signaturepad.views.SignaturePad
import io.appmaster.ui.util.toComposeColor
import kotlin.jvm.internal.Ref

/**
 * Row with the clear button and the save button; the save button is only enabled
 * once the pad has been signed.
 */
@Composable
fun SignaturePadButtonRow(
	signedState: MutableState<Boolean>,
	fragment: SignaturePadFragment,
	padRef: Ref.ObjectRef<SignaturePad>,
	clearButtonContent: @Composable RowScope.() -> Unit = { Text("CLEAR".localize()) },
	saveButtonContent: @Composable RowScope.() -> Unit = { Text("SAVE".localize()) },
) = Row(
	modifier = Modifier.padding(16.dp),
	horizontalArrangement = Arrangement.Start,
	verticalAlignment = Alignment.Top
) {
	// A new action object is built on each recomposition, but it wraps the same padRef.
	TextButton(
		onClick = ClearPadAction(padRef),
		content = clearButtonContent,
	)
	Button(
		onClick = LaunchSaveAction(fragment, padRef),
		colors = ButtonDefaults.buttonColors(backgroundColor = fragment.colorTools.accentColor.toComposeColor()),
		enabled = signedState.value,
		modifier = Modifier
			.padding(start = 16.dp)
			.width(135.dp),
		content = saveButtonContent
	)
}
