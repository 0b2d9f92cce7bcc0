/*
 * Fills the logcat LazyColumn with the view model's entries whose type is in typeFilter, keyed by
 * hash, then appends a spacer item.
 */
package io.appmaster.ui.core

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.appmaster.sdk.entity.trigger.params.BffWriteLogActionParams
import io.appmaster.sdk.entity.trigger.params.BffWriteLogType

class LogcatListContent(
    private val application: CoreApplication,
    private val typeFilter: SnapshotStateList<BffWriteLogType>,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The filter runs on every invocation. An empty typeFilter yields no entries, which leaves
        // only the trailing spacer.
        val items = application.viewModel.logcatList.filter { it.type in typeFilter }
        // LazyColumn keys must be unique, so no two visible entries may share a hash.
        scope.items(
            items.size,
            key = ItemsDefaultTransform({ LogHashSelector.HASH_SELECTOR(it as BffWriteLogActionParams) }, items),
            contentType = ItemsDefaultNullableTransform(ItemsDefaultKey, items),
            itemContent = { index -> ItemsDefaultContent(items)(this, index) }
        )
        scope.item {
            with(ItemSpacerLambda) { invoke() }
        }
    }
}
