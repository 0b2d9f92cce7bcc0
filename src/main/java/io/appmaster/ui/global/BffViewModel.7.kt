package io.appmaster.ui.global

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.focus.FocusRequester
import androidx.lifecycle.ViewModel
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.base.toBffInitialWidgetData
import io.appmaster.sdk.entity.BffAppVersion
import io.appmaster.sdk.entity.BffEnum
import io.appmaster.sdk.entity.BffServerRequestData
import io.appmaster.sdk.entity.bps.companents.BpsInputValidateStatus
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.screen.BffScreen
import io.appmaster.sdk.entity.screen.BffScreenWrapper
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.trigger.params.BffCenterAtActionParams
import io.appmaster.sdk.entity.trigger.params.BffNavigateActionParams
import io.appmaster.sdk.entity.trigger.params.BffToastActionParams
import io.appmaster.sdk.entity.widget.BffMultiSelect
import io.appmaster.sdk.entity.widget.BffSelect
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.sdk.util.removeSymbols
import io.appmaster.ui.app.sendActionToCoreApp
import io.appmaster.ui.app.toBytesKey
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.component.ListWidgetRenderData
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.state.TextFieldState
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import toothpick.ktp.delegate.InjectDelegate

abstract class BffViewModel : ViewModel() {

  val screenInteractor: InjectDelegate<*>
  val coroutineScope: CoroutineScope
  val onBackPressed: MutableStateFlow<Boolean>
  val videoFullScreen: MutableState<Boolean>

  var scrollStateValue: Int = 0
  var model: BffScreenWrapper? = null
  var data: BffScreenWrapper? = null

  var fullScreenVideoWidgetKey: String

  var disableBackButton: Boolean = false
  var newAppVersion: BffAppVersion? = null

  var focusedWidgetKey: String
  var screenKey: String

  var queryParams: Map<String, String>
  var serverRequestData: BffServerRequestData
  private var pendingAction: BffAction? = null
  private var navigateParams: BffNavigateActionParams? = null
  var navigationContinued: Boolean = false

  fun setCenterAlActionParams(widgetKey: String, value: BffCenterAtActionParams) {
    getBffWidget(widgetKey)?.mapCenterAtActionParams?.value = value
  }

  fun setOnBackPressed(value: Boolean) {
    onBackPressed.value = value
  }

  // no-op by default
  open suspend fun setReadyScreenState() {
  }

  // no-op by default
  open suspend fun setReadyV4Screen(screen: BffScreenWrapper) {
  }

  fun setScreenNavigateAction(action: BffAction?) {
    pendingAction = action
  }

  fun setScreenParams(params: BffNavigateActionParams?) {
    navigateParams = params
  }

  fun setShowAllPins(widgetKey: String, value: Boolean) {
    getBffWidget(widgetKey)?.mapShowAllPins?.value = value
  }

  fun setVideoFullScreen(value: Boolean) {
    videoFullScreen.value = value
  }

  fun showMessage(message: String) {
    // Encoding and sending the toast run on the IO dispatcher in the view model's scope.
    coroutineScope.launch(Dispatchers.IO) {
      val action = BffToastActionParams(text = message)
      val params = json.encodeToJsonElement(BffToastActionParams.serializer(), action)
      sendActionToCoreApp(BffActionType.TOAST, params)
    }
  }

  suspend fun storeByteArray(
    localFile: LocalFile,
    bytes: ByteArray,
    callback: suspend (LocalFile) -> Unit
  ) {
    // The cache key is derived from the fixed prefix "bytearray"; the file is written and the
    // callback run on the IO dispatcher.
    toBytesKey("bytearray").let {
      withContext(Dispatchers.IO) {
        CacheLocalFile(it, bytes, localFile, callback = callback)
      }
    }
  }

  fun subscribeFormWidget(
    formKey: String,
    widgetKey: String,
    widgetWrapper: BffWidgetWrapper,
    widget: Any,
    focusRequester: FocusRequester?,
    elementType: String?,
    widgetRenderData: WidgetRenderData?,
    runOnCreateAnyway: Boolean
  ): Boolean {
    var isNew = false
    try {
      val coreApp = CoreApplication.INSTANCE
      // A widget already stored for this screen keeps its state; only its focusRequester is
      // replaced.
      if (coreApp?.containsFormWidget(screenKey, widgetKey) != true) {
        subscribeToEventBus(widgetKey)
        val attributes = widgetWrapper.attributes?.toBffInitialWidgetData(json)
        val type = elementType ?: widgetWrapper.elementType
        val formWidget = BffFormWidget(
          widgetKey,
          type,
          mutableStateOf(""),
          mutableStateOf(widgetWrapper.visible),
          mutableStateOf(widget),
          formKey,
          focusRequester,
          loading = mutableStateOf(attributes?.loading ?: false),
          enabled = mutableStateOf(attributes?.enabled ?: true),
          bps = widgetWrapper.bps,
        )

        // Select widgets copy their options and current choice into the form widget; multi-select
        // widgets copy every chosen value.
        if (BffTargetType.SELECT_WIDGETS.contains(widgetWrapper.elementType)) {
          val expanded = widget as BffSelect
          formWidget.widgetData.apply {
            clear()
            addAll(expanded.options)
          }
          formWidget.selectedValue.value = expanded.value
        }

        if (BffTargetType.MULTI_SELECT_WIDGETS.contains(widgetWrapper.elementType)) {
          val expanded = widget as BffMultiSelect
          formWidget.widgetData.apply {
            clear()
            addAll(expanded.options)
          }
          formWidget.selectedValues.apply {
            clear()
            addAll(expanded.value)
          }
        }

        CoreApplication.INSTANCE?.putFormWidget(screenKey, widgetKey, formWidget)

        isNew = true
      } else {
        findFormWidget(widgetKey)?.focusRequester = focusRequester
        isNew = false
      }

      findFormWidget(widgetKey)?.let { formWidget ->
        val value = formWidget.value.value
        SDK.createNewCoroutineScope().launch {
          // onCreated data needs either runOnCreateAnyway or render data; the flag is set inside
          // the coroutine before sending.
          if (!formWidget.onCreated && (runOnCreateAnyway || widgetRenderData != null)) {
            formWidget.onCreated = true
            sendOnCreatedData(widgetRenderData, screenKey, widgetKey, value)
          }
        }
      }
    } catch (e: Exception) {
      // failures while subscribing are ignored
    }
    // True only when a new form widget was stored; any exception leaves the result false or at the
    // value reached so far.
    return isNew
  }

  fun subscribeScreen(): Boolean {
    // A blank screenKey is first filled from the screen params, so the subscription below uses the
    // decoded key.
    if (screenKey.isBlank()) {
      decodeScreenParams()
    }

    subscribeToEventBus(screenKey)
    if (!cachedBffScreens.containsKey(screenKey)) {
      // An uncached screen gets a placeholder with empty content, so later lookups of this key
      // find an entry.
      CoreApplication.INSTANCE?.putBffScreen(screenKey, BffScreen(screenKey, ""))
    }

    return true
  }

  // keys already subscribed to the event bus
  private val backStack = arrayListOf<String>()
  open fun subscribeToEventBus(key: String) {
    if (!backStack.contains(key)) {
      backStack.add(key)
      // UNDISPATCHED runs the collector in the caller's thread up to its first suspension, so
      // collection has begun before this call returns. Each key is collected only once, guarded by
      // backStack.
      coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) {
        eventBus.subscribe(key).collect { event ->
          when (event.action) {
            ProcessAction.WIDGET_RENDER_DATA -> {
              (event.args as? RenderData)?.also {
                // An incoming render value counts as a user edit and also fires onChange.
                updateFormWidget(
                  inputKey = it.key,
                  newTextFieldState = getReadyState(
                    key = it.key,
                    value = it.value,
                    isUserUpdated = true,
                    data = it.widgetData
                  ),
                  widgetsData = null,
                  enumValues = null,
                  loading = null,
                  visible = null,
                  validateIcon = null,
                  validateMessage = null,
                  validateStatus = null,
                  widget = null,
                  removeFocus = null,
                  dateTimeValue = getReadyDate(data = it.widgetData),
                  sendOnChange = true
                )
              }
            }

            else -> Unit
          }
        }
      }
    }
  }

  fun subscribeWidget(
    widgetKey: String,
    widgetWrapper: BffWidgetWrapper,
    widget: Any,
    defaultImage: String?,
    isPlaying: Boolean,
    widgetRenderData: WidgetRenderData?,
    runOnCreateAnyway: Boolean,
    listWidgetRenderData: ListWidgetRenderData?
  ): Boolean {
    var target: BffWidget? = null
    // A list item's own screenKey takes precedence for the cache lookup and storage, but onCreated
    // data below is still sent with this view model's screenKey.
    val screenKey = listWidgetRenderData?.screenKey ?: this.screenKey
    val isWidgetCached = CoreApplication.INSTANCE?.containsWidget(screenKey, widgetKey) == true
    var isNew = false
    subscribeToEventBus(widgetKey)
    if (!isWidgetCached) {
      trycatch {
        target = BffWidget(
          elementType = widgetWrapper.elementType,
          widget = mutableStateOf(widget),
          visible = mutableStateOf(widgetWrapper.visible),
          events = widgetWrapper.events ?: emptyMap(),
          onCreated = false,
          isPlaying = isPlaying,
          bps = widgetWrapper.baseBps,
          bpsValues = widgetWrapper.bpsValues ?: emptyMap(),
          bytesKey = mutableStateOf(defaultImage?.removeSymbols() ?: toBytesKey(widgetKey)),
          listWidgetKey = widgetRenderData?.listWidgetKey ?: listWidgetRenderData?.listWidgetKey,
          item = widgetRenderData?.item ?: listWidgetRenderData?.item,
          itemIndex = widgetRenderData?.itemIndex ?: listWidgetRenderData?.itemIndex
        ).also {
          CoreApplication.INSTANCE?.putBffWidget(
            widgetKey = widgetKey,
            data = it,
            screenKey = screenKey
          )

          if (BffTargetType.isBffImage(elementType = widgetWrapper.elementType))
            coroutineScope.launch(Dispatchers.IO) {
              if (!defaultImage.isNullOrBlank())
                loadImage(defaultImage, widgetKey)
            }
        }
      }
      isNew = true
    } else {
      trycatch {
        target = getBffWidget(widgetKey)!!.also {
          val bytesKey = it.bytesKey.value
          // On a cached widget, listWidgetKey comes only from widgetRenderData and becomes null
          // without it, while item and itemIndex fall back to listWidgetRenderData.
          it.listWidgetKey = widgetRenderData?.listWidgetKey
          it.item = widgetRenderData?.item ?: listWidgetRenderData?.item
          it.itemIndex = widgetRenderData?.itemIndex ?: listWidgetRenderData?.itemIndex
          // An image's bytes key is filled only while still empty, so an existing key is kept.
          // Loading runs only for a non-blank defaultImage.
          if (BffTargetType.isBffImage(widgetWrapper.elementType) && bytesKey.isEmpty()) {
            it.bytesKey.value = defaultImage?.removeSymbols() ?: toBytesKey(widgetKey)
            if (!defaultImage.isNullOrBlank())
              loadImage(defaultImage, widgetKey)
          }
        }
      }
    }

    target?.also { data ->
      val value = data.value.value
      if (!data.onCreated && (runOnCreateAnyway || widgetRenderData != null)) {
        SDK.createNewCoroutineScope().launch {
          sendOnCreatedData(widgetRenderData, this@BffViewModel.screenKey, widgetKey, value)
        }
        // Set right after launching, so onCreated data is sent at most once per widget until
        // updateFormWidget resets the flag.
        data.onCreated = true
      }
    }

    return isNew
  }

  fun updateFormWidget(
    inputKey: String,
    newTextFieldState: TextFieldState?,
    widgetsData: List<BffWidgetWrapper>?,
    enumValues: List<BffEnum>?,
    loading: Boolean?,
    visible: Boolean?,
    validateIcon: Boolean?,
    validateMessage: String?,
    validateStatus: BpsInputValidateStatus?,
    widget: Any?,
    removeFocus: Boolean?,
    dateTimeValue: Long?,
    sendOnChange: Boolean
  ) {
    // Unknown keys are ignored. Every null argument leaves the matching field unchanged.
    if (formWidgets.containsKey(key = inputKey)) {
      val data = formWidgets[inputKey]!!

      if (newTextFieldState != null) {
        newTextFieldState.value?.also { data.value.value = it }
        newTextFieldState.values?.also { data.values = it.toMutableStateList() }
        newTextFieldState.validateMessage?.also { data.validateMessage.value = it }

        // Any non-null text state, even with all fields null, marks the widget as user-updated.
        if (data.isUserUpdated.not())
          data.isUserUpdated = true
      }

      dateTimeValue?.also { data.dateTimeValue.value = it }
      widgetsData?.also {
        data.widgetsData = it
        // currentTime changes on every widgetsData update, giving observers a change signal.
        data.currentTime.value = System.currentTimeMillis()
      }
      enumValues?.also { data.enumValues.value = it }
      loading?.also { data.loading.value = it }
      visible?.also { data.visible.value = it }
      validateIcon?.also { data.validateIcon.value = it }
      validateMessage?.also { data.validateMessage.value = it }
      validateStatus?.also { data.validateStatus.value = it }
      widget?.also {
        data.widget.value = it
        data.updateReload()
      }

      widget?.also {
        data.widget.value = it
        // Resetting onCreated lets the next subscribe call send onCreated data again for the
        // replaced widget.
        data.onCreated = false

        data.updateReload()
      }

      removeFocus?.also { data.removeFocus.value = it }

      // The modified widget is written back to the application's store for this screen.
      CoreApplication.INSTANCE?.updateFormWidget(screenKey, inputKey, data)
    }
  }

  fun updateFormWidgetArrayValues(
    value: String,
    index: Int,
    key: String,
    arrayWidgetKey: String,
    isRemove: Boolean
  ): Boolean {
    findFormWidget(key)?.also {
      // values and valuesId are parallel lists; a removal drops the same position's id only by
      // element, plus any form widget stored under arrayWidgetKey.
      if (isRemove && it.values.lastIndex >= index) {
        it.values.removeAt(index = index)
        it.valuesId.remove(element = arrayWidgetKey)
        if (formWidgets.containsKey(key = arrayWidgetKey))
          formWidgets.remove(key = arrayWidgetKey)
      } else {
        // An index equal to or past the end appends instead, e.g. index 3 on a list of size 3 adds
        // a fourth value with a fresh random id.
        if (index < it.values.size && it.values.isNotEmpty())
          it.values[index] = value
        else {
          it.values.add(element = value)
          it.valuesId.add(element = UUID.randomUUID().toString())
        }
      }
    }

    // Always true, whether or not the key was found.
    return true
  }

}
