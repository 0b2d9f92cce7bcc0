package app.wrappers

import android.database.Cursor
import android.graphics.RectF

import androidx.compose.runtime.snapshots.ObserverHandle
import androidx.compose.runtime.snapshots.SnapshotKt
import androidx.media3.common.AudioAttributes
import androidx.media3.common.Player
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.ExoPlayerImplInternal

import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore
import com.google.android.material.shape.CornerSize
import com.google.android.material.shape.RelativeCornerSize
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult

import app.callbacks.PlaybackInfoUpdateRunnable

import io.appmaster.ui.screen.mod_barcode_scanner.ModBarcodeScannerScreenFragment

import java.util.HashSet

/**
 * One wrapper serves several callback interfaces. Each method casts target to the type its
 * interface needs, so calling it through a different interface fails the cast.
 */
class ObjectCallbackWrapper(@JvmField val target: Any) : SQLiteEventStore.a_2, ObserverHandle,
    ExoPlayerImplInternal.PlaybackInfoUpdateListener, ShapeAppearanceModel.CornerSizeUnaryOperator, ListenerSet.Event<Any>, BarcodeCallback {
    override fun apply(input: Any?): Any? {
        val cursor = input as Cursor
        val result = SQLiteEventStore.f
        // Columns are read by position: 0 as the Long map key, 1 and 2 as strings. An empty cursor
        // leaves the map unchanged.
        while (cursor.moveToNext()) {
            val feature = cursor.getLong(0)
            // getOrPut creates the set on the first row for a key, and later rows with that key
            // add to the same set.
            val set = (this.target as MutableMap<Long, MutableSet<SQLiteEventStore.b_2>>).getOrPut(feature) { HashSet() }
            val primaryInternal = cursor.getString(1)
            val variantInternal = cursor.getString(2)
            set.add(SQLiteEventStore.b_2(primaryInternal, variantInternal))
        }
        // Rows are collected into target's map; the return value is always null.
        return null
    }

    override fun apply(input: CornerSize): CornerSize {
        val offset = this.target as RectF
        return RelativeCornerSize.createFromCornerSize(offset, input)
    }

    override fun barcodeResult(result: BarcodeResult) {
        val fragment = this.target as ModBarcodeScannerScreenFragment
        val viewModel = fragment.viewModel
        val text = result.text
        viewModel.onBarcodeScannerResult(text)

        // The result reaches the view model before either view is touched. Each view may be null
        // and is then skipped without affecting the other.
        val viewfinderView = fragment.viewfinderView
        if (viewfinderView != null) {
            viewfinderView.isDetected = true
        }

        val barcodeView = fragment.barcodeView
        if (barcodeView != null) {
            barcodeView.pause()
        }
    }

    // unregisters the observer, then advances the global snapshot
    override fun dispose() {
        @Suppress("UNCHECKED_CAST")
        val ref = this.target as (Any) -> Unit
        // Only the update of i is held under the snapshot lock; advanceGlobalSnapshot runs after
        // the lock is released.
        synchronized(SnapshotKt.getLock()) {
            SnapshotKt.i = SnapshotKt.i.minus(ref)
        }
        SnapshotKt.advanceGlobalSnapshot()
    }

    override fun invoke(input: Any) {
        val listener = input as Player.Listener
        listener.onAudioAttributesChanged(this.target as AudioAttributes)
    }

    override fun onPlaybackInfoUpdate(update: ExoPlayerImplInternal.PlaybackInfoUpdate) {
        val internal = this.target as androidx.media3.exoplayer.a_2
        val runnable = PlaybackInfoUpdateRunnable(internal, update)
        // The update is posted to h instead of being handled inline, so it runs later on that
        // handler's thread.
        internal.h.post(runnable)
    }

    override fun possibleResultPoints(points: MutableList<ResultPoint>) {
        com.journeyapps.barcodescanner.a_2.a(this, points)
    }
}
