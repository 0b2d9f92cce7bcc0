/*
 * Masks text by mapping every codepoint, at any index, to one fixed character; with '*', the text
 * "abc" is shown as "***".
 */
package app.input;

import androidx.compose.foundation.text.input.internal.CodepointTransformation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MaskTransformation implements CodepointTransformation {
	public final char character;

	public MaskTransformation(char character) {
		this.character = character;
	}

	@Override
	public int transform(int codepoint, int index) {
		return this.character;
	}

	@Override
	public boolean equals(@Nullable Object o) {
		if (this == o) {
			return true;
		} else if (!(o instanceof MaskTransformation)) {
			return false;
		} else {
			MaskTransformation that = (MaskTransformation) o;
			return this.character == that.character;
		}
	}

	@Override
	public int hashCode() {
		// Equality and the hash depend only on the character, and the hash is its char code, so
		// two masks with the same character are interchangeable.
		return this.character;
	}

	@Override
	@NotNull
	public String toString() {
		return "MaskCodepointTransformation(character=" + this.character + ")";
	}
}
