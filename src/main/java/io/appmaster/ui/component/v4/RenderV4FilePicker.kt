/*
 * Renders a form file-upload widget. It shows a button that, once the needed permissions are
 * granted, either opens a single capture or picking source or shows a dialog listing the
 * configured sources. Below the button it lists the files already selected, each with a status
 * icon and a remove button. RenderV4FilePicker reads the widget's state from the view model,
 * builds the source list once in an effect, and registers result launchers for photo, video and
 * multi-file picking. openFileSelector turns the chosen source into a launcher call or a
 * navigation action. Results go back to the view model through beforeOnSelectFiles or an
 * UploadCameraPhoto job, and removeFile takes files out again.
 */
package io.appmaster.ui.component.v4

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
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
import io.appmaster.sdk.entity.v4.widget.V4ButtonShape
import io.appmaster.sdk.entity.v4.widget.V4FileUploader
import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.sdk.entity.widget.attribute.BffSize
import io.appmaster.sdk.entity.widget.attribute.BffUnit
import io.appmaster.sdk.utils.ByteArrayCacheManager
import io.appmaster.ui.BuildConfig
import io.appmaster.ui.R
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.app.recordFirebaseException
import io.appmaster.ui.app.localize
import io.appmaster.ui.app.getCameraOutputFileURI
import io.appmaster.ui.app.isTiramisuPlus
import io.appmaster.ui.app.toCompressedBytesKey
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.global.subscribeFormWidgetV4
import io.appmaster.ui.state.TextFieldState
import io.appmaster.ui.util.V4RoundedCornerShape
import io.appmaster.sdk.entity.v4.widget.V4Button
import io.appmaster.ui.util.V4Button
import io.appmaster.ui.util.toComposeColor
import io.appmaster.ui.util.convertToBitmap
import io.appmaster.ui.util.dpToPx
import io.appmaster.ui.util.bffBorder
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.v4WidgetWidth
import io.appmaster.ui.util.v4WidgetHeight
import io.appmaster.ui.util.BffVerticalListComponent2
import io.appmaster.ui.util.permissionState
import io.appmaster.ui.util.UniversalFileSelector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.encodeToJsonElement

/**
 * Draws the file picker for one form widget. Nothing is drawn when the view model has no form
 * widget for this key. All file state (files, loading, reload, value, validation message) lives in
 * the view model's form widget. The local state here only covers the dialog, the source list and
 * the pending video URI.
 */
@Composable
fun V4RenderData.RenderV4FilePicker() {
    val renderData = this
    // The subscription is created again only when renderData changes. Every later remember keyed
    // on widget follows that new object.
    val widget = remember(renderData) { renderData.viewModel.subscribeFormWidgetV4(renderData.widgetKey, renderData.widgetWrapper, data = renderData) }
    widget ?: return
    // Visibility, the validation message, the enabled flag and the uploader config are keyed on
    // renderData rather than widget. They are captured from whichever widget the first
    // subscription for this renderData returned.
    val visible = remember(renderData) { widget.visible }
    // Keyed on the form widget, so a new subscription supplies its own value state.
    val widgetValue = remember(widget) { widget.value }
    // Not remembered, so it is read again from the widget on each recomposition and passed as-is
    // when the dialog is dismissed.
    val values = widget.values
    val validateMessage = remember(renderData) { widget.validateMessage }
    // The widget config must be a V4FileUploader. The cast is unchecked at compile time, so any
    // other widget type fails here at runtime.
    val fileUploader = remember(renderData) { widget.widget }.value as V4FileUploader
    // This list both drives the rendered file list and is the count that the maxFiles limit is
    // checked against.
    val selectedFiles = remember(widget) { widget.files }
    val loading = remember(widget) { widget.loading }
    // Passed to V4Button as reloadKey, so a change in this value reaches the button.
    val reload = remember(widget) { widget.reload }
    val enabled = remember(renderData) { widget.enabled }

    // True while FilePickerDialog is on screen. Both dialog callbacks set it back to false before
    // doing their work.
    val openDialog = remember { mutableStateOf(false) }
    val mimeType = remember { mutableStateOf("application/*") }
    // Holds the MediaStore row that openFileSelector inserts for a video capture, so the video
    // result callback can hand that URI on or delete it.
    val tempUri = remember { mutableStateOf<Uri?>(null) }
    val context = LocalContext.current
    // Each source is a pair of a drawable id and the label shown in the dialog. openFileSelector
    // matches a selection by pair equality, so any pair with the same id and label counts as the
    // same source.
    val takePhotoOption = remember {
        Pair(
            R.drawable.ic_outline_photo_camera_24,
            "Take Photo"
        )
    }
    val takeVideoOption = remember {
        Pair(
            R.drawable.ic_outline_videocam_24,
            "Take Video"
        )
    }
    val chooseFromGalleryOption = remember {
        Pair(
            R.drawable.ic_outline_photo_library_24,
            "Choose from Gallery"
        )
    }
    // The signature pad pairs built inline in the effect below equal this one by value, so a
    // dialog choice of any of them reaches the signature pad branch of openFileSelector.
    val signaturePadOption = remember {
        Pair(
            R.drawable.ic_outline_signature_pad_24,
            "Signature Pad"
        )
    }
    val chooseFileOption = remember {
        Pair(
            R.drawable.ic_outline_folder_24,
            "Choose a File"
        )
    }
    // A plain list, not snapshot state, filled once by the effect below after first composition.
    // The dialog and the single-source shortcut read whatever it holds when they run.
    val options = remember { arrayListOf<Pair<Int, String>>() }
    // Keyed on Unit, so the effect runs once for as long as this composable stays in composition.
    // A later change to the uploader config does not rebuild the options or the MIME type.
    LaunchedEffect(Unit) {
        // With no configured order, the defaults are photo, video, gallery and file, in that
        // order. The signature pad is added after them only in debug builds.
        if (fileUploader.sourceOptionsOrder.isNullOrEmpty()) {
            options.add(takePhotoOption)
            options.add(takeVideoOption)
            options.add(chooseFromGalleryOption)
            options.add(chooseFileOption)
            if (BuildConfig.DEBUG) {
                options.add(
                    Pair(
                        R.drawable.ic_outline_signature_pad_24,
                        "Signature Pad"
                    )
                )
            }
        } else {
            // Sources are added in configured order. A repeated entry is added, and so listed,
            // once per occurrence. Values matching none of the branches add nothing.
            fileUploader.sourceOptionsOrder?.forEach {
                when (it) {
                    V4FileUploader.TAKE_PHOTO -> options.add(takePhotoOption)
                    V4FileUploader.TAKE_VIDEO -> options.add(takeVideoOption)
                    V4FileUploader.CHOOSE_FROM_GALLERY -> options.add(chooseFromGalleryOption)
                    // The signature pad is offered only in debug builds. A release build ignores
                    // it even when it is configured.
                    V4FileUploader.SIGNATURE_PAD -> if (BuildConfig.DEBUG) {
                        options.add(
                            Pair(
                                R.drawable.ic_outline_signature_pad_24,
                                "Signature Pad"
                            )
                        )
                    }

                    V4FileUploader.CHOOSE_A_FILE -> options.add(chooseFileOption)
                }
            }
            // Guards against a configuration that yields no usable source. For example, a release
            // build whose order holds only the signature pad falls back to the four default
            // sources here.
            if (options.isEmpty()) {
                options.add(takePhotoOption)
                options.add(takeVideoOption)
                options.add(chooseFromGalleryOption)
                options.add(chooseFileOption)
                if (BuildConfig.DEBUG) {
                    options.add(
                        Pair(
                            R.drawable.ic_outline_signature_pad_24,
                            "Signature Pad"
                        )
                    )
                }
            }
        }
        mimeType.value = if (fileUploader.fileTypes != null) {
            val types = arrayListOf<String>()
            fileUploader.fileTypes?.forEach {
                when (it) {
                    LocalFile.TYPE_IMAGE -> types.add("image/*")
                    LocalFile.TYPE_VIDEO -> types.add("video/*")
                    LocalFile.TYPE_AUDIO -> types.add("audio/*")
                    LocalFile.TYPE_XLS -> types.add("application/vnd.ms-excel")
                    LocalFile.TYPE_DOC -> types.add("application/msword")
                    LocalFile.TYPE_PDF -> types.add("application/pdf")
                    LocalFile.TYPE_COMPRESSED -> types.add("application/zip")
                    else -> {}
                }
            }
            if (types.isEmpty()) "*/*" else types.toTypedArray()[0]
        } else {
            "*/*"
        }
    }
    // The camera writes to the URI made by getCameraOutputFileURI at launch. This callback
    // receives only a success flag, and the upload job is given renderData and context.
    val takePhotoLauncher =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.TakePicture()) { result ->
            if (result) {
                // trycatch covers only starting the job. The upload itself runs later on the view
                // model's scope on the IO dispatcher.
                trycatch {
                    renderData.viewModel.coroutineScope.launch(Dispatchers.IO) { UploadCameraPhoto(renderData, context)() }
                }
            }
        }
    // This runs only when the capture succeeded. tempUri is the MediaStore row inserted before
    // launch, and the onDeleted callback deletes that same row through the content resolver.
    val takeVideoLauncher =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.CaptureVideo()) { result ->
            try {
                if (result) tempUri.value?.let { uri ->
                    renderData.viewModel.beforeOnSelectFiles(renderData.widgetKey, uri, context, id = "camera_video", onDeleted = {
                        context.contentResolver.delete(uri, null, null)
                    })
                }
            } catch (e: Exception) {
                // Exceptions from handing the video to the view model are recorded under this
                // label instead of reaching the launcher callback.
                recordFirebaseException(e, "Upload file Error")
            }
        }
    // UniversalFileSelector takes the JSON-encoded BffSelectFilesActionParams and returns the
    // picked URIs. Each URI is handed to the view model on the IO dispatcher, one at a time in the
    // order returned.
    val multiPickerLauncher = rememberLauncherForActivityResult(UniversalFileSelector()) { uris ->
        renderData.viewModel.coroutineScope.launch(Dispatchers.IO) {
            // A maxFiles of 0 means no limit. Otherwise a URI is handed on only while
            // selectedFiles holds fewer than maxFiles entries at the moment it is checked.
            uris.forEach { uri ->
                if (fileUploader.maxFiles == 0 || selectedFiles.size < fileUploader.maxFiles) {
                    renderData.viewModel.beforeOnSelectFiles(renderData.widgetKey, uri, context)
                }
            }
        }
    }

    // The permissions asked for depend on the platform level. From isTiramisuPlus on, the camera
    // plus the image and video media permissions are requested. Before that, the camera plus
    // external storage write are requested.
    val permissionState = permissionState(
        if (isTiramisuPlus()) {
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
            )
        } else {
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
    ) {
        trycatch {
            // Follows the button's logic: one source opens directly without a dialog, and two or
            // more show the chooser.
            if (options.size == 1) {
                openFileSelector(
                    takePhotoOption,
                    takePhotoLauncher,
                    context,
                    takeVideoOption,
                    tempUri,
                    chooseFromGalleryOption,
                    signaturePadOption,
                    fileUploader,
                    multiPickerLauncher,
                    renderData,
                    chooseFileOption,
                    takeVideoLauncher,
                    selected = options[0]
                )
            } else {
                openDialog.value = true
            }
        }
    }

    if (openDialog.value) {
        // Dismissing without a choice writes the current value, values and a fresh validation
        // result back to the form widget. Cancelling therefore still validates the field. Choosing
        // a source closes the dialog first and then dispatches it.
        FilePickerDialog(options, onDismiss = {
            openDialog.value = false
            renderData.viewModel.updateFormWidget(
                renderData.widgetKey,
                TextFieldState(widgetValue.value, values, renderData.viewModel.validateInputByKey(renderData.widgetKey)),
            )
        }, onSelect = {
            openDialog.value = false
            openFileSelector(
                takePhotoOption,
                takePhotoLauncher,
                context,
                takeVideoOption,
                tempUri,
                chooseFromGalleryOption,
                signaturePadOption,
                fileUploader,
                multiPickerLauncher,
                renderData,
                chooseFileOption,
                takeVideoLauncher,
                selected = it
            )
        })
    }

    // Computed once from the accent color at first composition. A later theme change is not picked
    // up here.
    val primaryTextColor = remember { renderData.colorTools.accentColor.toComposeColor() }
    // Shared by the upload button and every selected file row: 40dp high, full width, 4dp rounded
    // clip. A zero border width becomes 1, and a blank border color becomes #A3A3A3.
    val modifier = Modifier.height(40.dp).fillMaxWidth().clip(RoundedCornerShape(4.dp))
        .bffBorder(
        if (fileUploader.getBorder().width == 0) 1 else fileUploader.getBorder().width,
        fileUploader.getBorder().color.ifBlank { "#A3A3A3" },

        ColorTools.FallbackColor.PRIMARY,
        renderData.colorTools,
        arrayListOf<BffSize>().apply {
            // One 4-point radius per corner, four corners in all.
            repeat(4) {
                add(BffSize(4, BffUnit.POINT))
            }
        }
    )

    // Caption typography, recolored with the theme's error color for the validation message.
    val style = MaterialTheme.typography.caption
    val dpToPx = dpToPx(40f, context = context)

    val paint = remember {
        Paint().apply {
            this.color = Color(primaryTextColor.value)
            this.style = PaintingStyle.Stroke
            this.strokeWidth = 5f
            this.pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 5f), 0f)
        }
    }
    // When the widget is hidden, the button, file list and validation message all disappear, but
    // the launchers and the dialog above stay registered.
    if (visible.value) {
        // The outer box takes the layout modifier from renderData. The inner column adds the
        // parent padding plus the uploader's margin.
        Box(modifier = renderData.mainModifier, contentAlignment = Alignment.TopStart) {
            Column(
                modifier = Modifier.bffPadding(parentPadding = renderData.parentPadding, margin = fileUploader.getMargin())
                    .fillMaxWidth()
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(modifier = Modifier.height(4.dp))
                Column(
                    modifier = Modifier.fillMaxWidth()
                        .wrapContentHeight(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The click handler checks permission, then the file limit, then the number of
                    // sources. If permission is missing, it only requests it, and the user taps
                    // again afterwards. With maxFiles 2 and two files already selected, it shows
                    // "You can only upload 2 files" and opens nothing.
                    V4Button(
                        {
                            if (!permissionState.hasPermission) {
                                permissionState.launchPermissionRequest()
                            } else if (fileUploader.maxFiles == 0 || selectedFiles.size < fileUploader.maxFiles) {
                                if (options.size == 1) openFileSelector(
                                    takePhotoOption,
                                    takePhotoLauncher,
                                    context,
                                    takeVideoOption,
                                    tempUri,
                                    chooseFromGalleryOption,
                                    signaturePadOption,
                                    fileUploader,
                                    multiPickerLauncher,
                                    renderData,
                                    chooseFileOption,
                                    takeVideoLauncher,
                                    selected = options[0]
                                ) else openDialog.value = true
                            } else {
                                renderData.viewModel.showMessage("You can only upload ${fileUploader.maxFiles} files")
                            }
                        }, fileUploader.toButton(), renderData.colorTools,
                        renderData.widgetKey,
                        renderData.viewModel,
                        modifier = modifier,
                        buttonModifier = Modifier.bffPadding(
                             padding = fileUploader.getAbsPadding()
                        ).defaultMinSize(
                            minWidth = fileUploader.buttonSize.height.sizeInt.dp,
                            minHeight = fileUploader.buttonSize.height.sizeInt.dp
                        ).v4WidgetWidth(
                            width = fileUploader.getWidth(),
                            parentWidth = renderData.parentWidth ?: -1,
                            fillWidth = renderData.fillWidth,
                            margin = fileUploader.getMargin(),
                            minWidth = fileUploader.getMinWidth(),
                            maxWidth = fileUploader.getMaxWidth()
                        ).v4WidgetHeight(
                            height = fileUploader.absHeight,
                            parentHeight = renderData.parentHeight ?: -1,
                            fillHeight = renderData.fillHeight,
                            margin = fileUploader.getMargin(),
                            minHeight = fileUploader.getMinHeight(),
                            maxHeight = fileUploader.getMaxHeight()
                        ),
                        roundedCorner = when(fileUploader.buttonRounded) {
                            // DEFAULT gives 4-unit corners and NONE gives square corners. ROUND
                            // and CIRCLE both map to a full circle.
                            V4ButtonShape.DEFAULT -> V4RoundedCornerShape(listOf(4, 4, 4, 4))
                            V4ButtonShape.ROUND -> CircleShape
                            V4ButtonShape.CIRCLE -> CircleShape
                            V4ButtonShape.NONE -> V4RoundedCornerShape(listOf(0, 0, 0, 0))
                        },
                        enabled = enabled.value,
                        contentPadding = PaddingValues(),
                        reloadKey = reload.value.toLong(),
                        content = {
                            FileUploaderButtonContent(renderData, widget, renderData.colorTools, fileUploader)
                        }
                    )

                    // Each selected file is drawn with the same bordered 40dp modifier as the
                    // button. Its remove button passes that LocalFile to removeFile on the view
                    // model.
                    BffVerticalListComponent2(
                        Modifier,
                        selectedFiles,
                        { index: Int, file: LocalFile ->
                            SelectedItemContent(
                                index,
                                file,
                                modifier,
                                viewModel = renderData.viewModel,
                                colorTools = renderData.colorTools
                            ) {
                                renderData.viewModel.removeFile(renderData.widgetKey, file)
                            }
                        }
                    )
                }

                // The message is shown only when it is non-blank, and it goes through localize
                // before display.
                if (validateMessage.value.isNotBlank()) {
                    Text(
                        text = localize(validateMessage.value),
                        style = style.copy(
                            color = MaterialTheme.colors.error
                        ),
                        modifier = Modifier.padding(top = 8.dp)
                    )
                }
            }
        }
    }
}

/**
 * A modal list of sources, one 48dp row each, with the drawable on the left and the label beside
 * it. A tap passes the row's pair to onSelect but does not close the dialog. The caller closes it.
 * A tap outside or back press calls onDismiss.
 */
@Composable
fun FilePickerDialog(options: List<Pair<Int, String>>, onDismiss: () -> Unit, onSelect: (Pair<Int, String>) -> Unit) {
    Dialog(
        onDismissRequest = onDismiss
    ) {
        Box(modifier = Modifier.padding(12.dp).clip(RoundedCornerShape(4.dp))) {
            Column(
                verticalArrangement = Arrangement
                    .SpaceEvenly,
                horizontalAlignment = Alignment.Start ,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(Color.White)
                    .padding(vertical = 16.dp)
            ) {
                options.forEach {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp)
                            .clickable {
                                onSelect(it)
                            }
                            .padding(horizontal = 24.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // The icon sits in a fixed 24dp box, so labels stay aligned whatever size
                        // the drawable is.
                        Box(modifier = Modifier.size(24.dp), contentAlignment =  Alignment.Center) {
                            Image(
                                painter = painterResource(id = it.first),
                                contentDescription = ""
                            )
                        }
                        Text(
                            text = it.second,
                            modifier = Modifier.padding(start = 12.dp)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Fills the upload button with an optional icon, a spinner while the widget is loading, and the
 * label text. All of these are laid out in one centered row.
 */
@Composable
private fun FileUploaderButtonContent(
    renderData: V4RenderData,
    widget: BffFormWidget,
    colorTools: ColorTools,
    fileUploader: V4FileUploader
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // Remembered without a key, so it keeps the loading state of the widget it first saw for
        // as long as this content stays composed.
        val loading = remember {
            widget.loading
        }
        val icon = fileUploader.buttonIcon
        // The button size's font is merged with the uploader's own font, and then the merged
        // style's color is set to white. That white is the hexColor given to the icon and the
        // color used for the label style.
        val style = fileUploader.buttonSize.font.merge(fileUploader.getFont()).also {
            it.color = "#FFFFFF"
        }
        // The icon is hidden while loading, so the spinner takes its place rather than appearing
        // beside it.
        if (!loading.value && icon.isBlank().not()) {
            FontAwesomeIconComponent(
                name = icon,
                modifier = Modifier.padding(end = 8.dp),
                size = style.size,
                colorTools = colorTools,
                fallbackColor = if (fileUploader.buttonAppearance.isFilled) ColorTools.FallbackColor.PRIMARY_TEXT else ColorTools.FallbackColor.ACCENT,
                hexColor = style.color
            )
        }
        if (loading.value) {
            androidx.compose.material3.CircularProgressIndicator(
                modifier = Modifier
                    .size(20.dp),
                color = colorTools.getColorFromFallback(
                    fallbackColor = ColorTools.FallbackColor.ACCENT_TEXT,

                ).toComposeColor(),
                strokeWidth = 2.dp
            )
            // An 8dp gap separates the spinner from the label.
            Spacer(modifier = Modifier.width(8.dp))
        }

        // The label is passed through the style's transform before display, with the merged style
        // applied.
        androidx.compose.material3.Text(
            style.transform(fileUploader.buttonLabel),
            textAlign = TextAlign.Left,
            style = style.textStyle(colorTools = colorTools)
        )
    }
}

/**
 * Dispatches one chosen source. Photo and video launch the camera with a target URI. Gallery and
 * file launch the multi-picker with JSON parameters. The signature pad sends a navigate action
 * through the view model. A selected pair equal to none of the four sources does nothing.
 */
internal fun openFileSelector(
    takePhotoOption: Pair<Int, String>,
    takePhotoLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    context: Context,
    takeVideoOption: Pair<Int, String>,
    videoUri: MutableState<Uri?>,
    chooseFromGalleryOption: Pair<Int, String>,
    signaturePadOption: Pair<Int, String>,
    fileUploader: V4FileUploader,
    multiPickerLauncher: ManagedActivityResultLauncher<String, List<Uri>>,
    renderData: V4RenderData,
    chooseFileOption: Pair<Int, String>,
    takeVideoLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    selected: Pair<Int, String>
) {
    when (selected) {
        takePhotoOption -> {
            takePhotoLauncher.launch(getCameraOutputFileURI(context))
        }
        // Builds a MediaStore video row for the camera to write into. From Android Q on, the
        // primary external volume is used; before that, the legacy external content URI.
        takeVideoOption -> {
            val collection =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    MediaStore.Video.Media.getContentUri(
                        MediaStore.VOLUME_EXTERNAL_PRIMARY
                    )
                } else {
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                }
            val contentValues = ContentValues().apply {
                // The file name is taken from the current time in milliseconds, for example
                // Video_1000.mp4 for a time value of 1000.
                put(MediaStore.Video.Media.DISPLAY_NAME,"Video_" + System.currentTimeMillis() + ".mp4")
            }
            // The row URI is stored in the shared state before launching, so the result callback
            // reads the same row. If insert returns null, the state becomes null and the camera is
            // not launched.
            videoUri.value = context.applicationContext.contentResolver.insert(
                collection,
                contentValues
            )
            videoUri.value?.let { takeVideoLauncher.launch(it) }
        }
        // Gallery and file system share one path; only the source differs. maxFiles is passed
        // as-is as "multiple", including 0. The launcher receives the parameters as a JSON string.
        // An uploader that takes only images, or only videos, opens the picker for those; the
        // parameters name no other type, so any other set of types opens it for all.
        chooseFromGalleryOption,
        chooseFileOption -> {
            // Only the gallery option maps to the gallery source. The file option, and anything
            // else reaching this branch, uses the file system.
            val source = if (selected == chooseFromGalleryOption) { BpsSources.GALLERY } else {
                BpsSources.FILE_SYSTEM
            }
            val fileParam = BffSelectFilesActionParams(
                source = source,
                multiple = fileUploader.maxFiles,
                bpsFileTypes = when (fileUploader.fileTypes?.singleOrNull()) {
                    LocalFile.TYPE_IMAGE -> BpsFileTypes.IMAGE
                    LocalFile.TYPE_VIDEO -> BpsFileTypes.VIDEO
                    else -> BpsFileTypes.OTHER
                }
            )
            multiPickerLauncher.launch(renderData.viewModel.json.encodeToString(fileParam))
        }
        // Opens the signature pad screen by sending a NAVIGATE action with ADD navigation. Its
        // query parameters carry this widget's key and the view model's simple class name.
        signaturePadOption -> {
            val navigationParams = BffNavigateActionParams(
                widget = "mas-signature-pad",
                target = "mas-signature-pad",
                navigationType = BffNavigationType.ADD

            ).apply {
                queryParams = renderData.viewModel.json.encodeToJsonElement(
                    BffSignaturePadQueryParams(
                        formKey = renderData.widgetKey,
                        viewModelKey = "${renderData.viewModel::class.java.simpleName}",
                    )
                )
            }
            // The action key is the current time in milliseconds as a string, so actions sent at
            // different times get different keys. It is addressed to core.application and widget
            // c-app.
            renderData.viewModel.sendAction(action = BffAction(
                key = "${System.currentTimeMillis()}",
                appId = "core.application",
                widgetKey = "c-app",
                type = BffActionType.NAVIGATE,
                0L,
                params = renderData.viewModel.json.encodeToJsonElement(navigationParams)
            ))
        }
    }
}

/**
 * Draws one selected file as a bordered row. It shows a 40dp status or preview slot, a divider,
 * the file name, and a trash button taking the last 15 percent of the width. The row's look
 * follows uploadingStatus first and then the file type.
 */
@Composable
private fun SelectedItemContent(
    index: Int,
    file: LocalFile,
    modifier: Modifier,
    viewModel: BffViewModel,
    colorTools: ColorTools,
    onRemove: () -> Unit
) {
    // Each row is preceded by its own 4dp spacer, which gives the gap between the button and the
    // first row and between rows.
    Spacer(modifier = Modifier.height(4.dp))
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Row(
            modifier = Modifier.fillMaxHeight().weight(0.85f),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Only loading, fail and success draw anything in the 40dp slot. Any other status
            // leaves it empty, and the divider follows directly.
            when (file.uploadingStatus) {
                "loading" -> {
                    Box(modifier = Modifier.size(40.dp)) {
                        CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                    }
                }
                "fail" -> {
                    val erroSize = 16
                    Box(modifier = Modifier.size(40.dp), contentAlignment = Alignment.Center) {
                        FontAwesomeIconComponent(
                            name = "fa-solid fa-circle-exclamation",
                            fontSize = erroSize,
                            colorTools = colorTools,
                            hexColor = "#EA0000"
                        )
                    }
                }
                "success" -> {
                    when (file.type) {
                        "image" -> {
                            // The preview bytes are looked up under the compressed form of the
                            // file's bytes key. Nothing is decoded from the file itself here.
                            val bytes = ByteArrayCacheManager.getCachedByteArray(
                                file.bytesKey.toCompressedBytesKey()
                            )
                            // Null or empty bytes show a generic image icon. If the bytes are
                            // present but convertToBitmap returns null, nothing is drawn in the
                            // slot.
                            if (bytes != null && bytes.isNotEmpty()) {
                                convertToBitmap(
                                    bytes
                                )?.asImageBitmap()?.let { imageBitmap ->
                                    Image(
                                        bitmap = imageBitmap,
                                        contentDescription = "",
                                        modifier = Modifier.size(40.dp),
                                        contentScale = ContentScale.Crop
                                    )
                                }
                            } else {
                                val erroSize = 16
                                Box(modifier = Modifier.size(40.dp), contentAlignment = Alignment.Center) {
                                    FontAwesomeIconComponent(
                                        name = "fa-regular fa-image",
                                        fontSize = erroSize,
                                        colorTools = colorTools,
                                    )
                                }
                            }
                        }
                        "image_file",
                        "file",
                        "video" -> {
                            val erroSize = 16
                            // The extension is everything after the last dot, compared
                            // case-sensitively. "report.final.pdf" gives "pdf", but "scan.PDF"
                            // gives "PDF" and falls to the generic file icon. A name with no dot
                            // gives the whole name, since lastIndexOf returns -1 and the substring
                            // starts at 0.
                            val ext = file.name.substring(file.name.lastIndexOf(".") + 1)
                            // Each extension maps to an icon name, a hex color and an alpha.
                            // Unknown extensions get the generic file icon at 0.6 alpha.
                            val (icon, color, alpha) = when (ext) {
                                "pdf" -> {
                                    Triple("fa-light fa-file-pdf", "#FB431B", 1f)
                                }

                                "doc",
                                "docx" -> {
                                    Triple("fa-light fa-file-word", "#1890FF", 1f)
                                }

                                "xls",
                                "xlsx" -> {
                                    Triple("fa-light fa-file-excel", "#47CB5C", 1f)
                                }

                                "3pg",
                                "avi",
                                "mp4",
                                "mpeg4" -> {
                                    Triple("fa-solid fa-play", "#000000", 1f)
                                }
                                "mp3" -> {
                                    Triple("fa-solid fa-music", "#000000", 0.6f)
                                }
                                "jpg",
                                "png",
                                "webp" -> {
                                    Triple("fa-regular fa-image", "#000000", 1f)
                                }
                                else -> {
                                    Triple("fa-light fa-file", "#000000", 0.6f)
                                }
                            }
                            Box(modifier = Modifier.size(40.dp), contentAlignment = Alignment.Center) {
                                FontAwesomeIconComponent(
                                    name = icon,
                                    fontSize = erroSize,
                                    colorTools = colorTools,
                                    hexColor = color,
                                    alpha = alpha)
                            }
                        }
                    }
                }
            }
            // A 40dp vertical divider between the status slot and the name, drawn for every
            // status.
            Divider(
                modifier = Modifier
                    .height(40.dp)
                    .width(1.dp)
            )
            Text(
                file.name,
                modifier = Modifier.padding(horizontal = 16.dp),
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis
            )
        }
        // The trash button's onRemove comes from the caller, which removes this exact LocalFile
        // from the form widget.
        TextButton(
            onClick = onRemove,
            modifier = Modifier.padding(end = 4.dp).size(36.dp).weight(0.15f),
            shape = CircleShape
        ) {
            FontAwesomeIconComponent(
                name = "fa-regular fa-trash-can",
                colorTools = colorTools
            )
        }
    }
}

/** The call form dpToPx(value, context) of Float.dpToPx(context). */
private fun dpToPx(value: Float, context: Context): Float = value.dpToPx(context)

/** The call form getCameraOutputFileURI(context) of Context.getCameraOutputFileURI(). */
private fun getCameraOutputFileURI(context: Context): Uri = context.getCameraOutputFileURI()

/** The call form convertToBitmap(bytes) of ByteArray.convertToBitmap(). */
private fun convertToBitmap(bytes: ByteArray) = bytes.convertToBitmap()
