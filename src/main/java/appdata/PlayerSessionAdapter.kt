/*
 * Three callbacks share value and item, cast per role: a Realm upsert of a RealmCache key and
 * data, a Media3 audio-track-initialized event, and a session consumer that acts on a controller.
 */
package appdata

import androidx.media3.common.util.Consumer
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.session.MediaSession
import androidx.media3.session.PlayerWrapper
import androidx.media3.session.m_2
import androidx.media3.session.q_2
import io.appmaster.sdk.entity.realm.RealmCache
import io.realm.Realm

class PlayerSessionAdapter(val value: Any, val item: Any) : Realm.Transaction, ListenerSet.Event<AnalyticsListener>, Consumer<PlayerWrapper> {

    override fun execute(realm: Realm) {
        realm.insertOrUpdate(RealmCache(value as String, item as String))
    }

    override fun invoke(listener: AnalyticsListener) {
        listener.onAudioTrackInitialized(value as AnalyticsListener.EventTime, item as AudioSink.AudioTrackConfig)
    }

    override fun accept(t: PlayerWrapper) {
        val mediaSession: m_2? = (value as q_2).a.get()
        // Calls l with the controller and false only when a.get() yields a session and its o()
        // returns false.
        if (mediaSession != null && !mediaSession.o()) {
            mediaSession.l(item as MediaSession.ControllerInfo, false)
        }
    }
}
