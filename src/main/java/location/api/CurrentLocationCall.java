/*
 * One class serves two unrelated uses, and which one applies depends on the constructor that ran.
 * The first constructor stores a current-location request and a cancellation token; accept then
 * passes them, with the task source, to the location client's zzr. The second constructor builds a
 * cache from discriminator to class out of codec class models and keeps a set of package names.
 * findClass then resolves a discriminator through the cache, then as a full class name, then under
 * each package. Calling findClass on an object from the first constructor, or accept on one from
 * the second, fails with ClassCastException at the casts.
 */
package location.api;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.location.zzbi;
import com.google.android.gms.internal.location.zzdz;
import com.google.android.gms.location.CurrentLocationRequest;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bson.codecs.configuration.CodecConfigurationException;
import org.bson.codecs.pojo.ClassModel;

public final class CurrentLocationCall implements RemoteCall
{
    /**
     * Holds either the CurrentLocationRequest or a ConcurrentHashMap from discriminator String to
     * Class, depending on the constructor.
     */
    public final Object requestOrClassCache;
    /**
     * Holds either the CancellationToken or the Set of package prefixes that findClass searches.
     */
    public final Object tokenOrPackages;
    
    public CurrentLocationCall(final CurrentLocationRequest currentLocationRequest, final CancellationToken cancellationToken) {
        super();
        this.requestOrClassCache = currentLocationRequest;
        this.tokenOrPackages = cancellationToken;
    }
    
    public CurrentLocationCall(final HashMap hashMap, final HashSet packages) {
        super();
        this.requestOrClassCache = new ConcurrentHashMap();
    
        for (final ClassModel classModel : (Collection<ClassModel>)hashMap.values()) {
            // Only models with a non-null discriminator are cached. ConcurrentHashMap rejects null
            // keys, and a model without a discriminator could not be looked up by one anyway.
            if (classModel.getDiscriminator() != null) {
                ((ConcurrentHashMap)this.requestOrClassCache).put(classModel.getDiscriminator(), classModel.getType());
            }
        }
    
        // The set is stored by reference, so later changes to it affect lookups that miss the
        // cache.
        this.tokenOrPackages = packages;
    }
    
    public Class findClass(final String discriminator) {
        // A hit returns at once. This includes classes stored by earlier successful lookups.
        if (((ConcurrentHashMap)this.requestOrClassCache).containsKey(discriminator)) {
            return (Class)((ConcurrentHashMap)this.requestOrClassCache).get(discriminator);
        }
        Class<?> found = null;
        try {
            // The discriminator is first tried as a fully qualified name; on failure, found stays
            // null.
            found = Class.forName(discriminator);
        }
        catch (ClassNotFoundException ex) {}
        Class<?> candidate;
        if (found == null) {
            // try the discriminator as a simple name in each known package
            final Iterator<String> iterator = ((Set<String>)this.tokenOrPackages).iterator();
            // Each pass tries one package. The loop ends with candidate holding the first class
            // found, or null when the packages run out. HashSet iteration order is unspecified, so
            // when two packages hold the same simple name, either one may win.
            while (true) {
                candidate = found;
                if (!iterator.hasNext()) {
                    break;
                }
                // For example, discriminator Cat with package pets.model tries the class
                // pets.model.Cat.
                final String qualifiedName = text.StringConcat.concat(iterator.next(), ".", discriminator);
                candidate = found;
                try {
                    candidate = Class.forName(qualifiedName);
                }
                catch (ClassNotFoundException ignored) {
                    candidate = found;
                }
                if (candidate != null) {
                    break;
                }
                found = candidate;
            }
        }
        else {
            candidate = found;
        }
        // A resolved class is cached, so the next lookup of the same discriminator skips
        // Class.forName. Misses are not cached, so an unknown name is searched again on every
        // call.
        if (candidate != null) {
            ((ConcurrentHashMap)this.requestOrClassCache).put(discriminator, candidate);
            return candidate;
        }
        // The discriminator matched nothing in the cache, as a full name, or under any package, so
        // a CodecConfigurationException names it.
        throw new CodecConfigurationException(android.support.v4.media.k_2.a("A class could not be found for the discriminator: '", discriminator, "'."));
    }
    
    /** @noinspection unchecked*/
    @Override
    public void accept(final Object client, final Object source) throws RemoteException {
        final TaskCompletionSource taskCompletionSource = (TaskCompletionSource)source;
        final zzdz locationClient = (zzdz)client;
        final Api.ClientKey clientKey = zzbi.a;
        // Only valid for an object from the first constructor. This passes the stored request and
        // token, plus the task source, to the location client; nothing here completes the task
        // itself.
        locationClient.zzr((CurrentLocationRequest)this.requestOrClassCache, (CancellationToken)this.tokenOrPackages, taskCompletionSource);
    }
}
