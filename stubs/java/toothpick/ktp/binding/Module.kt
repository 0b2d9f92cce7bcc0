// Stand-in for Toothpick KTP's binding DSL (toothpick.ktp.binding.module / bind), which is not
// served here. Written from this project's call sites: `module { ... }` builds a real
// toothpick.config.Module of the served toothpick-runtime 3.1.0, and the reified `bind<T>()`,
// `withName<A>()` / `withName(A::class.java)` and `toInstance(...)` write real bindings into it.
// Inside `module { }` both Module.bind(Class) and bind<T>() are reachable, with or without an
// import of toothpick.ktp.binding.bind.
package toothpick.ktp.binding

import toothpick.config.Binding
import toothpick.config.Module

/** Builds a module and runs [bindings] on it. */
fun module(bindings: KTPModule.() -> Unit): Module = KTPModule().apply(bindings)

/** The module `module { }` fills; adds the reified bind<T>() to toothpick's Module. */
class KTPModule : Module() {
    inline fun <reified T : Any> bind(): CanBeNamed<T> = CanBeNamed(bind(T::class.java))
}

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
