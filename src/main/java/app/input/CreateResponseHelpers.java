/*
 * Sets a RemoteEntry as the remote create entry on a BeginCreateCredentialResponse builder;
 * another static method is empty.
 */
package app.input;

public final class CreateResponseHelpers {
	public static void noOp() {}

	public static void setRemoteEntry(
			android.service.credentials.BeginCreateCredentialResponse.Builder builder,
			android.service.credentials.RemoteEntry entry) {
		builder.setRemoteCreateEntry(entry);
	}
}
