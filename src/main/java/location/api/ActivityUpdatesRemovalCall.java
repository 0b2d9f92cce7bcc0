/*
 * Serves two roles through one Object field. As a RemoteCall, it sends a PendingIntent to zzp on a
 * zzg client and completes the task with null. As a Gson ObjectConstructor, it builds an empty
 * EnumSet from a parameterized type. Which role works depends on what the constructor received,
 * and calling the other role's method fails with ClassCastException.
 */
package location.api;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.location.zzaj;
import com.google.android.gms.internal.location.zzg;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.JsonIOException;
import com.google.gson.internal.ObjectConstructor;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.EnumSet;

public final class ActivityUpdatesRemovalCall implements RemoteCall, ObjectConstructor {

    // holds a PendingIntent for the remote call, or an EnumSet type for construct()
    public final Object pendingIntent;

    public ActivityUpdatesRemovalCall(Object pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    @Override
    public void accept(Object anyClient, Object taskCompletionSource) throws RemoteException {
        // The task is completed with null only after zzp returns; a RemoteException from zzp
        // leaves the task unset and propagates.
        TaskCompletionSource source = (TaskCompletionSource) taskCompletionSource;
        zzg gmsClient = (zzg) anyClient;
        Api api = zzaj.zzb;
        // remove activity updates
        gmsClient.zzp((PendingIntent) this.pendingIntent);
        source.setResult(null);
    }

    @Override
    public Object construct() {
        // Example: for the type EnumSet<TimeUnit>, the first type argument is TimeUnit.class, so
        // the result is an empty EnumSet of TimeUnit.
        Type type = (Type) this.pendingIntent;
        if (type instanceof ParameterizedType) {
            Type elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (elementType instanceof Class) {
                @SuppressWarnings("rawtypes")
                EnumSet noneOf = EnumSet.noneOf((Class) elementType);
                return noneOf;
            }
            // Reached when the first type argument is not a Class, such as a wildcard or a type
            // variable.
            throw new JsonIOException("Invalid EnumSet type: " + type.toString());
        }
        // Reached for a raw type that has no type arguments.
        throw new JsonIOException("Invalid EnumSet type: " + type.toString());
    }

}
