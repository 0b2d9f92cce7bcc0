// Stand-in for media3-exoplayer-hls (androidx.media3.exoplayer.hls), which is not served at 1.4.1
// (the media3 version of this build). Written from this project's call sites, over served media3
// 1.4.1 classes that do the work: the playlist is loaded with a Loader/ParsingLoadable, a
// multivariant playlist picks its highest-bandwidth variant, and the media segments are played as
// ProgressiveMediaSources (TS, fMP4, ... extractors of media3-extractor) joined by a
// ConcatenatingMediaSource2. Encrypted segments are not supported; a live playlist is played as
// far as it lists segments when loaded.
package androidx.media3.exoplayer.hls

import android.net.Uri
import androidx.media3.common.ParserException
import androidx.media3.common.util.UriUtil
import androidx.media3.exoplayer.upstream.ParsingLoadable
import java.io.InputStream

/** A parsed playlist: the variants of a multivariant playlist, or the segments of a media one. */
internal class HlsPlaylist(val variants: List<Variant>, val segments: List<Segment>) {
    class Variant(val uri: Uri, val bandwidth: Long)
    class Segment(val uri: Uri, val durationUs: Long)
}

/** Reads an M3U8 playlist; relative URIs are resolved against the playlist's own URI. */
internal class HlsPlaylistParser : ParsingLoadable.Parser<HlsPlaylist> {

    override fun parse(uri: Uri, inputStream: InputStream): HlsPlaylist {
        val lines = inputStream.bufferedReader().readLines().map { it.trim() }.filter { it.isNotEmpty() }
        if (lines.firstOrNull() != "#EXTM3U") {
            throw ParserException.createForMalformedManifest("Input does not start with the #EXTM3U header", null)
        }
        val base = uri.toString()
        val variants = ArrayList<HlsPlaylist.Variant>()
        val segments = ArrayList<HlsPlaylist.Segment>()
        var pendingBandwidth: Long? = null
        var pendingDurationUs: Long? = null
        for (line in lines.drop(1)) {
            when {
                line.startsWith("#EXT-X-STREAM-INF:") ->
                    pendingBandwidth = BANDWIDTH.find(line)?.groupValues?.get(1)?.toLongOrNull() ?: 0L
                line.startsWith("#EXTINF:") ->
                    pendingDurationUs = line.removePrefix("#EXTINF:").substringBefore(',').trim()
                        .toDoubleOrNull()?.let { (it * 1_000_000).toLong() } ?: 0L
                line.startsWith("#EXT-X-KEY:") && !line.contains("METHOD=NONE") ->
                    throw ParserException.createForManifestWithUnsupportedFeature(
                        "Encrypted HLS segments are not supported", null
                    )
                line.startsWith("#") -> Unit
                pendingBandwidth != null -> {
                    variants.add(HlsPlaylist.Variant(UriUtil.resolveToUri(base, line), pendingBandwidth))
                    pendingBandwidth = null
                }
                else -> {
                    segments.add(HlsPlaylist.Segment(UriUtil.resolveToUri(base, line), pendingDurationUs ?: 0L))
                    pendingDurationUs = null
                }
            }
        }
        return HlsPlaylist(variants, segments)
    }

    private companion object {
        val BANDWIDTH = Regex("""(?:^|[:,])BANDWIDTH=(\d+)""")
    }
}
