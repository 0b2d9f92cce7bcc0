/*
 * Carries one DeviceOrientation reading to each listener that ListenerHolder passes to
 * notifyListener.
 */
package location.api;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.location.DeviceOrientation;
import com.google.android.gms.location.DeviceOrientationListener;

public final class DeviceOrientationNotifier implements ListenerHolder.Notifier {
   public final DeviceOrientation orientation;

   public DeviceOrientationNotifier(DeviceOrientation orientation) {
      this.orientation = orientation;
   }

   /**
    * The listener must be a DeviceOrientationListener, or the cast throws ClassCastException.
    */
   @Override
   public final void notifyListener(Object listener) {
      ((DeviceOrientationListener)listener).onDeviceOrientationChanged(this.orientation);
   }

   /**
    * A failed notification is ignored.
    */
   @Override
   public final void onNotifyListenerFailed() {
   }
}
