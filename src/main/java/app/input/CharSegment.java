/*
 * Mutable char-array window with start, end and cursor indices; length() returns end minus start.
 */
package app.input;

import org.jetbrains.annotations.NotNull;

public final class CharSegment {
	public int start, end, cursor;
	@NotNull
	public char[] chars;

	public int length() {
		return this.end - this.start;
	}

	@Override
	@NotNull
	public String toString() {
		return "";
	}
}
