/*
 * Bridges a task to a blocking waiter. On completion, a successful LocationAvailability is stored
 * in the shared AtomicReference and the latch is then released.
 */
package location.api;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public final class LocationAvailabilityListener implements OnCompleteListener {
   public final AtomicReference resultRef;
   public final CountDownLatch latch;

   public LocationAvailabilityListener(AtomicReference resultRef, CountDownLatch latch) {
      this.resultRef = resultRef;
      this.latch = latch;
   }

   @Override
   public final void onComplete(Task task) {
      // On failure or cancellation the reference keeps its previous value.
      if(task.isSuccessful()) {
         LocationAvailability availability = (LocationAvailability)task.getResult();
         AtomicReference ref = this.resultRef;
         ref.set(availability);
      }

      // The latch is counted down on every completion, after any store, so a waiter sees the value
      // once it wakes.
      this.latch.countDown();
   }
}
