/*
 * A single captured value drives four unrelated callbacks, each casting it to the type its role
 * needs: a string key, TransferParameters, an AtomicReference of User, or PlayerLoadingState.
 */
package appdata

import androidx.compose.ui.graphics.colorspace.DoubleFunction
import androidx.compose.ui.graphics.colorspace.TransferParameters
import androidx.compose.ui.graphics.colorspace.rcpResponse
import androidx.media3.common.Player
import androidx.media3.common.util.ListenerSet
import app.callbacks.PlayerLoadingState
import io.appmaster.sdk.entity.realm.RealmCache
import io.realm.Realm
import io.sentry.Scope
import io.sentry.ScopeCallback
import io.sentry.protocol.User
import java.util.concurrent.atomic.AtomicReference

class CallbackAdapter(val value: Any) : Realm.Transaction, ScopeCallback, ListenerSet.Event<Player.Listener>, DoubleFunction {

    override fun execute(realm: Realm) {
        // Deletes every RealmCache row whose key differs from value, leaving at most the row with
        // that key.
        val realmCaches = realm.where(RealmCache::class.java).notEqualTo("key", value as String).findAll()
        if (realmCaches != null) {
            realmCaches.deleteAllFromRealm()
        }
    }

    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    override fun invoke(d: Double): Double {
        // Evaluates rcpResponse at d with the five transfer parameters in the order a, b, c, d,
        // gamma.
        return rcpResponse(d, (value as TransferParameters).a, (value as TransferParameters).b, (value as TransferParameters).c, (value as TransferParameters).d, (value as TransferParameters).gamma)
    }

    @Suppress("UNCHECKED_CAST")
    override fun run(scope: Scope) {
        (value as AtomicReference<User?>).set(scope.user)
    }

    override fun invoke(listener: Player.Listener) {
        // The same flag goes to both loading callbacks, so listeners overriding either one see it.
        listener.onLoadingChanged((value as PlayerLoadingState).isLoading)
        listener.onIsLoadingChanged((value as PlayerLoadingState).isLoading)
    }
}
