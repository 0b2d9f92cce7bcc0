@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.focus

import androidx.compose.runtime.collection.mutableVectorOf
import androidx.compose.ui.focus.FocusTargetNode
import androidx.compose.ui.focus.isEligibleForFocusSearch
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.node.requireLayoutNode

internal val FocusNodeOrderComparator =
    Comparator<FocusTargetNode> { target1, target2 ->
        when {
            // If neither is eligible for focus search, they are equal.
            !target1.isEligibleForFocusSearch && !target2.isEligibleForFocusSearch -> 0

            // If only one is eligible for focus search, it is ordered before the ineligible one.
            target1.isEligibleForFocusSearch && !target2.isEligibleForFocusSearch -> -1
            !target1.isEligibleForFocusSearch && target2.isEligibleForFocusSearch -> 1

            // Find the common ancestor and then compare their order within the parent.
            else -> {
                var layoutNode1: LayoutNode? = target1.requireLayoutNode()
                var layoutNode2: LayoutNode? = target2.requireLayoutNode()
                // Both targets sit on the same layout node, so they tie.
                if (layoutNode1 == layoutNode2) {
                    return@Comparator 0
                }
                val firstParents = mutableVectorOf<LayoutNode>()
                while (layoutNode1 != null) {
                    // Inserting at index 0 builds each chain root-first, so equal indices mean
                    // equal depth.
                    firstParents.add(0, layoutNode1)
                    layoutNode1 = layoutNode1.parent
                }
                val secondParents = mutableVectorOf<LayoutNode>()
                while (layoutNode2 != null) {
                    secondParents.add(0, layoutNode2)
                    layoutNode2 = layoutNode2.parent
                }

                // Starting from the root, look at each pair of parents for the first mismatch.
                val smallestSize = minOf(firstParents.size - 1, secondParents.size - 1)
                // Stops at the shorter chain's end; e.g. chain sizes 3 and 5 compare indices 0..2.
                for (index in 0..smallestSize) {
                    if (firstParents[index] != secondParents[index]) {
                        // The first differing pair are siblings under the last shared ancestor, so
                        // placeOrder decides.
                        return@Comparator firstParents[index].placeOrder
                            .compareTo(secondParents[index].placeOrder)
                    }
                }
                // Reached when one layout node is an ancestor of the other, making its chain a
                // prefix.
                error("Could not find a common ancestor between the two FocusModifiers.")
            }
        }
    }
