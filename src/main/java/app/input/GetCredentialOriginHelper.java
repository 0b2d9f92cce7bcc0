/*
 * Sets the origin string on a GetCredentialRequest builder in place.
 */
package app.input;

public final class GetCredentialOriginHelper {
	public static void setOrigin(
			android.credentials.GetCredentialRequest.Builder builder, String origin) {
		builder.setOrigin(origin);
	}
}
