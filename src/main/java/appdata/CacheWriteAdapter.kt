/*
 * One class answering four unrelated callbacks, casting value and item per role: a Realm cache
 * write, a Sentry lost-envelope fallback, Sentry scope transaction clearing and a Media3 DRM error
 * event; passing the wrong types for a role throws ClassCastException.
 */
package appdata

import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener
import io.appmaster.sdk.entity.realm.RealmCache
import io.realm.Realm
import io.sentry.ITransaction
import io.sentry.Scope
import io.sentry.SentryEnvelope
import io.sentry.SentryTracer
import io.sentry.clientreport.DiscardReason
import io.sentry.transport.AsyncHttpTransport
import io.sentry.util.HintUtils
import io.sentry.util.LogUtils

class CacheWriteAdapter(val value: Any, val item: Any) : Realm.Transaction, Scope.IWithTransaction, HintUtils.SentryHintFallback, ListenerSet.Event<AnalyticsListener> {

    override fun execute(realm: Realm) {
        realm.insertOrUpdate(RealmCache(value as String, item as String))
    }

    /**
     * Logs the type mismatch, then counts item as an envelope lost to NETWORK_ERROR, using the
     * logger and recorder reached through value.
     */
    override fun accept(hint: Any?, type: Class<*>?) {
        val logManager = (value as AsyncHttpTransport.b_2).`this$0`
        LogUtils.logNotInstanceOf(type, hint, logManager.c.logger)
        logManager.c.clientReportRecorder.recordLostEnvelope(DiscardReason.NETWORK_ERROR, item as SentryEnvelope)
    }

    override fun accept(transaction: ITransaction?) {
        val tracer = value as SentryTracer
        // Identity check: only the tracer instance itself clears the scope's transaction.
        if (transaction === tracer) {
            (item as Scope).clearTransaction()
        }
    }

    override fun invoke(listener: AnalyticsListener) {
        listener.onDrmSessionManagerError(value as AnalyticsListener.EventTime, item as Exception)
    }
}
