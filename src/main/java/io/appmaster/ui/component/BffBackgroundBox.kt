/*
 * Draws a widget's layered background (solid colours, linear and radial gradients, and URL images)
 * behind its content, for two attribute models, Bff fills and V4 backgrounds, which follow the
 * same pattern. Each Box entry point groups the fills into a list of layers ordered bottom to top.
 * The widget's plain colour sits at the bottom, and each image gets a layer of its own. The
 * matching render function walks that list recursively: colour and gradient layers become nested
 * Boxes with background modifiers, image layers are drawn as siblings, and the caller's content
 * ends on top. Non-repeating images go through Coil's AsyncImage, while repeating ones are decoded
 * to a bitmap (SVG through the helpers at the end), scaled, and tiled with an ImageShader on a
 * Canvas.
 */
package io.appmaster.ui.component

import android.graphics.Bitmap
import coil.compose.AsyncImage
import coil.decode.SvgDecoder
import coil.request.ImageRequest
import com.caverock.androidsvg.SVG
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.v4.widget.attribute.V4Background
import io.appmaster.sdk.entity.v4.widget.attribute.V4BackgroundImage
import io.appmaster.sdk.entity.v4.widget.attribute.V4BackgroundType
import io.appmaster.sdk.entity.v4.widget.attribute.V4FillImageSizeType
import io.appmaster.sdk.entity.v4.widget.attribute.V4Unit
import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.sdk.entity.widget.attribute.BffBackgroundFill
import io.appmaster.sdk.entity.widget.attribute.BffFillImageSizeType
import io.appmaster.sdk.entity.widget.attribute.BffFillType
import io.appmaster.sdk.entity.widget.attribute.BffUnit
import io.appmaster.sdk.util.removeSymbols
import io.appmaster.sdk.utils.ByteArrayCacheManager
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.util.CustomLinearGradient
import io.appmaster.ui.util.V4LinearGradient
import io.appmaster.ui.util.convertToBitmap
import io.appmaster.ui.util.getComposeColor
import io.appmaster.ui.util.toComposeColor
import io.appmaster.ui.util.v4WidgetHeight
import io.appmaster.ui.util.v4WidgetWidth
import io.appmaster.ui.util.bffWidgetHeight
import io.appmaster.ui.util.bffWidgetWidth
import androidx.compose.foundation.background
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.center
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Shader
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.ImageShader
import androidx.compose.ui.graphics.RadialGradientShader
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import kotlin.math.roundToInt
import java.io.ByteArrayInputStream

/**
 * Wraps content in a Box whose backgrounds come from background.color and background.fills. size
 * is multiplied by the screen density before tiling, so it is in dp, and -1 in either dimension
 * means the container size is unknown.
 */
@Composable
fun BffBackgroundBox(
    background: BffBackground,
    colorTools: ColorTools,
    widgetKey: String,
    viewModel: BffViewModel,
    modifier: Modifier = Modifier,
    contentModifier: Modifier = Modifier,
    size: IntSize = IntSize(-1, -1),
    alignment: Alignment = Alignment.TopStart,
    solid : Boolean = true,
    fillsKey : Long = 0,
    contentAlignment: Alignment = alignment,
    reload: Long = fillsKey,
    enabled: Boolean = solid,
    tint: Long = reload,
    content: @Composable BoxScope.() -> Unit

) {
    // Callers may name the alignment contentAlignment, the fills key reload or tint (buttons pass
    // their reload key) and solid enabled (a disabled button draws its overlays at half alpha).
    @Suppress("NAME_SHADOWING") val alignment = contentAlignment
    // The defaults chain, so when several are passed tint wins over reload, reload over fillsKey,
    // enabled over solid, and contentAlignment over alignment.
    @Suppress("NAME_SHADOWING") val fillsKey = tint
    @Suppress("NAME_SHADOWING") val solid = enabled
    // Rebuilt only when background or fillsKey changes. fills is walked reversed, so its last
    // entry lands lowest and its first on top. Each non-image fill gets its own layer, and the
    // first one shares it with the colour overlay. Each image gets a one-element layer, preceded
    // by the pending colour layer, which is empty except before the first fill. Example: a set
    // colour with fills [G, I] yields [[overlay], [I], [G]].
    val backgroundList = remember (background,fillsKey){
        mutableStateListOf<List<BffBackgroundFill>>().run {
            clear()
            var tempList = mutableListOf<BffBackgroundFill>()
            if (background.color.isNotBlank()) {
                tempList.add(
                    BffBackgroundFill(
                        type = BffFillType.OVERLAY,
                        color = background.color,
                        visible = background.visible
                    )
                )
            }
            // An empty fills list still yields one layer (the overlay, or nothing at all), and
            // that layer carries the recursion through to content.
            if (background.fills.isEmpty()) add(tempList)
            background.fills.reversed().forEach {
                if (it.type.isImage()) {
                    add(tempList)
                    add(mutableListOf(it))
                    tempList = mutableListOf()
                } else {
                    tempList.add(it)
                }
                // After an image entry tempList has just been reset and is empty, so this only
                // flushes the non-image fill added above.
                if (tempList.isNotEmpty()) {
                    add(tempList)
                    tempList = mutableListOf()
                }
            }
            this
        }
    }

    Box(
        modifier = modifier,
        contentAlignment = alignment
    ) {
        if (backgroundList.isNotEmpty()) {
            // Rendering starts at the bottom layer; each call renders one layer and recurses to
            // the next.
            renderBffFills(
                modifier = contentModifier,
                fillsKey = fillsKey,
                scope = this,
                size = size,
                list = backgroundList,
                tools = colorTools,
                solid = solid,
                model = viewModel,
                widgetKey = widgetKey,
                layer = backgroundList[0],
                index = 0,
                content = content
            )
        } else {
            content()
        }
    }
}


/**
 * Draws one V4 image layer into the receiving BoxScope; a blank URL draws nothing. With no repeat
 * it sizes and aligns an AsyncImage, otherwise it fills the whole parent with the image tiled
 * along the chosen axes.
 */
@Composable
fun BoxScope.RenderBackgroundImage(image: V4BackgroundImage, widgetKey: String, viewModel: BffViewModel,size: IntSize = IntSize(-1, -1),fillsKey: Long = 0) {
    val url = image.url
    val ctx = LocalContext.current
    val density = ctx.resources.displayMetrics.density
    if (url.isBlank()) return

    // Alignment built from the position's x and y values; only the no-repeat path uses it, and
    // tiles always start at the canvas origin.
    val svgImage = remember(image) {
        BffFillImageAlignment(
            image.position.xValue,
            image.position.yValue,
        )
    }
    // Relaunched only when url changes, not on each recomposition.
    LaunchedEffect(url) {
        viewModel.loadImage(url, widgetKey)
    }


    // The cache is looked up by url.removeSymbols() and read again only when that key or fillsKey
    // changes, so bytes that reach the cache later appear only after fillsKey changes.
    val data = remember(url.removeSymbols(),fillsKey) { ByteArrayCacheManager.getCachedByteArray(url.removeSymbols()) }
    if (image.repeat.isNoRepeat()) {
        // The SVG decoder factory is added so SVG bytes can be shown as well as raster images.
        val request = ImageRequest.Builder(LocalContext.current)
            .data(data)
            .decoderFactory(SvgDecoder.Factory()).build()
        // CUSTOM sizes the image box from the image's own width and height relative to the
        // container; FILL and COVER take the whole parent, and the rest wrap the image.
        val imageModifier = when (image.scaleType) {
            V4FillImageSizeType.CUSTOM -> {
                Modifier
                    .v4WidgetWidth(image.width, size.width)
                    .v4WidgetHeight(image.height, size.height)
            }

            V4FillImageSizeType.FILL, V4FillImageSizeType.COVER -> {
                Modifier.fillMaxSize()
            }

            else -> {
                Modifier.wrapContentSize()
            }
        }
        // Despite its name this holds the content scale: CUSTOM and FILL stretch to the box, COVER
        // crops, and CONTAIN and anything else fit with aspect ratio kept.
        val alignment = when (image.scaleType) {
            V4FillImageSizeType.CUSTOM -> ContentScale.FillBounds
            V4FillImageSizeType.FILL -> ContentScale.FillBounds
            V4FillImageSizeType.CONTAIN -> ContentScale.Fit
            V4FillImageSizeType.COVER -> ContentScale.Crop
            else -> ContentScale.Fit
        }


        // svgImage places the image box within the parent, while the picture is centred inside its
        // own box.
        AsyncImage(
            model = request,
            modifier = imageModifier.align(alignment = svgImage),
            contentDescription = "",
            contentScale = alignment,
            alignment = Alignment.Center,
            colorFilter = null
        )

    } else {
        // Null data counts as not SVG and goes to the raster branch, where no bitmap is decoded
        // and nothing is drawn.
        val isSvg = data?.isSVG() == true
        // The sizes cross over: width starts from the container height and height from the
        // container width, then image.width sets height and image.height sets width. height
        // therefore ends as the horizontal pixel size and width as the vertical one, the order
        // toBitmap and the scaling below read them in. Example: size 200x100 at density 2.5 gives
        // height 500 and width 250; -1 stays -1.
        var width: Int =
            if (size.height != -1) (size.height * density).roundToInt() else size.height
        var height: Int =
            if (size.width != -1) (  size.width* density).roundToInt() else size.width
        // -1 keeps the image's own size, a POINT value is converted to pixels, 100 or more keeps
        // the container size, and zero or less gives 0. Any other value is a percent of the
        // container, so 50 of a 500 px container gives 250.
        if (image.width.size == -1.0) {
            height = -1
        } else if (image.width.unit == V4Unit.POINT && image.width.size>=0) {
            height =  (image.width.size* density).roundToInt()
        } else if (image.width.size >= 100f) {
            // 100% or more keeps the container size
        } else if (image.width.size <= 0) {
            height =0
        } else {
            height  = if (height!=-1) ((height * image.width.size.toFloat())/100f).roundToInt() else (image.width.size.toFloat() / 100f).roundToInt()
        }
        // The vertical size follows the same rules, driven by image.height.
        if (image.height.size == -1.0) {
            width = -1
        } else if (image.height.unit == V4Unit.POINT && image.height.size >=0) {
            width =  (image.height.size* density).roundToInt()
        } else if (image.height.size >= 100f) {
            // 100% or more keeps the container size
        } else if (image.height.size <= 0) {
            width = 0
        } else {
            width =  if (width!=-1) ((width * image.height.size.toFloat())/100f).roundToInt() else (image.height.size.toFloat() / 100f).roundToInt()
        }


        if (isSvg) {

            // A parse failure yields null and the layer draws nothing.
            val svg =      data?.decodeSvgFromBytes()

            if (svg != null) {

                // Rasterised at the target size and rebuilt only when the bytes or either size
                // change; height is passed first because it holds the horizontal size.
                val painter = remember(data, height, width) { svg.toBitmap(height, width) }
                Canvas(
                    modifier = Modifier.matchParentSize()
                ) {

                    // Paint properties
                    val nativePaint = Paint()
                    nativePaint.isAntiAlias = true
                    val paint = nativePaint.asFrameworkPaint()
                    val androidCanvas = drawContext.canvas
                    // An axis tiles when repeat or that axis's own flag is set; otherwise Clamp
                    // stretches the image's edge pixels across the rest of the canvas.
                    paint.shader = ImageShader(
                        painter.asImageBitmap(),
                        if (image.repeat.isRepeat() || image.repeat.isRepeatX()) TileMode.Repeated else TileMode.Clamp,
                        if (image.repeat.isRepeat() || image.repeat.isRepeatY()) TileMode.Repeated else TileMode.Clamp
                    )
                    // drawPaint covers the whole canvas, which matches the parent's size, with the
                    // shader.
                    androidCanvas.nativeCanvas.drawPaint(paint)
                    nativePaint.asFrameworkPaint().reset()

                }
            }
        } else {

            // Decoded again only when the bytes change; a null result draws nothing.
            val bitmap = remember(data) { data?.convertToBitmap() }

            if (bitmap != null) {
                // Horizontal size: the target if known, else the bitmap width scaled by vertical
                // target over bitmap height, else the bitmap's own width. The ratio is taken in
                // whole percent by integer division, so 400x300 scaled to a height of 100 uses 33
                // and gives 132 px wide.
                val w = if (height!=-1) {
                    height
                } else {
                    if (width != -1) {
                        (bitmap.width * ((width * 100 ) / bitmap.height)) / 100
                    } else {
                        bitmap.width
                    }
                }
                // The vertical size mirrors this: the target if known, else scaled from the
                // horizontal target, else the bitmap's height.
                val h =if (width==-1) {
                    if (height != -1) {
                        (bitmap.height * ((height * 100 ) / bitmap.width)) / 100
                    } else {
                        bitmap.height
                    }
                } else{
                    width
                }

                // A zero size becomes 1 because Bitmap.createScaledBitmap rejects non-positive
                // sizes; filter false scales without bilinear smoothing.
                var painter = Bitmap.createScaledBitmap(bitmap, if (w == 0) 1 else w, if (h == 0) 1 else h, false)
                Canvas(
                    modifier = Modifier.matchParentSize()
                ) {

                    // Paint properties
                    val nativePaint = Paint()
                    nativePaint.isAntiAlias = true
                    val paint = nativePaint.asFrameworkPaint()
                    val androidCanvas = drawContext.canvas
                    paint.shader = ImageShader(
                        painter.asImageBitmap(),
                        if (image.repeat.isRepeat() || image.repeat.isRepeatX()) TileMode.Repeated else TileMode.Clamp,
                        if (image.repeat.isRepeat() || image.repeat.isRepeatY()) TileMode.Repeated else TileMode.Clamp
                    )
                    androidCanvas.nativeCanvas.drawPaint(paint)
                    nativePaint.asFrameworkPaint().reset()

                }
            }

        }
    }
}
/**
 * Same scheme as BffBackgroundBox for V4 backgrounds: backgroundColor becomes an always-visible
 * overlay at the bottom, hidden entries are dropped before grouping, and image layers are drawn by
 * RenderBackgroundImage.
 */
@Composable
fun V4BackgroundBox(
    background: List<V4Background>,
    backgroundColor: String,
    colorTools: ColorTools,
    widgetKey: String,
    viewModel: BffViewModel,
    modifier: Modifier = Modifier,
    contentModifier: Modifier = Modifier,
    size: IntSize = IntSize(-1, -1),
    alignment: Alignment = Alignment.TopStart,
    solid : Boolean = true,
    fillsKey: Long = 0,
    contentAlignment: Alignment = alignment,
    reload: Long = fillsKey,
    enabled: Boolean = solid,
    tint: Long = reload,
    content: @Composable BoxScope.() -> Unit

) {
    // Callers may name the alignment contentAlignment, the fills key reload or tint (buttons pass
    // their reload key) and solid enabled (a disabled button draws its overlays at half alpha).
    @Suppress("NAME_SHADOWING") val alignment = contentAlignment
    // The same precedence applies: tint over reload over fillsKey, and enabled over solid.
    @Suppress("NAME_SHADOWING") val fillsKey = tint
    @Suppress("NAME_SHADOWING") val solid = enabled
    val backgroundList = remember (background,fillsKey){
        mutableStateListOf<List<V4Background>>().run {
            clear()
            var tempList = mutableListOf<V4Background>()
            if (backgroundColor.isNotBlank()) {
                tempList.add(
                    V4Background(
                        _type = V4BackgroundType.OVERLAY,
                        _color = backgroundColor,
                        _visible = true
                    )
                )
            }
            // With no visible entries the list still gets the color's layer, empty when the color is
            // blank, so content is still reached through the recursion.
            if (background.none { it.visible }) add(tempList)
            // The grouping rules match BffBackgroundBox, and because only visible entries are
            // grouped, a hidden image never gets a layer.
            background.filter { it.visible }.reversed().forEach {
                if (it.isImage) {
                    add(tempList)
                    add(mutableListOf(it))
                    tempList = mutableListOf()
                } else {
                    tempList.add(it)
                }
                if (tempList.isNotEmpty()) {
                    add(tempList)
                    tempList = mutableListOf()
                }
            }
            this
        }
    }

    Box(
        modifier = modifier,
        contentAlignment = alignment
    ) {
        // The grouping above always adds a layer, so the fills are rendered.
        if (backgroundList.isNotEmpty()) {
            renderV4Fills(modifier = contentModifier, widgetKey = widgetKey, model = viewModel, size = size, fillsKey = fillsKey, scope = this, list = backgroundList, alignment = alignment, tools = colorTools, solid = solid, layer = backgroundList[0], index = 0, content = content)
        } else {
            content()
        }
    }
}

/**
 * Renders list[index] and recurses with index + 1 until the last layer, where content is placed. A
 * colour or gradient layer becomes a Box with one background per visible fill, each drawn over the
 * previous, and holds the next layer inside it. An image layer draws its image straight into
 * scope, and the next layer follows as a sibling on top.
 */
@Composable
fun renderBffFills( modifier: Modifier,fillsKey: Long, scope: BoxScope, size: IntSize, list: SnapshotStateList<List<BffBackgroundFill>> , tools: ColorTools, solid: Boolean, model: BffViewModel, widgetKey: String, layer: List<BffBackgroundFill>, index: Int, content: @Composable BoxScope.() -> Unit)  {
    // Grouping puts each image alone in its layer, so the first entry decides the mode.
    val showImages = remember(layer){layer.isNotEmpty() && layer[0].type.isImage()}
    // Each layer starts again from the caller's modifier; the recursive calls pass modifier, not
    // newModifier, so one layer's backgrounds are not repeated on deeper layers.
    var newModifier = modifier
    if (!showImages) layer.filter { it.visible }.forEach {
        when (it.type) {
            BffFillType.OVERLAY -> {
                var tColor = tools.getColor(it.color, ColorTools.FallbackColor.TRANSPARENT).toComposeColor()
                // copy's first argument is alpha, so this replaces rather than scales the colour's
                // own alpha: a colour at 40% alpha also ends at 50%.
                if (!solid) tColor =tColor.copy( 0.5f)
                newModifier = newModifier.then(Modifier.background(tColor))
            }

            BffFillType.GRADIENT -> {

                // Radial gradients use the distribution's locations as colour stops, with
                // PRIMARY_TEXT as getColor's fallback. With no centre or radius given,
                // Brush.radialGradient centres on the box and uses half its shorter side as the
                // radius.
                val gradientBrush = if (it.gradient.type.isLinear()) {
                    CustomLinearGradient(it.gradient,tools)
                } else {

                    val colors = it.gradient.distribution.map {
                        it.location to tools.getColor(it.color, ColorTools.FallbackColor.PRIMARY_TEXT).toComposeColor()
                    }.toTypedArray()
                    Brush.radialGradient(*colors)
                }
                newModifier =newModifier.then(Modifier.background(gradientBrush))
            }

            else -> {

            }
        }
    }
    if (showImages ) {
        val bffImage = remember (layer){layer[0].image}

        val url = bffImage.url
        if (url.isNotBlank()) {

            // Missing x or y entries in position default to 0f.
            val svgImage = remember(bffImage) {
                BffFillImageAlignment(
                    bffImage.position.getOrNull(0)?: 0f,
                    bffImage.position.getOrNull(1)?: 0f,
                )
            }
            LaunchedEffect(url) {
                model.loadImage(url, widgetKey)
            }
            val ctx = LocalContext.current
            val density = ctx.resources.displayMetrics.density

            // The same keyed cache read as in RenderBackgroundImage: bytes are re-read only when
            // the sanitized URL or fillsKey changes.
            val bindata = remember(url.removeSymbols(),fillsKey) { ByteArrayCacheManager.getCachedByteArray(url.removeSymbols()) }

            if (bffImage.repeat.isNoRepeat()) {
                val request = ImageRequest.Builder(LocalContext.current)
                    .data(bindata)
                    .decoderFactory(SvgDecoder.Factory()).build()
                val imageModifier = when (bffImage.sizeType) {
                    BffFillImageSizeType.CUSTOM -> {
                        Modifier
                            .bffWidgetWidth(bffImage.size.width, size.width)
                            .bffWidgetHeight(bffImage.size.height, size.height)
                    }
                    BffFillImageSizeType.FILL, BffFillImageSizeType.COVER-> {
                        Modifier.fillMaxSize()
                    }
                    else -> {
                        Modifier.wrapContentSize()
                    }
                }

                // Here CUSTOM fits the image inside its custom-sized box with aspect ratio kept,
                // whereas the V4 path stretches it.
                val contentScale = when (bffImage.sizeType) {
                    BffFillImageSizeType.CUSTOM -> ContentScale.Fit
                    BffFillImageSizeType.FILL->ContentScale.FillBounds
                    BffFillImageSizeType.CONTAIN -> ContentScale.Fit
                    BffFillImageSizeType.COVER-> ContentScale.Crop
                    else -> ContentScale.Fit
                }
                AsyncImage(
                    model = request,
                    modifier = with(scope) {
                        imageModifier.align(alignment = svgImage)
                    },
                    contentDescription = "",
                    contentScale = contentScale,
                    alignment = Alignment.Center,
                    colorFilter = null
                )
            } else {

                val isSvg = bindata?.isSVG() == true
                // The same crossed sizes and rules as in RenderBackgroundImage: height ends as the
                // horizontal pixel size and width as the vertical one.
                var width =if (size.height != -1) (size.height * density).roundToInt() else size.height
                var height =if (size.width != -1) (size.width * density).roundToInt() else size.width
                if (bffImage.size.width.size == -1) {
                    height = -1
                } else if (bffImage.size.width.unit == BffUnit.POINT && bffImage.size.width.size>=0) {
                    height = (bffImage.size.width.size* density).roundToInt()
                } else if (bffImage.size.width.size >= 100f) {
                    // 100% or more keeps the container size
                } else if (bffImage.size.width.size <= 0) {
                    height = 0
                } else {
                    height = if (height != -1) ((height * bffImage.size.width.size)/100f).roundToInt() else (bffImage.size.width.size / 100f).roundToInt()
                }
                if (bffImage.size.height.size == -1) {
                    width =-1
                } else if (bffImage.size.height.unit == BffUnit.POINT && bffImage.size.height.size >=0) {
                    width =  (bffImage.size.height.size* density).roundToInt()
                } else if (bffImage.size.height.size >= 100f) {
                    // 100% or more keeps the container size
                } else if (bffImage.size.height.size <= 0) {
                    width = 0
                } else {
                    width = if (width != -1) ((width * bffImage.size.height.size)/100f).roundToInt() else (bffImage.size.height.size / 100f).roundToInt()
                }




                if (isSvg) {

                    val svg =      bindata?.decodeSvgFromBytes()
                    if (svg != null) {

                        // height goes first because it holds the horizontal size; the bitmap is
                        // rebuilt only when the bytes or a size change.
                        val painter = remember(bindata, height, width) { svg.toBitmap(height, width) }
                        Canvas(
                            modifier = with(scope) { Modifier.matchParentSize() }
                        ) {
                            // Paint properties
                            val nativePaint = Paint()
                            nativePaint.isAntiAlias = true
                            val paint = nativePaint.asFrameworkPaint()
                            val androidCanvas = drawContext.canvas
                            paint.shader = ImageShader(
                                painter.asImageBitmap(),
                                if (bffImage.repeat.isRepeat() || bffImage.repeat.isRepeatX()) TileMode.Repeated else TileMode.Clamp,
                                if (bffImage.repeat.isRepeat() || bffImage.repeat.isRepeatY()) TileMode.Repeated else TileMode.Clamp
                            )
                            androidCanvas.nativeCanvas.drawPaint(paint)
                            nativePaint.asFrameworkPaint().reset()

                        }
                    }

                } else {


                    val bitmap = remember(bindata) { bindata?.convertToBitmap() }

                    if (bitmap != null) {


                        // The same whole-percent aspect scaling as in RenderBackgroundImage, with
                        // zero sizes raised to 1 below.
                        val w =if (height != -1) {
                            height
                        }
                        else if (width != -1) {
                            (bitmap.width * ((width * 100 ) / bitmap.height)) / 100
                        } else {
                            bitmap.width
                        }

                        val h =     if (width != -1) {
                            width
                        }
                        else if (height != -1){
                            (bitmap.height * ((height * 100 ) / bitmap.width)) / 100
                        } else {
                            bitmap.height
                        }

                        var painter = Bitmap.createScaledBitmap(bitmap, if (w == 0) 1 else w, if (h == 0) 1 else h, false)
                        Canvas(
                            modifier = with(scope) { Modifier.matchParentSize() }
                        ) {

                            // Paint properties
                            val nativePaint = Paint()
                            nativePaint.isAntiAlias = true
                            val paint = nativePaint.asFrameworkPaint()
                            val androidCanvas = drawContext.canvas
                            paint.shader = ImageShader(
                                painter.asImageBitmap(),
                                if (bffImage.repeat.isRepeat() || bffImage.repeat.isRepeatX()) TileMode.Repeated else TileMode.Clamp,
                                if (bffImage.repeat.isRepeat() || bffImage.repeat.isRepeatY()) TileMode.Repeated else TileMode.Clamp
                            )
                            androidCanvas.nativeCanvas.drawPaint(paint)
                            nativePaint.asFrameworkPaint().reset()

                        }
                    }

                }
            }


        }
        // The next layer, or content after the last one, is emitted into the same scope after the
        // image, so it draws over it.
        if (index != list.size - 1) renderBffFills(modifier = modifier,fillsKey = fillsKey, scope = scope, size = size, list = list, tools = tools, solid = solid, model = model, widgetKey = widgetKey, layer = list[index + 1], index = index + 1, content = content) else
        scope.content()
    } else {
        // Content of the inner Box is aligned TopStart, whatever alignment the outer Box was
        // given.
        Box(
            modifier = newModifier,
            contentAlignment = Alignment.TopStart
        ) {
            // The next layer sits inside this Box, so it draws over this layer's backgrounds.
            if (index != list.size - 1) renderBffFills(modifier = modifier,fillsKey = fillsKey, scope = scope, size = size, list = list, tools = tools, solid = solid, model = model, widgetKey = widgetKey, layer = list[index + 1], index = index + 1, content = content) else
                content()
        }
    }
}
/**
 * V4 counterpart of renderBffFills with the same recursion and modifier handling; images are drawn
 * by RenderBackgroundImage, and nested Boxes align content with the caller's alignment.
 */
@Composable
fun renderV4Fills(modifier: Modifier, scope: BoxScope, widgetKey: String, model: BffViewModel, size: IntSize,fillsKey: Long, list: SnapshotStateList<List<V4Background>>, alignment: Alignment, tools: ColorTools, solid: Boolean, layer: List<V4Background>, index: Int,  content: @Composable  BoxScope.() -> Unit) {
    val showImages = remember(layer){layer.isNotEmpty() && layer[0].isImage}
    var newModifier = modifier
    if (!showImages) layer.filter { it.visible }.forEach {
        when {
            it.isOverlay -> {
                var tColor = tools.getColor(it.color, ColorTools.FallbackColor.TRANSPARENT).toComposeColor()
                if (!solid) tColor =tColor.copy( 0.5f)
                newModifier =newModifier.then(Modifier.background(tColor))
            }

            it.isGradient -> {
                val gradientBrush = if (it.gradient.type.isLinear())
                    V4LinearGradient(it.gradient,tools)
                else {
                    // colors and stops are both mapped from points, so their sizes match, as
                    // RadialGradientShader requires.
                    val colors = it.gradient.points.map {
                        tools.getComposeColor(it.color)
                    }
                    val stops = it.gradient.points.map {
                        it.location.toFloat()
                    }
                    object : ShaderBrush() {
                        override fun createShader(size: Size): Shader {
                            // The radius is half the longer side: on a 300x100 box centred at
                            // (150, 50) the gradient reaches the left and right edges at 150 px,
                            // and the top and bottom cut it at 50.
                            val biggerDimension = maxOf(size.height, size.width)
                            return RadialGradientShader(
                                center = size.center,
                                radius = biggerDimension / 2f,
                                colors = colors,
                                colorStops = stops)
                        }
                    }
                }
                newModifier =newModifier.then(Modifier.background(gradientBrush))
            }

            else -> {

            }
        }
    }
    if (showImages) {
        val image = remember(layer){layer[0].image}
        // The image draws into the shared scope first, so the next layer or content emitted after
        // it lands on top.
        scope.RenderBackgroundImage(image,widgetKey, model,size,fillsKey)
        if (index != list.size - 1)
            renderV4Fills(modifier = modifier,fillsKey = fillsKey, scope = scope, widgetKey = widgetKey, model = model, size = size, list = list, alignment = alignment, tools = tools, solid = solid, layer = list[index+1], index = index+1, content = content)
            else
            scope.content()
            } else {
            // Unlike the Bff path, nested layer Boxes align their content with the caller's
            // alignment.
            Box(
                modifier = newModifier,
                contentAlignment = alignment
            ) {
                if (index != list.size - 1)
                    renderV4Fills(modifier = modifier,fillsKey = fillsKey, scope = scope, widgetKey = widgetKey, model = model, size = size, list = list, alignment = alignment, tools = tools, solid = solid, layer = list[index+1], index = index+1, content = content)
                            else
                                content()
            }
        }

}

/**
 * Parses the bytes as an SVG document; any exception during parsing yields null, so callers skip
 * drawing instead of failing.
 */
fun ByteArray.decodeSvgFromBytes(): SVG? {
    return try {
        val stream = ByteArrayInputStream(this)
        SVG.getFromInputStream(stream)
    } catch (e: Exception) {
        null
    }
}



/**
 * Decodes the first 1024 bytes as UTF-8 and looks for "<svg" case-sensitively, so a document whose
 * tag starts later or is upper case counts as not SVG.
 */
fun ByteArray.isSVG(): Boolean
{
    return String(this.take(1024).toByteArray(), Charsets.UTF_8).contains("<svg",false)
}

/**
 * Rasterises the SVG into a new ARGB_8888 bitmap. A given width or height is used as is, a missing
 * one is derived from the document's aspect ratio in whole percent, and with neither the
 * document's own size is used.
 */
fun SVG.toBitmap(width: Int = -1, height: Int = -1): Bitmap {
    // Must be read before the size is set to 100% below, because those calls change this SVG
    // object and would replace the values read here.
    val bounds = this.documentWidth.toInt() to this.documentHeight.toInt()
    // With 100% width and height the drawing scales to fill the canvas it is rendered into, here
    // the whole bitmap.
    this.setDocumentWidth("100%");
    this.setDocumentHeight("100%");
    // Example: a 24x48 document with height 96 and no width gives (24 * (9600 / 48)) / 100 = 48.
    val w =if (width != -1) {
        width
    }
    else if (height != -1) {
        (bounds.first * ((height * 100 ) / bounds.second)) / 100
    } else {
        bounds.first
    }
    val h =     if (height != -1) {
        height
    }
    else if (width != -1){
        (bounds.second * ((width * 100 ) / bounds.first)) / 100
    } else {
        bounds.second
    }
    // Non-positive sizes become 1 since Bitmap.createBitmap needs positive dimensions; ARGB_8888
    // keeps transparent areas transparent.
    val bmp = Bitmap.createBitmap(
        (if (w <= 0) 1 else w), (if (h <= 0) 1 else h), Bitmap.Config.ARGB_8888
    )
    this.renderToCanvas(android.graphics.Canvas(bmp))
    return bmp
}
