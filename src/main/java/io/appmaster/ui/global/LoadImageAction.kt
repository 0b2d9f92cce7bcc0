package io.appmaster.ui.global

import android.util.Log
import io.appmaster.sdk.utils.ByteArrayCacheManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class LoadImageAction(val byteArray: ByteArray?, val viewModel: BffViewModel, val bytesKey: String, val url: String): () -> Unit {
    override fun invoke() {
    // A null byte array clears the pending url so it can be requested again. The bytes are cached
    // before reloading so the widgets find them.
    byteArray?.let { bytes ->
        viewModel.coroutineScope.launch(Dispatchers.IO) {
            Log.d("LOGS", "----> LoadImage: bytesKey=${bytesKey}, byteArray=${bytes.size}")
            ByteArrayCacheManager.cacheByteArray(bytesKey, bytes, true)
            viewModel.loadingImageUrls.get(url)?.let {
                for (key in it){
                    viewModel.reloadWidget(key)
                }
            }
            // Removed after reloading, so the waiting widgets are reloaded only once.
            viewModel.loadingImageUrls.remove(url)
        }
    } ?: viewModel.loadingImageUrls.remove(url)
}}
