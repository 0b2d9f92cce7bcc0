/*
 * Input connection for a view that sends key events through
 * InputMethodManager.dispatchKeyEventFromInputMethod for that view; subclasses may extend it but
 * cannot override sendKeyEvent.
 */
package app.input;

import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.RequiresApi;

import org.jetbrains.annotations.NotNull;

@RequiresApi(24)
public class KeyEventInputConnection extends BaseViewInputConnection {
	public KeyEventInputConnection(View view) {
		super(view);
	}

	@Override
	public final void sendKeyEvent(@NotNull KeyEvent keyEvent) {
		this.inputMethodManager().dispatchKeyEventFromInputMethod(this.view, keyEvent);
	}
}
