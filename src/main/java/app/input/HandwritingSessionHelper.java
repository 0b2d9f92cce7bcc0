/*
 * Performs and previews handwriting gestures by delegating to a Compose TextInputSession, and
 * delivers the perform result to an optional IntConsumer, on the given executor if one is
 * supplied. Callers use the shared INSTANCE, and the class requires API 34.
 */
package app.input;

import android.os.Build;
import android.os.CancellationSignal;

import androidx.annotation.DoNotInline;
import androidx.annotation.RequiresApi;
import androidx.compose.foundation.text.input.internal.TextInputSession;

import app.function.IntConsumers;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
public final class HandwritingSessionHelper {
	@NotNull
	public static final HandwritingSessionHelper INSTANCE = new HandwritingSessionHelper();

	@DoNotInline
	public void performGesture(@NotNull TextInputSession textInputSession, @NotNull android.view.inputmethod.HandwritingGesture handwritingGesture, @Nullable java.util.concurrent.Executor executor, @Nullable java.util.function.IntConsumer intConsumer) {
		int result = textInputSession.performHandwritingGesture(handwritingGesture);
		// The gesture runs before this check, so a null consumer only skips reporting, not the
		// gesture itself.
		if (intConsumer == null) {
			return;
		}
		if (executor != null) {
			// result is never reassigned, so the lambda can capture it directly.
			executor.execute(() -> IntConsumers.accept(intConsumer, result));
		} else {
			IntConsumers.accept(intConsumer, result);
		}
	}

	@DoNotInline
	public boolean previewGesture(@NotNull TextInputSession textInputSession, @NotNull android.view.inputmethod.PreviewableHandwritingGesture previewableHandwritingGesture, @Nullable CancellationSignal cancellationSignal) {
		return textInputSession.previewHandwritingGesture(previewableHandwritingGesture, cancellationSignal);
	}
}
