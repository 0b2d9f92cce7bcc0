// Stand-in for Smoothie's ViewModel support (toothpick.smoothie.viewmodel: ViewModelUtil,
// installViewModelBinding, closeOnViewModelCleared), which is not served here. Written from this
// project's call sites, over the served toothpick-runtime 3.1.0 and lifecycle 2.8.7:
// - installViewModelBinding binds the view model class in the scope to a provider that returns the
//   owner's view model (ViewModelProvider), so it survives configuration changes; a view model the
//   provider has to create is built in the scope (its toothpick factory when there is one, else its
//   no-argument constructor) and then injected with that scope;
// - closeOnViewModelCleared closes the scope when the owner's ViewModelStore is cleared.
package toothpick.smoothie.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import javax.inject.Provider
import toothpick.Scope
import toothpick.Toothpick
import toothpick.config.Module
import toothpick.locators.FactoryLocator
import toothpick.locators.NoFactoryFoundException

object ViewModelUtil {

    /**
     * Binds [viewModelClass] in [scope] to the view model of [owner]. With a null [factory], a
     * missing view model is created in [scope] and injected with it.
     */
    @JvmStatic
    fun <T : ViewModel> installViewModelBinding(
        scope: Scope,
        owner: ViewModelStoreOwner,
        viewModelClass: Class<T>,
        factory: ViewModelProvider.Factory?
    ) {
        val module = Module()
        module.bind(viewModelClass)
            .toProviderInstance(OwnerViewModelProvider(owner, viewModelClass, factory ?: ScopedViewModelFactory(scope)))
        scope.installModules(module)
    }
}

/** Kotlin form of [ViewModelUtil.installViewModelBinding]; returns this scope. */
inline fun <reified T : ViewModel> Scope.installViewModelBinding(owner: ViewModelStoreOwner): Scope {
    ViewModelUtil.installViewModelBinding(this, owner, T::class.java, null)
    return this
}

/** Closes this scope when [owner]'s view models are cleared; returns this scope. */
fun Scope.closeOnViewModelCleared(owner: ViewModelStoreOwner): Scope {
    val closer = ViewModelProvider(owner, ScopeCloser.Factory)[ScopeCloser.KEY_PREFIX + name, ScopeCloser::class.java]
    closer.scopeName = name
    return this
}

private class OwnerViewModelProvider<T : ViewModel>(
    private val owner: ViewModelStoreOwner,
    private val viewModelClass: Class<T>,
    private val factory: ViewModelProvider.Factory
) : Provider<T> {
    override fun get(): T = ViewModelProvider(owner, factory)[viewModelClass]
}

private class ScopedViewModelFactory(private val scope: Scope) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val viewModel = try {
            FactoryLocator.getFactory(modelClass).createInstance(scope)
        } catch (e: NoFactoryFoundException) {
            modelClass.getDeclaredConstructor().newInstance()
        }
        scope.inject(viewModel)
        return viewModel
    }
}

/** Lives in the owner's ViewModelStore and closes the scope when the store is cleared. */
internal class ScopeCloser : ViewModel() {
    var scopeName: Any? = null

    override fun onCleared() {
        scopeName?.let { Toothpick.closeScope(it) }
    }

    companion object {
        const val KEY_PREFIX = "toothpick.smoothie.viewmodel.ScopeCloser:"

        val Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = ScopeCloser() as T
        }
    }
}
