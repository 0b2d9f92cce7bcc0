/*
 * Callback adapter that implements three unrelated interfaces, each casting the single target to a
 * different type: SQLiteEventStore for the database step, androidx.media3.exoplayer.a_2 for the
 * listener event, or DemoSettingsFragment for the activity result. Only the method that matches
 * the target's real type can run without a ClassCastException.
 */
package app.wrappers

import android.database.sqlite.SQLiteDatabase

import androidx.activity.result.ActivityResultCallback
import androidx.media3.common.Player
import androidx.media3.common.util.ListenerSet

import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore

import io.appmaster.demo.ui.screen.settings.DemoSettingsFragment

class ActionCallbackWrapper(@JvmField val target: Any) : SQLiteEventStore.a_2, ListenerSet.Event<Any?>,
    ActivityResultCallback<Any?> {
    override fun apply(input: Any?): Any? {
        val db = input as SQLiteDatabase
        val result = SQLiteEventStore.f
        val sqliteEventStore = this.target as SQLiteEventStore
        val clock = sqliteEventStore.b
        // The dropped-event rows are deleted first, and then last_metrics_upload_ms is set to the
        // time read from the store's b; the step returns null.
        db.compileStatement("DELETE FROM log_event_dropped").execute()
        db.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + clock.time).execute()
        return null
    }

    override fun invoke(input: Any?) {
        val listener = input as Player.Listener
        // The target's R is passed to each listener's onAvailableCommandsChanged.
        listener.onAvailableCommandsChanged((this.target as androidx.media3.exoplayer.a_2).R)
    }

    override fun onActivityResult(result: Any?) {
        // The activity result must be a Boolean; it is saved as the push-notification setting
        // through the fragment's view model.
        val isPushNotification = result as Boolean
        val companion = DemoSettingsFragment.Companion
        val fragment = this.target as DemoSettingsFragment
        val preferences = fragment.viewModel
        preferences.saveIsPushNotification(isPushNotification)
    }
}
