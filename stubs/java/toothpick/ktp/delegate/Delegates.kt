// Stand-in for Toothpick KTP's property delegates (toothpick.ktp.delegate: inject(), lazy(),
// EagerDelegateProvider, LazyDelegateProvider, InjectDelegate), which are not served here.
// Written from this project's call sites, over the served toothpick-runtime 3.1.0:
// - a delegate is registered for its owner object when the property is created (provideDelegate);
// - when that owner is injected through toothpick (Scope.inject / Toothpick.inject), each of its
//   delegates is filled from that scope: eager ones take scope.getInstance(...) at once, lazy
//   ones keep scope.getLazy(...) and resolve it on first read;
// - reading a delegate before its owner was injected throws IllegalStateException.
package toothpick.ktp.delegate

import java.lang.ref.WeakReference
import kotlin.reflect.KClass
import kotlin.reflect.KProperty
import toothpick.Injector
import toothpick.Lazy
import toothpick.Scope
import toothpick.Toothpick

/** Property delegate filled when the object that holds it is injected. */
abstract class InjectDelegate<T : Any> internal constructor(
    protected val clz: Class<T>,
    protected val name: String?
) {
    internal abstract fun onEntryPointInjected(scope: Scope)

    abstract operator fun getValue(thisRef: Any, property: KProperty<*>): T
}

private class EagerDelegate<T : Any>(clz: Class<T>, name: String?) : InjectDelegate<T>(clz, name) {
    @Volatile
    private var instance: T? = null

    override fun onEntryPointInjected(scope: Scope) {
        instance = if (name == null) scope.getInstance(clz) else scope.getInstance(clz, name)
    }

    override fun getValue(thisRef: Any, property: KProperty<*>): T =
        instance ?: throw IllegalStateException(
            "${property.name} of ${thisRef.javaClass.name} is read before that object was injected"
        )
}

private class LazyDelegate<T : Any>(clz: Class<T>, name: String?) : InjectDelegate<T>(clz, name) {
    @Volatile
    private var lazy: Lazy<T>? = null

    override fun onEntryPointInjected(scope: Scope) {
        lazy = if (name == null) scope.getLazy(clz) else scope.getLazy(clz, name)
    }

    override fun getValue(thisRef: Any, property: KProperty<*>): T =
        (lazy ?: throw IllegalStateException(
            "${property.name} of ${thisRef.javaClass.name} is read before that object was injected"
        )).get()
}

/** `by EagerDelegateProvider(X::class.java)`: the instance is taken when the owner is injected. */
class EagerDelegateProvider<T : Any>(private val clz: Class<T>) {
    operator fun provideDelegate(thisRef: Any, property: KProperty<*>): InjectDelegate<T> =
        EagerDelegate(clz, null).also { DelegateNotifier.register(thisRef, it) }
}

/**
 * `by LazyDelegateProvider(X::class.java, Qualifier::class.java)`: the binding of X named by the
 * qualifier annotation is looked up on first read, in the scope the owner was injected with.
 */
class LazyDelegateProvider<T : Any>(
    private val clz: Class<T>,
    private val name: Class<out Annotation>
) {
    operator fun provideDelegate(thisRef: Any, property: KProperty<*>): InjectDelegate<T> =
        LazyDelegate(clz, name.canonicalName).also { DelegateNotifier.register(thisRef, it) }
}

/** `by inject()`: eager injection of the property's type. */
inline fun <reified T : Any> inject(): EagerDelegateProvider<T> = EagerDelegateProvider(T::class.java)

/** `by lazy(Qualifier::class)`: lazy injection of the property's type under that name. */
inline fun <reified T : Any> lazy(name: KClass<out Annotation>): LazyDelegateProvider<T> =
    LazyDelegateProvider(T::class.java, name.java)

/**
 * Keeps the delegates of each owner (held weakly) and fills them when toothpick injects the
 * owner. It wraps toothpick's injector, so every Scope.inject(owner) / Toothpick.inject(owner,
 * scope) does the member injection of the runtime first and then fills the delegates.
 */
internal object DelegateNotifier {

    private class Entry(owner: Any, val delegate: InjectDelegate<*>) {
        val owner = WeakReference(owner)
    }

    /** Entries by System.identityHashCode of their owner. */
    private val entries = HashMap<Int, MutableList<Entry>>()
    private var registrations = 0

    init {
        installHook()
    }

    @Synchronized
    fun installHook() {
        val field = Toothpick::class.java.getDeclaredField("injector")
        field.isAccessible = true
        val current = field.get(null) as Injector
        if (current !is DelegateInjector) {
            field.set(null, DelegateInjector(current))
        }
    }

    @Synchronized
    fun register(owner: Any, delegate: InjectDelegate<*>) {
        val key = System.identityHashCode(owner)
        val list = entries.getOrPut(key) { ArrayList() }
        list.removeAll { it.owner.get() == null }
        list.add(Entry(owner, delegate))
        // Entries of owners that were collected are dropped from time to time.
        if (++registrations % 256 == 0) prune()
    }

    fun notifyInjected(owner: Any, scope: Scope) {
        val delegates = synchronized(this) {
            entries[System.identityHashCode(owner)]
                ?.filter { it.owner.get() === owner }
                ?.map { it.delegate }
                .orEmpty()
        }
        delegates.forEach { it.onEntryPointInjected(scope) }
    }

    private fun prune() {
        val iterator = entries.values.iterator()
        while (iterator.hasNext()) {
            val list = iterator.next()
            list.removeAll { it.owner.get() == null }
            if (list.isEmpty()) iterator.remove()
        }
    }

    private class DelegateInjector(private val inner: Injector) : Injector {
        override fun <T> inject(obj: T, scope: Scope) {
            inner.inject(obj, scope)
            if (obj != null) DelegateNotifier.notifyInjected(obj, scope)
        }
    }
}
