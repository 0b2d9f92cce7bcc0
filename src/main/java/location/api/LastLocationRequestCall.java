/*
 * Holds either a LastLocationRequest or a codec cache in one Object field, depending on which
 * constructor was used. With a request, accept passes it and the task source to zzq on the
 * location client. With the no-argument constructor, getCodec looks classes up in a
 * ConcurrentHashMap of optional codecs. Calling the method for the other role fails with
 * ClassCastException.
 */
package location.api;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.location.zzbi;
import com.google.android.gms.internal.location.zzdz;
import com.google.android.gms.location.LastLocationRequest;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.ConcurrentHashMap;

import org.bson.codecs.Codec;
import org.bson.codecs.configuration.CodecConfigurationException;
import org.bson.internal.Optional;

public final class LastLocationRequestCall implements RemoteCall {

    // holds a LastLocationRequest, or a codec cache when created without arguments
    public final Object lastLocationRequest;

    public LastLocationRequestCall(LastLocationRequest lastLocationRequest) {
        this.lastLocationRequest = lastLocationRequest;
    }

    public Codec getCodec(Class type) {
        final ConcurrentHashMap<Class<?>, Optional<Codec<?>>> codecCache =
                ((ConcurrentHashMap<Class<?>, Optional<Codec<?>>>) lastLocationRequest);
        // A codec is returned only if the class has an entry and that entry is non-empty; an
        // unknown class and an empty Optional both reach the same exception.
        if (codecCache.containsKey(type)) {
            Optional<Codec<?>> optionalCodec = codecCache.get(type);
            if (!optionalCodec.isEmpty()) {
                return optionalCodec.get();
            }
        }
        // Throws CodecConfigurationException built from the requested class.
        throw new CodecConfigurationException(androidx.compose.ui.platform.a0_2.b("Can't find a codec for ", type, "."));
    }

    @Override
    public final void accept(Object anyClient, Object taskCompletionSource) throws RemoteException {
        zzdz gmsClient = (zzdz) anyClient;
        TaskCompletionSource source = (TaskCompletionSource) taskCompletionSource;
        Api.ClientKey key = zzbi.a;
        // request last location from provider
        gmsClient.zzq((LastLocationRequest) lastLocationRequest, source);
    }

    public LastLocationRequestCall() {
        // Starts with an empty concurrent map for the codec lookup role.
        this.lastLocationRequest = new ConcurrentHashMap<>();
    }

}
