/*
 * Wraps a Slice in an Android CreateEntry; a second static method is empty.
 */
package app.input;

public final class CreateEntries {
	public static void noOp() {}

	public static android.service.credentials.CreateEntry create(android.app.slice.Slice slice) {
		return new android.service.credentials.CreateEntry(slice);
	}
}
