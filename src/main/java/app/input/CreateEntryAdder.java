/*
 * Adds a CreateEntry to a BeginCreateCredentialResponse builder, changing the builder passed in.
 */
package app.input;

public final class CreateEntryAdder {
	public static void addCreateEntry(
			android.service.credentials.BeginCreateCredentialResponse.Builder builder,
			android.service.credentials.CreateEntry entry) {
		builder.addCreateEntry(entry);
	}
}
