/*
 * Wrapper serving five callback interfaces from one target, plus an int that chooses how the
 * player event reads its target. Each method casts the target to its own type: SQLiteEventStore, a
 * List, PlayerLoadingState or PlayerInfo, FullScreenVideoFragment, or a String, so a mismatched
 * target throws ClassCastException.
 */
package app.wrappers

import android.database.Cursor

import androidx.media3.common.Player
import androidx.media3.common.util.ListenerSet
import androidx.media3.session.MediaSession
import androidx.media3.session.PlayerInfo
import androidx.media3.session.m_2
import androidx.media3.session.q_2
import androidx.media3.ui.PlayerView

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.messaging.FirebaseMessaging

import app.callbacks.PlayerLoadingState
import app.messaging.TopicRequest
import app.messaging.TopicSubscriptionClient

import io.appmaster.ui.screen.fullscreen_video.FullScreenVideoFragment

class TaggedCallbackWrapper(@JvmField val target: Any, @JvmField val targetAttachBehavior: Int) : SQLiteEventStore.a_2,
    ListenerSet.Event<Any?>, PlayerView.FullscreenButtonClickListener, q_2.e_2, SuccessContinuation<Any?, Void> {
    override fun apply(input: Any?): Any? {
        val cursor = input as Cursor
        val result = SQLiteEventStore.f
        val sqliteEventStore = this.target as SQLiteEventStore
        // Each row supplies an event id from column 0 and a transport name from column 1, which is
        // recorded as dropped for MAX_RETRIES_REACHED; an empty cursor records nothing, and the
        // step returns null.
        while (cursor.moveToNext()) {
            val eventId = cursor.getInt(0)
            val transportName = cursor.getString(1)
            sqliteEventStore.recordLogEventDropped(eventId, LogEventDropped.Reason.MAX_RETRIES_REACHED, transportName)
        }
        return null
    }

    override fun c(session: m_2, controller: MediaSession.ControllerInfo, sequenceNumber: Int): ListenableFuture<*> {
        val events = this.target as List<*>
        // The target list is handed to the session's q for this controller, and the resulting
        // future is returned; sequenceNumber is not used.
        val future = session.q(controller, events)
        return future
    }

    override fun invoke(input: Any?) {
        val listener = input as Player.Listener
        val behavior = this.targetAttachBehavior
        // Behavior 1 reads the reason from PlayerLoadingState; any other value, such as 0 or 2,
        // reads PlayerInfo's x, and in both cases the listener receives
        // onPlaybackSuppressionReasonChanged.
        when (behavior) {
            1 -> {
                val state = this.target as PlayerLoadingState
                val reason = state.playbackSuppressionReason
                listener.onPlaybackSuppressionReasonChanged(reason)
            }
            else -> {
                val playerInfo = this.target as PlayerInfo
                val reason = playerInfo.x
                listener.onPlaybackSuppressionReasonChanged(reason)
            }
        }
    }

    override fun onFullscreenButtonClick(isFullscreen: Boolean) {
        val companion = FullScreenVideoFragment.Companion
        val fragment = this.target as FullScreenVideoFragment
        // Only leaving fullscreen, where isFullscreen is false, triggers onBackPressed; a true
        // value does nothing here.
        if (!isFullscreen) {
            fragment.onBackPressed()
        }
    }

    override fun then(result: Any?): Task<Void> {
        val client = result as TopicSubscriptionClient
        val scope = FirebaseMessaging.INSTANCE_ID_SCOPE
        val string = this.target as String
        // A TopicRequest is built from a fixed first argument and the target string, then
        // scheduled before sync starts; the returned task is the scheduled operation's task, not
        // the sync.
        val message = TopicRequest("S", string)
        val task = client.scheduleOperation(message)
        client.startSync()
        return task
    }
}
