/*
 * Loads a URL into an ExoPlayer and prepares it, so callers only need to start playback.
 */
package io.appmaster.ui.util

import android.content.Context
import android.net.Uri

import androidx.annotation.OptIn
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource

@OptIn(UnstableApi::class)
fun ExoPlayer.setSource(context: Context, url: String) {
    val dataSourceFactory = DefaultDataSource.Factory(context)
    // This is a plain suffix match. A URL ending in m3u8 or m3u uses the HLS source; anything
    // else, including a playlist URL followed by a query string such as ?token=x, goes to the
    // progressive source.
    val mediaSourceFactory = if (url.endsWith("m3u8") || url.endsWith("m3u")) {
        HlsMediaSource.Factory(dataSourceFactory)
    } else {
        ProgressiveMediaSource.Factory(dataSourceFactory)
    }
    val mediaItem = MediaItem.fromUri(Uri.parse(url))
    val mediaSource = mediaSourceFactory.createMediaSource(mediaItem)
    setMediaSource(mediaSource)
    prepare()
}
