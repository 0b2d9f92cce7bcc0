/*
 * Creates a GetCredentialRequest builder from a bundle and a ClearCredentialStateException from a
 * type and message, each by calling the platform constructor directly.
 */
package app.input;

import android.os.Bundle;

public final class CredentialRequestFactory {
	public static android.credentials.GetCredentialRequest.Builder newBuilder(Bundle callingAppInfo) {
		return new android.credentials.GetCredentialRequest.Builder(callingAppInfo);
	}

	public static android.credentials.ClearCredentialStateException createClearStateException(
			String type, String message) {
		return new android.credentials.ClearCredentialStateException(type, message);
	}
}
