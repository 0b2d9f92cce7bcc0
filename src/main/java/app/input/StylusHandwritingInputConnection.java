/*
 * Adds stylus handwriting entry points to the key-event input connection, each forwarding this
 * view to the input method manager; accepting delegation goes through StylusDelegation. Requires
 * API 34.
 */
package app.input;

import android.view.View;

import androidx.annotation.RequiresApi;

import app.inputmethod.StylusDelegation;

@RequiresApi(34)
public final class StylusHandwritingInputConnection extends KeyEventInputConnection {
	public StylusHandwritingInputConnection(View view) {
		super(view);
	}

	@Override
	public void acceptStylusHandwritingDelegation() {
		StylusDelegation.accept(this.inputMethodManager(), this.view);
	}

	@Override
	public void prepareStylusHandwritingDelegation() {
		this.inputMethodManager().prepareStylusHandwritingDelegation(this.view);
	}

	@Override
	public void startStylusHandwriting() {
		this.inputMethodManager().startStylusHandwriting(this.view);
	}
}
