/*
 * Cancel listener tied to one TransformedTextFieldState; all of its work happens in onCancel,
 * which reaches the underlying TextFieldState and input transformation through the wrapper's
 * fields and edits the main buffer.
 */
package app.input;

import androidx.compose.foundation.text.input.InputTransformation;
import androidx.compose.foundation.text.input.TextFieldState;
import androidx.compose.foundation.text.input.internal.HandwritingGestureApi34;
import androidx.compose.foundation.text.input.internal.TransformedTextFieldState;
import androidx.compose.foundation.text.input.internal.undo.TextFieldEditUndoBehavior;

public final class TransformedCancelListener implements android.os.CancellationSignal.OnCancelListener {
	public final TransformedTextFieldState transformedState;

	public TransformedCancelListener(TransformedTextFieldState transformedState) {
		this.transformedState = transformedState;
	}

	@Override
	public void onCancel() {
		HandwritingGestureApi34 api = HandwritingGestureApi34.INSTANCE;
		TransformedTextFieldState transformedState = this.transformedState;
		TextFieldState state = transformedState.a;
		InputTransformation transformation = transformedState.b;
		TextFieldEditUndoBehavior behavior = TextFieldEditUndoBehavior.MergeIfPossible;
		// drop pending changes and the preview highlight, then commit as a user edit
		state.getMainBuffer$foundation_release().getChangeTracker().clearChanges();
		state.getMainBuffer$foundation_release().clearHighlight();
		// The commit uses the input transformation with the true flag and MergeIfPossible undo
		// behavior; clearing runs first, so the commit sees an empty change tracker and no
		// highlight.
		TextFieldState._access$commitEditAsUser(state, transformation, true, behavior);
	}
}
