/*
 * Renders a form file-upload widget and routes the user's choice of source to the matching capture
 * or picker. RenderFilePicker subscribes to the form widget state through the view model, builds
 * the source menu once, and registers activity-result launchers for photo, video and multi-file
 * selection. A tap on the dashed upload button checks permissions and the file limit. It then
 * either opens the only source directly through openFileSelector or shows FilePickerDialog, whose
 * choice also goes to openFileSelector. Picked and captured files are handed to view-model
 * helpers, and SelectedItemContent draws each file row with a status or type icon, its name and a
 * delete button.
 */
package io.appmaster.ui.component.form

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.bps.companents.BpsFileTypes
import io.appmaster.sdk.entity.bps.companents.BpsSources
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffNavigateActionParams
import io.appmaster.sdk.entity.trigger.params.BffNavigationType
import io.appmaster.sdk.entity.trigger.params.BffSelectFilesActionParams
import io.appmaster.sdk.entity.trigger.params.BffSignaturePadQueryParams
import io.appmaster.sdk.entity.widget.BffFilePicker
import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.sdk.entity.widget.attribute.BffSize
import io.appmaster.sdk.entity.widget.attribute.BffUnit
import io.appmaster.sdk.utils.ByteArrayCacheManager
import io.appmaster.ui.R
import io.appmaster.ui.app.getCameraOutputFileURI
import io.appmaster.ui.app.isTiramisuPlus
import io.appmaster.ui.app.localize
import io.appmaster.ui.app.recordFirebaseException
import io.appmaster.ui.app.toCompressedBytesKey
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.global.subscribeFormWidget3
import io.appmaster.ui.state.TextFieldState
import io.appmaster.ui.util.BffVerticalListComponent2
import io.appmaster.ui.util.UniversalFileSelector
import io.appmaster.ui.util.bffBorder
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.convertToBitmap
import io.appmaster.ui.util.dpToPx
import io.appmaster.ui.util.permissionState
import io.appmaster.ui.util.toComposeColor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.encodeToJsonElement
import app.demo.compose.SelectedItemDeleteIcon

/**
 * Shows one 48dp row per menu entry in list order, with the entry's drawable resource as the icon
 * and its text as the label. It never hides itself, so the caller must clear its own visibility
 * flag in both onClick and onDismissRequest. An empty list yields an empty white panel.
 */
@Composable
fun FilePickerDialog(
    menuMap: List<Pair<Int, String>>,
    onDismissRequest: () -> Unit,
    onClick: (selectedItem: Pair<Int, String>) -> Unit
) {
    Dialog(onDismissRequest = onDismissRequest) {
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier
                .padding(12.dp)
                .clip(RoundedCornerShape(4.dp))

        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(Color.White)
                    .padding(vertical = 16.dp),
                verticalArrangement = Arrangement.SpaceEvenly,
                horizontalAlignment = Alignment.Start
            ) {
                for (item in menuMap) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp)
                            .clickable {
                                // The whole Pair is passed back, so callers can match it by
                                // equality against their own option pairs.
                                onClick(item)
                            }
                            .padding(horizontal = 24.dp)
                    ) {
                        Box(
                            contentAlignment = Alignment.Center,
                            modifier = Modifier
                                .size(24.dp)
                        ) {
                            Image(
                                painterResource(item.first),
                                contentDescription = ""
                            )
                        }
                        Text(
                            item.second,
                            modifier = Modifier.padding(start = 12.dp)
                        )
                    }
                }
            }

        }
    }
}

/**
 * Dispatches a chosen menu entry by comparing it with the five option pairs. Pair equality
 * compares both the icon id and the label, so the item must equal one of them exactly. An item
 * matching none does nothing, because the when has no else branch. Branches are tested in order,
 * camera first.
 */
internal fun openFileSelector(
    cameraAvaliableText: Pair<Int, String>,
    cameraLauncher: ActivityResultLauncher<Uri>,
    context: Context,
    videoAvaliableText: Pair<Int, String>,
    imageUri: MutableState<Uri?>,
    libraryAvaliableText: Pair<Int, String>,
    fileSystemAvaliableText: Pair<Int, String>,
    newLocalFile: BffFilePicker,
    pickMultipleMediaLauncher: ActivityResultLauncher<String>,
    renderData: WidgetRenderData,
    signatureAvaliableText: Pair<Int, String>,
    videoLauncher: ActivityResultLauncher<Uri>,
    item: Pair<Int, String>
) {
    when (item) {
        // TakePicture writes the photo to the Uri supplied here; the launcher's result callback
        // then receives only a success flag.
        cameraAvaliableText -> cameraLauncher.launch(context.getCameraOutputFileURI())
        videoAvaliableText -> {
            // From Android Q the primary external volume is named explicitly; older versions use
            // the fixed external video collection.
            val videoCollection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaStore.Video.Media.getContentUri(
                    MediaStore.VOLUME_EXTERNAL_PRIMARY
                )
            } else {
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            }

            // Only a display name is set, with the current time in milliseconds embedded so
            // repeated captures get distinct names.
            val contentValues = ContentValues().apply {
                put(MediaStore.Video.Media.DISPLAY_NAME, "Video_${System.currentTimeMillis()}.mp4")
            }
            // The new entry's Uri is kept in shared state so the video launcher's callback can
            // upload it on success or delete it otherwise. insert can return null, in which case
            // no capture is launched.
            imageUri.value =
                context.applicationContext.contentResolver.insert(videoCollection, contentValues)
            imageUri.value?.let {
                videoLauncher.launch(it)
            }
        }
        // Gallery and file system share one path and differ only in the source value sent to the
        // selector.
        libraryAvaliableText, fileSystemAvaliableText -> {
            val source = if (item == libraryAvaliableText) BpsSources.GALLERY else BpsSources.FILE_SYSTEM
            val selectFilesParams = BffSelectFilesActionParams(
                _sources = source,
                _maxFiles = newLocalFile.maxFiles,
                _fileTypes = BpsFileTypes.OTHER
            )
            // The params reach UniversalFileSelector as a JSON string encoded with the view
            // model's Json instance. They carry the widget's maxFiles and the OTHER file type.
            val fileSelectorParams = renderData.viewModel.json.encodeToString(selectFilesParams)
            pickMultipleMediaLauncher.launch(fileSelectorParams)
        }
        // Signature capture opens a separate screen instead of a launcher, by sending a NAVIGATE
        // action through the view model.
        signatureAvaliableText -> {
            val navigateParams = BffNavigateActionParams(
                _screen = "mas-signature-pad",
                _screenType = "mas-signature-pad",
                _navType = BffNavigationType.ADD
            )
            // The query params carry this widget's key and the view model's simple class name,
            // identifying which input and view model the signature screen is opened for.
            navigateParams.queryParams = renderData.viewModel.json.encodeToJsonElement(
                BffSignaturePadQueryParams(
                    _inputKey = renderData.widgetKey,
                    _viewmodelName = renderData.viewModel.javaClass.simpleName
                )
            )
            // The action id is the current time in milliseconds as a string; the other constructor
            // arguments are fixed literals plus the encoded navigate params.
            renderData.viewModel.sendAction(
                BffAction(
                    System.currentTimeMillis().toString(),
                    "core.application",
                    "c-app",
                    BffActionType.NAVIGATE,
                    0L,
                    renderData.viewModel.json.encodeToJsonElement(navigateParams)
                )
            )
        }
    }
}

/**
 * Everything renders only when subscribeFormWidget3 returns a widget state; a null result draws
 * nothing. The remember(this) keys tie the subscription and derived states to this
 * WidgetRenderData instance, so a different instance resubscribes.
 */
@Composable
fun WidgetRenderData.RenderFilePicker() {
    val fileUploadWidget = remember(this) {
        viewModel.subscribeFormWidget3(
            widgetKey,
            widgetWrapper,
            widgetRenderData = this
        )
    }
    fileUploadWidget?.let { widgetState: BffFormWidget ->
        val visible = remember(this@RenderFilePicker) { widgetState.visible }
        val visibleState by visible
        val value = remember(this@RenderFilePicker) { widgetState.value }
        val stateValue by value
        val values = widgetState.values
        val validateMessage = remember(this@RenderFilePicker) { widgetState.validateMessage }
        val validateMessageState by validateMessage
        // The widget definition is read once when remembered and cast, so the code assumes it is a
        // BffFilePicker.
        val filePicker = remember(this@RenderFilePicker) { widgetState.widget }.value as BffFilePicker
        // files is used directly rather than through a delegate; its size drives the maxFiles
        // check and it feeds the list of selected files.
        val files = remember(this@RenderFilePicker) { widgetState.files }
        val filesState = files
        val loading = remember { widgetState.loading }

        // Local UI state: whether the source dialog is visible, and the Uri of a pending video
        // capture shared between openFileSelector and the video launcher.
        val showDialog = remember { mutableStateOf(false) }
        val uri: MutableState<Uri?> = remember { mutableStateOf(null) }
        val mContext = LocalContext.current

        // Each option pairs a drawable id with a label; these exact pairs are later matched by
        // equality in openFileSelector.
        val cameraAvaliableText: Pair<Int, String> = remember { Pair(R.drawable.ic_outline_photo_camera_24, "Take Photo") }
        val videoAvaliableText: Pair<Int, String> = remember { Pair(R.drawable.ic_outline_videocam_24, "Take Video") }
        val libraryAvaliableText: Pair<Int, String> = remember { Pair(R.drawable.ic_outline_photo_library_24, "Choose from Gallery") }
        val signatureAvaliableText: Pair<Int, String> = remember { Pair(R.drawable.ic_outline_signature_pad_24, "Signature Pad") }
        val fileSystemAvaliableText: Pair<Int, String> = remember { Pair(R.drawable.ic_outline_folder_24, "Choose a File") }
        // menuMap is a plain remembered list, not snapshot state, so changes to it do not trigger
        // recomposition by themselves. It is handed to FilePickerSourceOptions once, below.
        val menuMap: MutableList<Pair<Int, String>> = remember { mutableListOf() }

        val fileTypeFilter = remember { mutableStateOf("application/*") }
        // Selected Uris are processed on the IO dispatcher in the view model's coroutine scope
        // rather than a composition-bound one, keeping the work off the main thread.
        val pickMultipleMediaLaunchert = rememberLauncherForActivityResult(
            contract = UniversalFileSelector()
        ) { fileList: List<Uri> ->
            viewModel.coroutineScope.launch(Dispatchers.IO) {
                // LoadSelectedFilesCoroutine is constructed with the widget, its files state, the
                // chosen Uris, the render data and the context, then invoked.
                LoadSelectedFilesCoroutine(filePicker, files, fileList, this@RenderFilePicker, mContext)()
            }
        }
        // Keyed on Unit, so the source options are computed once per entry into composition, not
        // on each recomposition.
        LaunchedEffect(Unit) {
            FilePickerSourceOptions(
                filePicker,
                options = menuMap,
                cameraPhoto = cameraAvaliableText,
                cameraVideo = videoAvaliableText,
                gallery = libraryAvaliableText,
                signaturePad = signatureAvaliableText,
                fileSystem = fileSystemAvaliableText,
                accepted = fileTypeFilter
            )
        }

        // A failed or cancelled photo does nothing; on success the capture action runs inside
        // trycatch.
        val cameraLauncher = rememberLauncherForActivityResult(
            ActivityResultContracts.TakePicture()
        ) { success ->
            if (success) {
                trycatch {
                    LaunchCameraCaptureAction(this@RenderFilePicker, mContext)
                }
            }
        }
        // Upload handling runs only when the capture succeeded and uri holds a value,
        // with UriDeleteHandler passed as onCancel. A cancelled capture only deletes the entry.
        val videoLauncher = rememberLauncherForActivityResult(
            ActivityResultContracts.CaptureVideo()
        ) { success ->
            try {
                if (!success) UriDeleteHandler(uri, mContext)()
                uri.value?.takeIf { success }?.let {
                    viewModel.beforeOnSelectFiles(
                        widgetKey = widgetKey,
                        uri = it,
                        context = mContext,
                        availableSource = "camera_video",
                        then = UriDeleteHandler(uri, mContext)
                    )
                }
            } catch (ex: java.lang.Exception) {
                // Exceptions from deleting or uploading are recorded with a fixed label and are
                // not rethrown out of the result callback.
                recordFirebaseException(ex, "Upload file Error")
            }
        }

        // When isTiramisuPlus() holds, granular image and video permissions are requested instead
        // of WRITE_EXTERNAL_STORAGE; CAMERA is requested in both cases.
        val filePermissionList = if (isTiramisuPlus()) {
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
            )
        } else {
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }

        // The callback wraps FilePickerSelectionHandler in trycatch and invokes it with the same
        // options, dialog flag, launchers and pending Uri that the click path uses.
        val permissionState = permissionState(filePermissionList) {
            trycatch {
                FilePickerSelectionHandler(
                    fileOptions = menuMap,
                    dialogVisible = showDialog,
                    firstOption = cameraAvaliableText,
                    cameraLauncher = cameraLauncher,
                    context = mContext,
                    secondOption = videoAvaliableText,
                    pendingPhotoUri = uri,
                    thirdOption = libraryAvaliableText,
                    fourthOption = fileSystemAvaliableText,
                    filePicker = filePicker,
                    pickFilesLauncher = pickMultipleMediaLaunchert,
                    widgetData = this@RenderFilePicker,
                    fifthOption = signatureAvaliableText,
                    galleryLauncher = videoLauncher
                )()
            }
        }

        // The dialog is part of composition only while showDialog is true, and both callbacks
        // reset the flag first. Dismissing without a choice also writes the current value, values
        // and a fresh validateInputByKey result back to the widget, so a validation message can
        // appear after the dialog closes.
        if (showDialog.value) {
            FilePickerDialog(
                menuMap,
                onDismissRequest = {
                    showDialog.value = false
                    viewModel.updateFormWidget(
                        widgetKey, TextFieldState(
                            stateValue,
                            values,
                            viewModel.validateInputByKey(widgetKey)
                        )
                    )
                },
                onClick = { item ->
                    showDialog.value = false
                    openFileSelector(
                        cameraAvaliableText = cameraAvaliableText,
                        cameraLauncher = cameraLauncher,
                        context = mContext,
                        videoAvaliableText = videoAvaliableText,
                        imageUri = uri,
                        libraryAvaliableText = libraryAvaliableText,
                        fileSystemAvaliableText = fileSystemAvaliableText,
                        newLocalFile = filePicker,
                        pickMultipleMediaLauncher = pickMultipleMediaLaunchert,
                        renderData = this@RenderFilePicker,
                        signatureAvaliableText = signatureAvaliableText,
                        videoLauncher = videoLauncher,
                        item = item
                    )
                }
            )
        }
        // Remembered without keys, so the accent color is read once per composition entry; later
        // colorTools changes are not picked up.
        val accentColor = remember {
            val col = colorTools.accentColor
            col.toComposeColor()
        }
        // A zero border width falls back to 1 and a blank color to a fixed hex color. Both feed
        // dashModifier, which styles each selected-file row together with four BffSize(4, POINT)
        // values.
        val borderWidth = if ((filePicker.border.width == 0)) 1 else filePicker.border.width
        val borderColor = if (filePicker.border.color.isBlank()) "#A3A3A3" else filePicker.border.color

        val dashModifier = Modifier
            .fillMaxWidth()
            .height(40.dp)
            .clip(RoundedCornerShape(4.dp))
            .bffBorder(
                borderWidth,
                borderColor,
                ColorTools.FallbackColor.PRIMARY,
                colorTools,
                List(4) { BffSize(4, BffUnit.POINT) }
            )

        val bodyTextStyle = MaterialTheme.typography.caption
        // Matches the 40.dp height of the upload box; it is converted to pixels so the canvas
        // rectangle spans the full box height.
        val file_upload_h: Float = 40.0f
        val captionStyle =
            bodyTextStyle.copy(
                color = MaterialTheme.colors.error
            )

        val fileUploadHeightPx = file_upload_h.dpToPx(mContext)

        // The stroke is 5px wide, with 10px dashes and 5px gaps starting at phase 0.
        val strokeWidth = 5f
        val pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 5f), 0f)
        // The Paint is remembered without keys, so it keeps accentColor and the dash settings from
        // the first composition.
        val paint = remember {
            Paint().apply {
                color = accentColor
                style = PaintingStyle.Stroke
                this.strokeWidth = strokeWidth
                this.pathEffect = pathEffect
            }
        }

        // Launchers, permission state and the dialog are set up above regardless of visibility;
        // only this layout depends on visibleState.
        if (visibleState) {
            Box(modifier = mainModifier) {
                Column(
                    modifier = Modifier
                        .bffPadding(parentPadding, margin = filePicker.margin)
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The label row is omitted when the label is blank; an asterisk follows the
                    // label only for required widgets.
                    if (filePicker.label.isNotBlank()) {
                        Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                            Text(
                                localize(filePicker.label),
                                color = colorTools.getColor(filePicker.text.label.color, ColorTools.FallbackColor.BLACK).toComposeColor(),
                                fontSize = filePicker.text.label.size.sp,
                                fontStyle = if (filePicker.text.label.italic) FontStyle.Italic else FontStyle.Normal,
                                fontWeight = FontWeight(filePicker.text.label.weight),
                                letterSpacing = 0.sp,
                                maxLines = 1
                            )
                            if (filePicker.required) {
                                Text(
                                    text = "*",
                                    modifier = Modifier.padding(start = 4.dp),
                                    style = bodyTextStyle.copy(color = MaterialTheme.colors.error)
                                )
                            }
                        }
                    }

                    Spacer(Modifier.height(4.dp))


                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {


                        BoxWithConstraints(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(40.dp)
                                .clip(RoundedCornerShape(4.dp))
                                .clickable {
                                    // If permission state is granted
                                    if (permissionState.hasPermission) {
                                        // maxFiles of 0 means no limit. Otherwise the count of
                                        // selected files must be below it: with maxFiles 3 and
                                        // three files already chosen, the tap only shows the limit
                                        // message.
                                        if (filePicker.maxFiles == 0 || (filesState.size < filePicker.maxFiles)) {
                                            // With exactly one source the dialog is skipped and
                                            // that source opens directly. With zero or several
                                            // sources the dialog is shown, and it is empty when
                                            // there are zero.
                                            if (menuMap.size == 1) {
                                                openFileSelector(
                                                    cameraAvaliableText = cameraAvaliableText,
                                                    cameraLauncher = cameraLauncher,
                                                    context = mContext,
                                                    videoAvaliableText = videoAvaliableText,
                                                    imageUri = uri,
                                                    libraryAvaliableText = libraryAvaliableText,
                                                    fileSystemAvaliableText = fileSystemAvaliableText,
                                                    newLocalFile = filePicker,
                                                    pickMultipleMediaLauncher = pickMultipleMediaLaunchert,
                                                    renderData = this@RenderFilePicker,
                                                    signatureAvaliableText = signatureAvaliableText,
                                                    videoLauncher = videoLauncher,
                                                    item = menuMap[0]
                                                )
                                            } else {
                                                showDialog.value = true
                                            }
                                        } else {
                                            val message = "You can only upload ${filePicker.maxFiles} files"
                                            viewModel.showMessage(message)
                                        }
                                    } else {
                                        // Without permission, the tap only requests it and opens
                                        // no source.
                                        permissionState.launchPermissionRequest()
                                    }
                                }
                        ) {
                            // Width in pixels from the layout constraints, paired with
                            // fileUploadHeightPx to size the dashed rectangle.
                            val boxWidth = constraints.maxWidth.toFloat()

                            Row(
                                modifier = Modifier.fillMaxSize(),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Center,
                            ) {
                                Icon(
                                    painter = painterResource(R.drawable.ic_attach_icon),
                                    contentDescription = "",
                                    tint = accentColor,
                                    modifier = Modifier.size(20.dp)
                                )

                                Text(
                                    text = stringResource(id = R.string.upload_files).uppercase(),
                                    modifier = Modifier.padding(start = 8.dp),
                                    color = accentColor,
                                    fontWeight = FontWeight.Medium,
                                )
                            }

                            // Drawn after the Row, so the dashed outline is painted over the icon
                            // and text.
                            Canvas(modifier = Modifier
                                .fillMaxSize()
                            ) {
                                // Dashed outline around the upload button
                                drawIntoCanvas {
                                    it.drawRect(0f, 0f, boxWidth, fileUploadHeightPx, paint)
                                }
                            }
                        }
                        // Shows one SelectedItemContent row per entry in files. A delete tap
                        // passes that row's file to BeforeOnDeleteFileCallback.
                        BffVerticalListComponent2(Modifier, files) { index, file ->
                            SelectedItemContent(
                                itemIndex = index,
                                file = file,
                                modifier = dashModifier,
                                model = viewModel,
                                tools = colorTools,
                                onDelete = {
                                    BeforeOnDeleteFileCallback(this@RenderFilePicker, file)
                                }
                            )
                        }
                    }
                    // Validation text is localized and shown in the error color below the list,
                    // and only when it is not blank.
                    if (validateMessageState.isNotBlank()) {
                        Text(
                            text = localize(validateMessageState),
                            style = captionStyle,
                            modifier = Modifier.padding(top = 8.dp),
                        )
                    }
                }
            }
        }
    }

}

/**
 * Lays out one selected file as a row. A 40dp status or type icon, a divider and the name share
 * the 0.85 weight, and a round delete button takes the 0.15 weight.
 */
@Composable
private fun SelectedItemContent(
    itemIndex: Int,
    file: LocalFile,
    modifier: Modifier,
    model: BffViewModel,
    tools: ColorTools,
    onDelete: () -> Unit
) {
    // This spacer is emitted before the row in the caller's scope, giving a 4dp gap above each
    // file.
    Spacer(Modifier.height(4.dp))

    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceBetween

    ) {

        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier
                .fillMaxHeight()
                .weight(0.85f)
        ) {

            // uploadingStatus is matched against exact strings; any other value leaves the icon
            // slot empty.
            when(file.uploadingStatus) {
                "loading" -> {
                    Box(
                        modifier = Modifier.size(40.dp)
                    ) {
                        CircularProgressIndicator(Modifier.align(Alignment.Center))
                    }
                }
                "fail" -> {
                    Box(
                        contentAlignment = Alignment.Center,
                        modifier = Modifier.size(40.dp)
                    ) {
                        FontAwesomeIconComponent(
                            name = "fa-solid fa-circle-exclamation",
                            colorTools = tools,
                            fontSize = 16,
                            color = "#EA0000"
                        )
                    }
                }
                "success" -> {
                    // Set only for the non-preview types. Its non-null value is the signal to pick
                    // an icon by file extension below; the value itself is not read.
                    var mediaExtensionType: String? = null
                    when (file.type) {
                        "image_file" -> mediaExtensionType = "media_file"

                        "image" -> {
                            // Previews come from ByteArrayCacheManager under the compressed form
                            // of bytesKey. A null or empty array shows a generic image icon
                            // instead, and bytes that fail to decode show nothing.
                            val byteArray =
                                ByteArrayCacheManager.getCachedByteArray(file.bytesKey.toCompressedBytesKey())
                            if (byteArray != null && byteArray.isNotEmpty()) {
                                (byteArray.convertToBitmap()?.asImageBitmap())?.let { enableImage ->
                                    Image(
                                        bitmap = enableImage,
                                        contentDescription = "",
                                        contentScale = ContentScale.Crop,
                                        modifier = Modifier.size(40.dp)
                                    )
                                }
                            } else {
                                Box(
                                    contentAlignment = Alignment.Center,
                                    modifier = Modifier.size(40.dp)
                                ) {
                                    FontAwesomeIconComponent(
                                        name = "fa-regular fa-image",
                                        colorTools = tools,
                                        fontSize = 16,
                                    )
                                }
                            }
                        }

                        "file" -> mediaExtensionType = "file"
                        "video" -> mediaExtensionType = "video"
                    }

                    mediaExtensionType?.let {

                        // The extension is the text after the last dot; with no dot, lastIndexOf
                        // gives -1, so the whole name is used. Matching is case-sensitive:
                        // report.pdf gets the PDF icon, report.PDF the generic one, and a.tar.gz
                        // yields gz.
                        val extension = file.name.substring(file.name.lastIndexOf(".") + 1)
                        // Each extension maps to an icon name, a hex color and an alpha; unknown
                        // extensions get a generic file icon at 0.6 alpha.
                        var (icon, color, alpha) = when (extension) {
                            "doc", "docx" -> Triple("fa-light fa-file-word", "#1890FF", 1.0f)
                            "xls", "xlsx" -> Triple("fa-light fa-file-excel", "#47CB5C", 1.0f)
                            "pdf" -> Triple("fa-light fa-file-pdf", "#FB431B", 1.0f)
                            "jpg", "png", "webp" -> {
                                Triple("fa-regular fa-image", "#000000", 1.0f)
                            }
                            "mp3" -> Triple("fa-solid fa-music", "#000000", 0.6f)
                            "mp4", "avi", "3pg", "mpeg4" -> Triple("fa-solid fa-play", "#000000", 1.0f)
                            else -> Triple("fa-light fa-file", "#000000", 0.6f)
                        }
                        Box(
                            contentAlignment = Alignment.Center,
                            modifier = Modifier.size(40.dp)

                        ) {
                            // useAlpha is set so the per-extension alpha from the table takes
                            // effect.
                            FontAwesomeIconComponent(
                                name = icon,
                                colorTools = tools,
                                color = color,
                                alpha = alpha,
                                fontSize = 16,
                                useAlpha = true
                            )
                        }
                    }
                }
            }
            Divider(
                Modifier
                    .height(40.dp)
                    .width(1.dp)
            )
            val title = file.name
            Text(
                text = title,
                modifier = Modifier.padding(horizontal = 16.dp),
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis
            )
        }

        // onDelete is forwarded unchanged, and the 0.15 weight keeps the button beside the
        // 0.85-weighted content.
        TextButton(
            onClick = onDelete,
            modifier = Modifier
                .padding(end = 4.dp)
                .size(36.dp)
                .weight(0.15f),
            shape = CircleShape,
        ) {
            SelectedItemDeleteIcon(tools)
        }
    }
}
