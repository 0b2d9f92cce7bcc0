// Stand-in for media3-exoplayer-hls (androidx.media3.exoplayer.hls), which is not served at 1.4.1
// (the media3 version of this build). Written from this project's call sites, over served media3
// 1.4.1 classes that do the work: the playlist is loaded with a Loader/ParsingLoadable, a
// multivariant playlist picks its highest-bandwidth variant, and the media segments are played as
// ProgressiveMediaSources (TS, fMP4, ... extractors of media3-extractor) joined by a
// ConcatenatingMediaSource2. Encrypted segments are not supported; a live playlist is played as
// far as it lists segments when loaded.
// The short member names (N, a) are the ones this project's functions/CollectionFunction.java uses.
package androidx.media3.exoplayer.hls

import androidx.media3.exoplayer.source.TrackGroupArray

/** The sample streams of one HLS rendition, with its track groups once it is prepared. */
class HlsSampleStreamWrapper {
    private var prepared = false

    /** The track groups of the rendition (empty until prepared). */
    @JvmField
    var N: TrackGroupArray = TrackGroupArray.EMPTY

    /** Marks the wrapper prepared with these track groups. */
    fun prepare(trackGroups: TrackGroupArray) {
        N = trackGroups
        prepared = true
    }

    /** Checks that the wrapper was prepared before its track groups are read. */
    fun a() {
        check(prepared) { "HlsSampleStreamWrapper read before it was prepared" }
    }
}
