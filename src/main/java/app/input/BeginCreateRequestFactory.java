/*
 * Builds an Android BeginCreateCredentialRequest, passing the credential type, data bundle and
 * calling app info straight to its constructor.
 */
package app.input;

import android.os.Bundle;

public final class BeginCreateRequestFactory {
	public static android.service.credentials.BeginCreateCredentialRequest create(
			String type, Bundle data, android.service.credentials.CallingAppInfo callingAppInfo) {
		return new android.service.credentials.BeginCreateCredentialRequest(type, data, callingAppInfo);
	}
}
