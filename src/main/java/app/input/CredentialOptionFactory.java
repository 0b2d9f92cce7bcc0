/*
 * Creates a CredentialOption builder from a type and two data bundles, and wraps a Slice in a
 * RemoteEntry; each call constructs a new object.
 */
package app.input;

import android.os.Bundle;

public final class CredentialOptionFactory {
	public static android.credentials.CredentialOption.Builder newBuilder(
			String type, Bundle credentialRequestData, Bundle candidateQueryData) {
		return new android.credentials.CredentialOption.Builder(type, credentialRequestData, candidateQueryData);
	}

	public static android.service.credentials.RemoteEntry createRemoteEntry(android.app.slice.Slice slice) {
		return new android.service.credentials.RemoteEntry(slice);
	}

	public static void noOp() {}
}
