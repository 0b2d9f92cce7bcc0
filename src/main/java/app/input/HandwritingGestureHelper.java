/*
 * Runs and previews stylus handwriting gestures on a legacy text field through Compose's
 * HandwritingGestureApi34, then reports the integer result to an optional callback. When the field
 * state is null, neither method touches the gesture: perform reports the failure code and preview
 * returns false. Callers use the shared INSTANCE, and the class requires API 34.
 */
package app.input;

import android.os.Build;
import android.os.CancellationSignal;
import android.view.inputmethod.InputConnection;

import androidx.annotation.DoNotInline;
import androidx.annotation.RequiresApi;
import androidx.compose.foundation.text.LegacyTextFieldState;
import androidx.compose.foundation.text.input.internal.HandwritingGestureApi34;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.ui.platform.ViewConfiguration;
import androidx.compose.ui.text.input.EditCommand;

import app.function.IntConsumers;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
public final class HandwritingGestureHelper {
	@NotNull
	public static final HandwritingGestureHelper INSTANCE = new HandwritingGestureHelper();

	@DoNotInline
	public void performGesture(@Nullable LegacyTextFieldState legacyTextFieldState, @Nullable TextFieldSelectionManager textFieldSelectionManager, @NotNull android.view.inputmethod.HandwritingGesture handwritingGesture, @Nullable ViewConfiguration viewConfiguration, @Nullable java.util.concurrent.Executor executor, @Nullable java.util.function.IntConsumer intConsumer, @NotNull Function1<? super EditCommand, Unit> editCommandHandler) {
		// FAILED is reported unchanged when legacyTextFieldState is null, because then no
		// gesture runs.
		int result = InputConnection.HANDWRITING_GESTURE_RESULT_FAILED;
		if (legacyTextFieldState != null) {
			result = HandwritingGestureApi34.INSTANCE.performHandwritingGesture$foundation_release(legacyTextFieldState, handwritingGesture, textFieldSelectionManager, viewConfiguration, editCommandHandler);
		}
		// Without a consumer the gesture has still run, but its result is dropped.
		if (intConsumer == null) {
			return;
		}
		if (executor != null) {
			// The reassigned result is copied to an effectively final local so the lambda can
			// capture it; the consumer then runs on the executor.
			int resultVal = result;
			executor.execute(() -> IntConsumers.accept(intConsumer, resultVal));
		} else {
			// With no executor, the consumer is called on the current thread before this method
			// returns.
			IntConsumers.accept(intConsumer, result);
		}
	}

	@DoNotInline
	public boolean previewGesture(@Nullable LegacyTextFieldState legacyTextFieldState, @Nullable TextFieldSelectionManager textFieldSelectionManager, @NotNull android.view.inputmethod.PreviewableHandwritingGesture previewableHandwritingGesture, @Nullable CancellationSignal cancellationSignal) {
		if (legacyTextFieldState != null) {
			// The optional cancellation signal is passed through unchanged.
			return HandwritingGestureApi34.INSTANCE.previewHandwritingGesture$foundation_release(legacyTextFieldState, previewableHandwritingGesture, textFieldSelectionManager, cancellationSignal);
		}
		return false;
	}
}
