/*
 * Completes a value-less task from geofence replies. Each of zzb, zzc and zzd maps its integer
 * code through GeofenceStatusCodes.zza into a Status and ignores the ids or PendingIntent passed
 * with it.
 */
package location.api;

import android.app.PendingIntent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.internal.location.zzs;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class GeofenceStatusCallback extends zzs {
   public final TaskCompletionSource taskSource;

   public GeofenceStatusCallback(TaskCompletionSource source) {
      this.taskSource = source;
   }

   @Override
   public final void zzb(int statusCode, String[] geofenceIds) {
      // A success status completes the task with null; any other mapped status fails it with an
      // ApiException carrying that status.
      TaskUtil.setResultOrApiException(new Status(GeofenceStatusCodes.zza(statusCode)), this.taskSource);
   }

   @Override
   public final void zzc(int statusCode, String[] geofenceIds) {
      TaskUtil.setResultOrApiException(new Status(GeofenceStatusCodes.zza(statusCode)), this.taskSource);
   }

   @Override
   public final void zzd(int statusCode, PendingIntent intent) {
      TaskUtil.setResultOrApiException(new Status(GeofenceStatusCodes.zza(statusCode)), this.taskSource);
   }
}
