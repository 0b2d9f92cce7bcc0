/*
 * Sets always-send-app-info to true on a CreateCredentialRequest builder and returns that builder
 * for chaining.
 */
package app.input;

public final class CreateCredentialRequestOptions {
	public static android.credentials.CreateCredentialRequest.Builder setAlwaysSendAppInfo(
			android.credentials.CreateCredentialRequest.Builder builder) {
		return builder.setAlwaysSendAppInfoToProvider(true);
	}
}
