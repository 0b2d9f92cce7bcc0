/*
 * On cancellation, clears the preview highlight held by a text field selection manager, and does
 * nothing if no manager was given.
 */
package app.input;

import androidx.compose.foundation.text.input.internal.HandwritingGestureApi34;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager;

public final class SelectionCancelListener implements android.os.CancellationSignal.OnCancelListener {
	public final TextFieldSelectionManager selectionManager;

	public SelectionCancelListener(TextFieldSelectionManager selectionManager) {
		this.selectionManager = selectionManager;
	}

	@Override
	public void onCancel() {
		HandwritingGestureApi34 api = HandwritingGestureApi34.INSTANCE;
		TextFieldSelectionManager selectionManager = this.selectionManager;
		// The constructor accepts a null manager, so this check keeps onCancel from throwing.
		if (selectionManager != null) {
			selectionManager.clearPreviewHighlight$foundation_release();
		}
	}
}
