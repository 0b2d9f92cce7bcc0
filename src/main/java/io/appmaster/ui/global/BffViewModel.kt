package io.appmaster.ui.global

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.appmaster.sdk.base.IScreenMerger
import io.appmaster.sdk.entity.AppMigrationInfo
import io.appmaster.sdk.entity.BffAppVersion
import io.appmaster.sdk.entity.BffServerRequestData
import io.appmaster.sdk.entity.screen.BffScreenWrapper
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.params.BffNavigateActionParams
import io.appmaster.sdk.model.interactor.base.IAppInteractor
import io.appmaster.sdk.model.interactor.base.IPreferenceInteractor
import io.appmaster.sdk.model.interactor.base.IScreenInteractor
import io.appmaster.sdk.model.interactor.base.IServerRequestInteractor
import io.appmaster.ui.app.ErrorHandler
import io.appmaster.ui.app.implementActions
import io.appmaster.ui.core.LocalCiceroneHolder
import io.appmaster.ui.di.ScreenData
import io.appmaster.ui.di.ScreenName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.json.Json
import toothpick.ktp.delegate.EagerDelegateProvider
import toothpick.ktp.delegate.LazyDelegateProvider

/**
 * Abstract base for screen view models. Every property below comes from a Toothpick delegate, so
 * the instance must be injected into a scope that binds these types before any of them is read.
 */
abstract class BffViewModel : ViewModel() {

    protected var scrollStateValue: Int = 0

    /**
     * Eager delegates are filled in when the view model is injected. The lazy ones below resolve
     * on first access.
     */
    private val appInteractor by EagerDelegateProvider(IAppInteractor::class.java)
    val screenInteractor by EagerDelegateProvider(IScreenInteractor::class.java)
    private val preferenceInteractor by EagerDelegateProvider(IPreferenceInteractor::class.java)
    private val serverRequestInteractor by EagerDelegateProvider(IServerRequestInteractor::class.java)
    /**
     * Both are String bindings told apart only by the ScreenData and ScreenName qualifiers, so
     * swapping a qualifier swaps the values.
     */
    private val screenData by LazyDelegateProvider(String::class.java, ScreenData::class.java)
    val screenName by LazyDelegateProvider(String::class.java, ScreenName::class.java)

    val ciceroneHolder by EagerDelegateProvider(LocalCiceroneHolder::class.java)
    private val errorHandler by EagerDelegateProvider(ErrorHandler::class.java)
    val eventBus by EagerDelegateProvider(EventBus::class.java)
    val screenMerger by EagerDelegateProvider(IScreenMerger::class.java)
    protected val json by EagerDelegateProvider(Json::class.java)

    val deferredActions = ArrayList<Runnable?>()

    val activeFragment = mutableStateOf(true)

    var data: BffScreenWrapper? = null
    var model: BffScreenWrapper? = null

    protected var bps: List<String> = emptyList()
    var navigationContinued: Boolean = false
    protected var screenKey: String = ""

    var pendingAction: BffAction? = null
    var navigateParams: BffNavigateActionParams? = null

    /**
     * Typed as read-only, so updates assign a new map rather than mutating this one.
     */
    var queryParams: Map<String, String> = mutableMapOf()

    val backgroundColorLiveData = mutableStateOf("")
    val errorMessage: MutableState<String> = mutableStateOf("")

    protected val isRefreshing: MutableState<Boolean> = mutableStateOf(false)
    /**
     * A StateFlow drops a value equal to the current one, so it must go back to false before
     * another true is seen.
     */
    val onBackPressed = MutableStateFlow(false)
    val videoFullScreen: MutableState<Boolean> = mutableStateOf(false)
    var fullScreenVideoWidgetKey: String = ""

    val keyFlags = HashMap<String, Boolean>()

    /**
     * Work launched here is cancelled when the view model is cleared.
     */
    protected val coroutineScope: CoroutineScope = viewModelScope

    /**
     * Keeps insertion order when iterated.
     */
    val keyedValues = LinkedHashMap<String, Any?>()
    val queuedItems = ArrayList<Any?>()
    val jobs = HashMap<String, Job>()

    var requestKey: String = ""
    var requestValue: String = ""
    var serverRequestData: BffServerRequestData = BffServerRequestData()

    protected var appMigrationInfo: AppMigrationInfo? = null

    private val loadingImageUrls = mutableMapOf<String, Boolean>()

    var appInfoLoaded: Boolean = false

    protected var appVersion: BffAppVersion? = null
    protected var newAppVersion: BffAppVersion? = null

    var audioPlayerKey = ""

    private fun handleSetWidgetProperty(action: BffAction) {
        implementActions(action, { }, this)
    }

    private fun handleUpdateWidget(action: BffAction) {
        implementActions(action, { }, this)
    }
}
