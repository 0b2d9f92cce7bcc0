/*
 * Builds an Android GetCredentialException from a type string and a message.
 */
package app.input;

public final class GetCredentialExceptions {
	public static android.credentials.GetCredentialException create(String type, String message) {
		return new android.credentials.GetCredentialException(type, message);
	}
}
