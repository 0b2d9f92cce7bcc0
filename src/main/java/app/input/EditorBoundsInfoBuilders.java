/*
 * Returns a new, empty EditorBoundsInfo builder on each call.
 */
package app.input;

public final class EditorBoundsInfoBuilders {
	public static android.view.inputmethod.EditorBoundsInfo.Builder newBuilder() {
		return new android.view.inputmethod.EditorBoundsInfo.Builder();
	}
}
