/*
 * Describes how a Compose text field opens an input connection. It holds the field state, IME
 * options, content-receiving configuration, input method manager, edit handler, cursor anchor
 * controller, layout state and view configuration, and on request it builds a text input session
 * from them. createInputConnection fills the platform's EditorInfo from the field's visual text
 * and selection, then wraps the session in a StatelessInputConnection, which it returns to the
 * platform.
 */
package app.input;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.compose.foundation.content.internal.ReceiveContentConfiguration;
import androidx.compose.foundation.text.input.internal.AndroidTextInputSession_androidKt;
import androidx.compose.foundation.text.input.internal.AndroidTextInputSession_androidKt$platformSpecificTextInputSession$3$3$textInputSession$1;
import androidx.compose.foundation.text.input.internal.AndroidTextInputSession_androidKt$platformSpecificTextInputSession$3$c;
import androidx.compose.foundation.text.input.internal.ComposeInputMethodManager;
import androidx.compose.foundation.text.input.internal.CursorAnchorInfoController;
import androidx.compose.foundation.text.input.internal.EditorInfo_androidKt;
import androidx.compose.foundation.text.input.internal.StatelessInputConnection;
import androidx.compose.foundation.text.input.internal.TextLayoutState;
import androidx.compose.foundation.text.input.internal.TransformedTextFieldState;
import androidx.compose.ui.platform.PlatformTextInputMethodRequest;
import androidx.compose.ui.platform.ViewConfiguration;
import androidx.compose.ui.text.input.ImeOptions;

import kotlin.jvm.functions.Function1;

public final class TextInputMethodRequest implements PlatformTextInputMethodRequest {
	public final TransformedTextFieldState state;
	public final ImeOptions imeOptions;
	/**
	 * May be null; it decides whether EditorInfo gets the content-receiving argument below.
	 */
	public final ReceiveContentConfiguration receiveContent;
	public final ComposeInputMethodManager inputMethodManager;
	/**
	 * Raw-typed Function1 passed unchanged into each new session.
	 */
	public final Function1 editCommandHandler;
	public final CursorAnchorInfoController cursorAnchorInfoController;
	public final TextLayoutState textLayoutState;
	public final ViewConfiguration viewConfiguration;

	public TextInputMethodRequest(
			TransformedTextFieldState state,
			ImeOptions imeOptions,
			ReceiveContentConfiguration receiveContent,
			ComposeInputMethodManager inputMethodManager,
			Function1 editCommandHandler,
			CursorAnchorInfoController cursorAnchorInfoController,
			TextLayoutState textLayoutState,
			ViewConfiguration viewConfiguration) {
		this.state = state;
		this.imeOptions = imeOptions;
		this.receiveContent = receiveContent;
		this.inputMethodManager = inputMethodManager;
		this.editCommandHandler = editCommandHandler;
		this.cursorAnchorInfoController = cursorAnchorInfoController;
		this.textLayoutState = textLayoutState;
		this.viewConfiguration = viewConfiguration;
	}

	@Override
	public InputConnection createInputConnection(EditorInfo outAttributes) {
		AndroidTextInputSession_androidKt$platformSpecificTextInputSession$3$c onImeActionPerformed =
				new AndroidTextInputSession_androidKt$platformSpecificTextInputSession$3$c(this.state);
		AndroidTextInputSession_androidKt$platformSpecificTextInputSession$3$3$textInputSession$1 textInputSession =
				new AndroidTextInputSession_androidKt$platformSpecificTextInputSession$3$3$textInputSession$1(
						this.state,
						this.inputMethodManager,
						this.editCommandHandler,
						this.receiveContent,
						this.cursorAnchorInfoController,
						this.textLayoutState,
						this.viewConfiguration);
		// EditorInfo is filled before the connection is built, using the visual text and its
		// selection; the last argument is null whenever receiveContent is null.
		EditorInfo_androidKt.update_pLxbY9I(
				outAttributes,
				this.state.getVisualText(),
				this.state.getVisualText().getSelection_d9O1mEE(),
				this.imeOptions,
				this.receiveContent != null ? AndroidTextInputSession_androidKt.a_6 : null);
		return new StatelessInputConnection(textInputSession, outAttributes);
	}
}
