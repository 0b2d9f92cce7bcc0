/*
 * Holds a shared RemoteCall that hands its task source to the zzdz client's zzy. It also holds a
 * static builder that fills an int array with a two-level lookup table for codes whose bits are
 * read lowest first.
 */
package location.api;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.location.zzdz;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class GetLocationAvailabilityCall implements RemoteCall {
   public static final GetLocationAvailabilityCall instance = new GetLocationAvailabilityCall();

   /**
    * Builds a two-level Huffman lookup table from code lengths. Each entry keeps the
    * code length in its high 16 bits and the symbol, or the offset of a sub-table,
    * in its low 16 bits.
    */
   public static void buildHuffmanTable(int tableOffset, int rootBits, int codeLengthsSize, int[] table, int[] codeLengths) {
      // count has 16 slots, so every code length must lie in 0..15.
      int[] sorted = new int[codeLengthsSize];
      int[] count = new int[16];
      int[] offset = new int[16];
      int symbol = 0;

      for (int i = 0; i < codeLengthsSize; ++i) {
         ++count[codeLengths[i]];
      }

      // offset[len] is where symbols of length len start in sorted; symbols of length 0 are
      // skipped.
      offset[1] = 0;
      for (int len = 1; len < 15; ++len) {
         offset[len + 1] = offset[len] + count[len];
      }

      // Symbols end up ordered by length and then by index, and offset[15] then equals the number
      // of symbols with a nonzero length.
      for (int i = 0; i < codeLengthsSize; ++i) {
         int codeLength = codeLengths[i];
         if (codeLength != 0) {
            sorted[offset[codeLength]++] = i;
         }
      }

      int tableSize = 1 << rootBits;
      // A single symbol: every root entry points to it.
      if (offset[15] == 1) {
         for (int key = 0; key < tableSize; ++key) {
            table[tableOffset + key] = sorted[0];
         }
         return;
      }

      // key is the next code, kept bit-reversed so that the first-read bit indexes lowest; step is
      // 2^len, the stride between copies of one code.
      int key = 0;
      int step = 2;
      // Codes that fit into the root table.
      for (int len = 1; len <= rootBits; ++len) {
         while (count[len] > 0) {
            int start = tableOffset + key;
            int entry = len << 16 | sorted[symbol];
            ++symbol;
            int index = tableSize;
            do {
               index -= step;
               table[start + index] = entry;
            } while (index > 0);

            // Reversed increment: clear the set high bits of the key, then set the first clear
            // one. For example, with rootBits 2 and lengths {1,2,2}, keys run 0, 1, 3 and the
            // table becomes [(1,0),(2,1),(1,0),(2,2)].
            int bit = 1 << (len - 1);
            while ((key & bit) != 0) {
               bit >>= 1;
            }
            key = (key & (bit - 1)) + bit;
            --count[len];
         }
         step <<= 1;
      }

      // Longer codes go into sub-tables linked from the root table.
      int mask = tableSize - 1;
      int low = -1;
      int currentOffset = tableOffset;
      step = 2;
      for (int len = rootBits + 1; len <= 15; ++len) {
         while (count[len] > 0) {
            // A new sub-table starts whenever the low rootBits of key change, and each sub-table
            // is laid out right after the previous block.
            int rootIndex = key & mask;
            if (rootIndex != low) {
               currentOffset += tableSize;
               // left counts the free slots at the current depth and doubles per extra bit until
               // the codes of this length and longer fill the sub-table.
               int left = 1 << (len - rootBits);
               int subLen = len;
               while (subLen < 15) {
                  left -= count[subLen];
                  if (left <= 0) {
                     break;
                  }
                  ++subLen;
                  left <<= 1;
               }
               int tableBits = subLen - rootBits;
               tableSize = 1 << tableBits;
               // The root slot stores the total bit count for this path and the sub-table's
               // distance from that slot.
               table[tableOffset + rootIndex] = (tableBits + rootBits) << 16 | (currentOffset - tableOffset - rootIndex);
            }

            // The key bits above the root choose the slot, and each entry stores only the bits
            // beyond the root.
            int start = currentOffset + (key >> rootBits);
            int entry = (len - rootBits) << 16 | sorted[symbol];
            ++symbol;
            int index = tableSize;
            do {
               index -= step;
               table[start + index] = entry;
            } while (index > 0);

            int bit = 1 << (len - 1);
            while ((key & bit) != 0) {
               bit >>= 1;
            }
            key = (key & (bit - 1)) + bit;
            --count[len];
            low = rootIndex;
         }
         step <<= 1;
      }
   }

   @Override
   public void accept(Object client, Object result) throws RemoteException {
      TaskCompletionSource source = (TaskCompletionSource)result;
      ((zzdz)client).zzy(source);
   }
}
