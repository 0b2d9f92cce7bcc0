/*
 * A replaceable ListenerHolder reference for zzdr, read and swapped under this object's lock.
 */
package location.api;

import androidx.annotation.GuardedBy;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.internal.location.zzdr;

public final class MutableListenerHolderRef implements zzdr {
   @GuardedBy("this")
   public ListenerHolder holder;

   public MutableListenerHolderRef(ListenerHolder holder) {
      this.holder = holder;
   }

   @Override
   public final synchronized ListenerHolder zza() {
      return this.holder;
   }

   @Override
   public final synchronized void zzb(ListenerHolder holder) {
      // Passing the current holder does nothing. A different holder causes clear to be called on
      // the old one before the swap.
      if(this.holder != holder) {
         this.holder.clear();
         this.holder = holder;
      }

   }

   /**
    * zzc has no body, so that signal changes nothing here.
    */
   @Override
   public final void zzc() {
   }
}
