/*
 * Builds an Android CreateCredentialException from a type string and a message.
 */
package app.input;

public final class CreateCredentialExceptions {
	public static android.credentials.CreateCredentialException create(String type, String message) {
		return new android.credentials.CreateCredentialException(type, message);
	}
}
