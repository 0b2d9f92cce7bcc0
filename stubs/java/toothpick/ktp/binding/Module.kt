// Stand-in for Toothpick KTP's binding DSL (toothpick.ktp.binding.module / bind), which is not
// served here. Written from this project's call sites: `module { ... }` builds a real
// toothpick.config.Module of the served toothpick-runtime 3.1.0, and the reified `bind<T>()`,
// `withName<A>()` / `withName(A::class.java)` and `toInstance(...)` write real bindings into it.
package toothpick.ktp.binding

import toothpick.config.Binding
import toothpick.config.Module

/** Builds a Module and runs [bindings] on it (Module.bind(Class) is reachable inside). */
fun module(bindings: Module.() -> Unit): Module = Module().apply(bindings)

/** Starts a binding of T, as Module.bind(T::class.java) does. */
inline fun <reified T : Any> Module.bind(): CanBeNamed<T> = CanBeNamed(bind(T::class.java))

/** A binding of T that may still get a name. */
class CanBeNamed<T : Any>(private val delegate: Binding<T>.CanBeNamed) {

    /** Names the binding by a @Qualifier annotation class. */
    fun withName(name: Class<out Annotation>): CanBeBound<T> = CanBeBound(delegate.withName(name))

    inline fun <reified A : Annotation> withName(): CanBeBound<T> = withName(A::class.java)

    /** Binds T to this very instance. */
    fun toInstance(instance: T) {
        delegate.toInstance(instance)
    }
}

/** A (named) binding of T that still needs its target. */
class CanBeBound<T : Any>(private val delegate: Binding<T>.CanBeBound) {

    /** Binds T to this very instance. */
    fun toInstance(instance: T) {
        delegate.toInstance(instance)
    }
}
