package io.appmaster

import android.credentials.ClearCredentialStateException
import android.credentials.ClearCredentialStateRequest
import android.credentials.CredentialManager
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.concurrent.Executor

/**
 * Stands in for the device's credential service, which Robolectric lacks (its CredentialManager never answers): clearing
 * the credential state, as sign-out does, succeeds at once, as it does on a device with no stored credentials.
 */
@Implements(value = CredentialManager::class, minSdk = 34)
class CredentialServiceStandIn {
    @Implementation
    fun clearCredentialState(request: ClearCredentialStateRequest, cancellationSignal: CancellationSignal?, executor: Executor,
                             callback: OutcomeReceiver<Void?, ClearCredentialStateException>) {
        executor.execute { callback.onResult(null) }
    }
}
