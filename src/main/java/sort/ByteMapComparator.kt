package sort

import java.util.Comparator
import kotlin.jvm.internal.Ref

class ByteMapComparator(val byteMap: Ref.ObjectRef<Map<ByteArray, ByteArray>>) : Comparator<ByteArray> {

    // Orders by key length first, then by the length of the mapped value.
    override fun compare(first: ByteArray, second: ByteArray): Int {
        // Both lookups run before any length check, so each argument must be a key of byteMap or a
        // NullPointerException is thrown.
        val firstValueSize = byteMap.element[first]!!.size
        val secondValueSize = byteMap.element[second]!!.size

        if (first.size > second.size) { return 1 }
        if (first.size < second.size) { return -1 }

        if (firstValueSize > secondValueSize) { return 1 }
        if (firstValueSize < secondValueSize) { return -1 }

        return 0
    }

}
