/*
 * Adds a CredentialOption to a GetCredentialRequest builder in place; another static method is
 * empty.
 */
package app.input;

public final class GetCredentialRequestHelpers {
	public static void noOp() {}

	public static void addCredentialOption(
			android.credentials.GetCredentialRequest.Builder builder,
			android.credentials.CredentialOption option) {
		builder.addCredentialOption(option);
	}
}
