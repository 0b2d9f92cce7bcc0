/*
 * Runs one of three deferred tasks chosen by kind. For kind 0, if the content capture manager is
 * enabled, it updates the view layout and passes the unmerged root semantics node with p to d and
 * b. It then reports text through c for nodes that are new or whose text changed, replaces the
 * snapshot, and clears q. Kind 1 calls d on a StreamVolumeManager. Any other kind calls w on the
 * session when g_2 reports it is not ready.
 */
package app.semantics.sync

import androidx.compose.ui.contentcapture.AndroidContentCaptureManager
import androidx.compose.ui.platform.SemanticsNodeCopy
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.media3.exoplayer.StreamVolumeManager
import androidx.media3.session.g
import app.firebase.ChannelFactory
import layout.ComposeViewHelper

class SemanticsSyncTask(val target: Any?, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val manager = target as AndroidContentCaptureManager
                if (manager.isEnabled()) {
                    val view = manager.a
                    ComposeViewHelper.updateLayout(view, false, 1, null)
                    manager.d(view.semanticsOwner.unmergedRootSemanticsNode, manager.p)
                    manager.b(view.semanticsOwner.unmergedRootSemanticsNode, manager.p)
                    val currentNodes = manager.currentSemanticsNodes
                    val previousNodes = manager.n
                    // Report text that is new or changed since the last snapshot.
                    currentNodes.forEachKey { id ->
                        val previous = previousNodes[id]
                        // Every id comes from forEachKey on this same map, so a missing entry
                        // throws instead of being skipped.
                        val semanticsNode = currentNodes[id]?.semanticsNode
                            ?: throw ChannelFactory.createException("no value for specified key")
                        if (previous == null) {
                            // A newly seen node reports its first text value once per Text entry;
                            // absent text reaches c as the string "null".
                            for (entry in semanticsNode.unmergedConfig) {
                                if (entry.key == SemanticsProperties.Text) {
                                    val text = semanticsNode.unmergedConfig.getOrNull(SemanticsProperties.Text)?.firstOrNull()
                                    manager.c(semanticsNode.id, text.toString())
                                }
                            }
                        } else {
                            for (entry in semanticsNode.unmergedConfig) {
                                if (entry.key == SemanticsProperties.Text) {
                                    val oldText = previous.unmergedConfig.getOrNull(SemanticsProperties.Text)?.firstOrNull()
                                    val newText = semanticsNode.unmergedConfig.getOrNull(SemanticsProperties.Text)?.firstOrNull()
                                    // Only the first text value is compared: old "Hi" and new
                                    // "Hello" report "Hello", while equal values report nothing.
                                    if (oldText != newText) {
                                        manager.c(semanticsNode.id, newText.toString())
                                    }
                                }
                            }
                        }
                    }
                    // Take a new snapshot of the current nodes.
                    previousNodes.clear()
                    // Each node is copied along with the whole current map, so the next run
                    // compares against this state.
                    manager.currentSemanticsNodes.forEach { id, bounds ->
                        previousNodes[id] = SemanticsNodeCopy(bounds.semanticsNode, manager.currentSemanticsNodes)
                    }
                    // The root copy replaces p, which the next run passes to d and b.
                    manager.p = SemanticsNodeCopy(view.semanticsOwner.unmergedRootSemanticsNode, manager.currentSemanticsNodes)
                    manager.q = false
                }
            }
            1 -> (target as StreamVolumeManager).d()
            else -> {
                val session = target as g
                if (!session.g_2.isSessionReady()) {
                    session.w()
                }
            }
        }
    }
}
