package app.net;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import javax.annotation.Nullable;

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;

public final class MethodHandleInvoker {

    @Nullable
    public static java.lang.reflect.Constructor<MethodHandles.Lookup> lookupConstructor;

    @IgnoreJRERequirement
    @Nullable
    public static Object invokeDefault(Method method, Class<?> cls, Object proxy, @Nullable Object[] args) throws Throwable {
        // Lazy cache without a lock; concurrent first calls may each look up the constructor, and
        // any of the results can be stored.
        Constructor<MethodHandles.Lookup> constructor = lookupConstructor;
        if (constructor == null) {
            // Uses the private (Class, int) constructor of Lookup; setAccessible can throw where
            // reflective access is restricted.
            constructor = MethodHandles.Lookup.class.getDeclaredConstructor(Class.class, Integer.TYPE);
            constructor.setAccessible(true);
            lookupConstructor = constructor;
        }
        // -1 has every bit set, so the lookup gets every access mode and unreflectSpecial can call
        // cls's own method body on proxy.
        return constructor.newInstance(cls, -1).unreflectSpecial(method, cls).bindTo(proxy).invokeWithArguments(args);
    }

}
