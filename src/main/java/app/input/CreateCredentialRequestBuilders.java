/*
 * Creates fresh Android builders: a CreateCredentialRequest builder from a type and two bundles,
 * and an empty BeginCreateCredentialResponse builder.
 */
package app.input;

import android.os.Bundle;

public final class CreateCredentialRequestBuilders {
	public static android.credentials.CreateCredentialRequest.Builder newBuilder(
			String type, Bundle credentialData, Bundle candidateQueryData) {
		// Each call returns a new builder, and nothing is cached between calls.
		return new android.credentials.CreateCredentialRequest.Builder(type, credentialData, candidateQueryData);
	}

	public static android.service.credentials.BeginCreateCredentialResponse.Builder newResponseBuilder() {
		return new android.service.credentials.BeginCreateCredentialResponse.Builder();
	}
}
