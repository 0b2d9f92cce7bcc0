// Stand-in for media3-exoplayer-hls (androidx.media3.exoplayer.hls), which is not served at 1.4.1
// (the media3 version of this build). Written from this project's call sites, over served media3
// 1.4.1 classes that do the work: the playlist is loaded with a Loader/ParsingLoadable, a
// multivariant playlist picks its highest-bandwidth variant, and the media segments are played as
// ProgressiveMediaSources (TS, fMP4, ... extractors of media3-extractor) joined by a
// ConcatenatingMediaSource2. Encrypted segments are not supported; a live playlist is played as
// far as it lists segments when loaded.
package androidx.media3.exoplayer.hls

import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.ParserException
import androidx.media3.common.Timeline
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.TransferListener
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.source.CompositeMediaSource
import androidx.media3.exoplayer.source.ConcatenatingMediaSource2
import androidx.media3.exoplayer.source.MediaPeriod
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.upstream.Allocator
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import androidx.media3.exoplayer.upstream.Loader
import androidx.media3.exoplayer.upstream.ParsingLoadable
import java.io.IOException

/** Plays the HLS playlist of a media item: its segments one after another. */
class HlsMediaSource private constructor(
    private val mediaItem: MediaItem,
    private val dataSourceFactory: DataSource.Factory,
    private val segmentSourceFactory: ProgressiveMediaSource.Factory,
) : CompositeMediaSource<Void?>() {

    private var loader: Loader? = null
    private var transferListener: TransferListener? = null
    private var childSource: MediaSource? = null
    private var playlistError: IOException? = null

    override fun getMediaItem(): MediaItem = mediaItem

    override fun prepareSourceInternal(mediaTransferListener: TransferListener?) {
        super.prepareSourceInternal(mediaTransferListener)
        transferListener = mediaTransferListener
        loader = Loader("HlsMediaSource")
        loadPlaylist(checkNotNull(mediaItem.localConfiguration) { "HLS media item without a URI" }.uri)
    }

    private fun loadPlaylist(uri: android.net.Uri) {
        val dataSource = dataSourceFactory.createDataSource()
        transferListener?.let { dataSource.addTransferListener(it) }
        val loadable = ParsingLoadable(dataSource, uri, C.DATA_TYPE_MANIFEST, HlsPlaylistParser())
        checkNotNull(loader).startLoading(loadable, playlistCallback, 3)
    }

    private val playlistCallback = object : Loader.Callback<ParsingLoadable<HlsPlaylist>> {
        override fun onLoadCompleted(loadable: ParsingLoadable<HlsPlaylist>, elapsedRealtimeMs: Long, loadDurationMs: Long) {
            val playlist = checkNotNull(loadable.result)
            when {
                playlist.segments.isNotEmpty() -> prepareSegments(playlist.segments)
                playlist.variants.isNotEmpty() -> loadPlaylist(playlist.variants.maxBy { it.bandwidth }.uri)
                else -> playlistError = ParserException.createForMalformedManifest("HLS playlist without segments", null)
            }
        }

        override fun onLoadCanceled(
            loadable: ParsingLoadable<HlsPlaylist>, elapsedRealtimeMs: Long, loadDurationMs: Long, released: Boolean
        ) = Unit

        override fun onLoadError(
            loadable: ParsingLoadable<HlsPlaylist>, elapsedRealtimeMs: Long, loadDurationMs: Long,
            error: IOException, errorCount: Int
        ): Loader.LoadErrorAction = Loader.DONT_RETRY_FATAL
    }

    private fun prepareSegments(segments: List<HlsPlaylist.Segment>) {
        val builder = ConcatenatingMediaSource2.Builder().setMediaItem(mediaItem)
        for (segment in segments) {
            val source = segmentSourceFactory.createMediaSource(MediaItem.fromUri(segment.uri))
            builder.add(source, if (segment.durationUs > 0) Util.usToMs(segment.durationUs) else C.TIME_UNSET)
        }
        val child = builder.build()
        childSource = child
        prepareChildSource(null, child)
    }

    override fun onChildSourceInfoRefreshed(childSourceId: Void?, mediaSource: MediaSource, newTimeline: Timeline) {
        refreshSourceInfo(newTimeline)
    }

    override fun maybeThrowSourceInfoRefreshError() {
        playlistError?.let { throw it }
        loader?.maybeThrowError()
        super.maybeThrowSourceInfoRefreshError()
    }

    override fun createPeriod(id: MediaSource.MediaPeriodId, allocator: Allocator, startPositionUs: Long): MediaPeriod =
        checkNotNull(childSource).createPeriod(id, allocator, startPositionUs)

    override fun releasePeriod(mediaPeriod: MediaPeriod) {
        checkNotNull(childSource).releasePeriod(mediaPeriod)
    }

    override fun releaseSourceInternal() {
        super.releaseSourceInternal()
        loader?.release()
        loader = null
        childSource = null
        playlistError = null
    }

    /** Makes HlsMediaSources that read their playlist and segments through [dataSourceFactory]. */
    class Factory(private val dataSourceFactory: DataSource.Factory) : MediaSource.Factory {
        private var drmSessionManagerProvider: DrmSessionManagerProvider? = null
        private var loadErrorHandlingPolicy: LoadErrorHandlingPolicy? = null

        override fun setDrmSessionManagerProvider(drmSessionManagerProvider: DrmSessionManagerProvider): Factory =
            apply { this.drmSessionManagerProvider = drmSessionManagerProvider }

        override fun setLoadErrorHandlingPolicy(loadErrorHandlingPolicy: LoadErrorHandlingPolicy): Factory =
            apply { this.loadErrorHandlingPolicy = loadErrorHandlingPolicy }

        override fun getSupportedTypes(): IntArray = intArrayOf(C.CONTENT_TYPE_HLS)

        override fun createMediaSource(mediaItem: MediaItem): HlsMediaSource {
            val segments = ProgressiveMediaSource.Factory(dataSourceFactory)
            drmSessionManagerProvider?.let { segments.setDrmSessionManagerProvider(it) }
            loadErrorHandlingPolicy?.let { segments.setLoadErrorHandlingPolicy(it) }
            return HlsMediaSource(mediaItem, dataSourceFactory, segments)
        }
    }
}
