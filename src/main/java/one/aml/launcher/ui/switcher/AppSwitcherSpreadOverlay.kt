/*
 * Shows a full-screen "spread" app switcher: a local copy of the app list becomes a fan of 3D
 * cards above a row of icon chips, over a blurred wallpaper or a gradient. One scroll position in
 * pixels, or the settle animation while a fling is running, gives a fractional focus value. That
 * value places the cards through SpreadStageMath and keeps the icon row scrolled to the nearest
 * app. Horizontal card drags go through applyHorizontalDelta, and releases go through
 * settleHorizontal. Both share the settling flag, the scroll state and the settle job, so a new
 * drag can cancel a running settle.
 */
@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)

package one.aml.launcher.ui.switcher

import android.graphics.Bitmap
import android.os.Build
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.exponentialDecay
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.BlurEffect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import one.aml.launcher.catalog.LaunchableApp
import one.aml.launcher.wallpaper.WallpaperBlur

/**
 * Corner radius comes from the shared switcher geometry, so the card matches the bounds the
 * swipe-up morph ends on.
 */
private val STAGE_CARD_CORNER = AppSwitcherGeometry.SPREAD_CARD_CORNER_DP.dp

/**
 * A card dragged up this far or further closes its app on release. A shorter drag springs the card
 * back.
 */
private val CLOSE_FLING_DISTANCE = 140.dp

private typealias SSM = SpreadStageMath

@Composable
fun AppSwitcherSpreadOverlay(
    apps: List<LaunchableApp>,
    livePreview: Bitmap?,
    previewPackageName: String?,
    wallpaper: Bitmap?,
    blurWallpaper: Boolean = true,
    coverForegroundCard: Boolean = false,
    dismissOnTapOutside: Boolean = true,
    cardPreviews: Map<String, Bitmap> = emptyMap(),
    onLaunch: (LaunchableApp) -> Unit,
    onAppInfo: (String) -> Unit,
    onCloseApp: (LaunchableApp) -> Unit,
    onDismiss: () -> Unit,
) {
    // One interaction source with no indication, so tapping the dim backdrop shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // Remembered without a key, so it is filled from apps once. Later changes arrive only through
    // the effect below.
    val visibleApps = remember { mutableStateListOf<LaunchableApp>().apply { addAll(apps) } }
    // Resync only when the set or order of packages actually changed.
    LaunchedEffect(apps) {
        // Only the package order is compared, so a new apps list with the same packages in the
        // same order is not copied in.
        if (visibleApps.map { it.packageName } != apps.map { it.packageName }) {
            visibleApps.clear()
            visibleApps.addAll(apps)
        }
    }
    // The backdrop's click lambda reads this holder, so it always calls the newest onDismiss
    // without rebuilding the modifier.
    val onDismissLatest = rememberUpdatedState(onDismiss)
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    // One card step in pixels. Every scroll, clamp and snap calculation works in multiples of this
    // pitch.
    val pitchPx = with(density) { SpreadStageMath.CARD_STEP_DP.dp.toPx() }
    val scrollPxState = remember { mutableFloatStateOf(0f) }
    var scrollPx by scrollPxState
    val scrollAnim = remember { Animatable(0f) }
    // While true, the settle animation owns the position and scrollPx is stale until the settle
    // finishes and writes it back.
    val settlingState = remember { mutableStateOf(false) }
    val settling by settlingState
    // Holds the running settle coroutine, so a new drag or a new release can cancel it first.
    val settleJobState = remember { mutableStateOf<Job?>(null) }
    // Reads whichever source is live: the animatable during a settle, the dragged scrollPx
    // otherwise.
    val focusValue = SSM.focusFromScroll(if (settling) scrollAnim.value else scrollPx, pitchPx)
    val iconListState = rememberLazyListState()

    // Keep the scroll position inside range when the list shrinks.
    LaunchedEffect(visibleApps.size, pitchPx) {
        // The largest scroll allowed for the current count. When the list shrinks, a position past
        // the last card is pulled back to it.
        val max = SSM.maxScrollPx(visibleApps.size, pitchPx)
        if (scrollPx > max) {
            scrollPx = max
            // During a settle the animatable is also snapped, so the focus value, which reads it,
            // jumps to the clamped position too.
            if (settling) scrollAnim.snapTo(max)
        }
    }
    // Keyed on the rounded focus, so the icon row scrolls only when the nearest card changes, not
    // on every pixel of a drag.
    LaunchedEffect(focusValue.roundToInt(), visibleApps.size) {
        // coerceAtLeast keeps the upper bound at zero or more. With an empty list lastIndex is -1,
        // and coerceIn would throw because its maximum would be below its minimum.
        val target = focusValue.roundToInt().coerceIn(0, visibleApps.lastIndex.coerceAtLeast(0))
        if (visibleApps.isEmpty()) return@LaunchedEffect
        // runCatching swallows the failure thrown when a newer focus change cancels this scroll
        // animation.
        runCatching { iconListState.animateScrollToItem(target) }
    }

    Box(
        Modifier
            .fillMaxSize()
            .semantics { contentDescription = "AmL spread app switcher" },
    ) {
        SpreadBackdrop(wallpaper, blurWallpaper)
        // A dim tint over the backdrop. The same tint catches taps outside the cards only when
        // dismissOnTapOutside is set.
        Box(
            Modifier
                .fillMaxSize()
                .background(Color(0xFF1A0C16).copy(alpha = 0.55f))
                .then(
                    if (dismissOnTapOutside) Modifier.clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = { onDismissLatest.value() },
                    ) else Modifier,
                ),
        )
        Column(
            Modifier
                .fillMaxSize()
                .padding(top = 40.dp, bottom = 12.dp),
        ) {
            Text(
                "Spread",
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 28.dp),
                color = Color.White.copy(alpha = 0.92f),
                fontSize = 22.sp,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = (-0.3).sp,
            )
            Text(
                "Swipe sideways \u00b7 tap to open \u00b7 swipe up to close",
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 28.dp, vertical = 4.dp),
                color = Color.White.copy(alpha = 0.58f),
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // The stage takes all the height left between the titles and the icon row.
            BoxWithConstraints(
                Modifier
                    .weight(1f)
                    .fillMaxWidth(),
            ) {
                // The stage follows AppSwitcherGeometry, the bounds the swipe-up morph ends on.
                AppSwitcherSpreadContent(
                    density, focusValue, visibleApps, dismissOnTapOutside, settlingState, scrollPxState, scrollAnim,
                    settleJobState, pitchPx, SSM.maxScrollPx(visibleApps.size, pitchPx), previewPackageName,
                    livePreview, coverForegroundCard, cardPreviews, scope, onLaunch, onAppInfo, onCloseApp, onDismissLatest,
                )
            }
            // dismissOnTapOutside is passed on where the helpers expect an interactive flag. When
            // it is false, the icon row also ignores scrolling.
            if (visibleApps.isNotEmpty()) {
                LazyRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(AppSwitcherGeometry.SPREAD_BOTTOM_ICON_BLOCK_DP.dp)
                        .padding(top = 4.dp),
                    state = iconListState,
                    contentPadding = PaddingValues(horizontal = 20.dp),
                    horizontalArrangement = Arrangement.spacedBy(14.dp),
                    userScrollEnabled = dismissOnTapOutside,
                    content = SpreadIconRowContent(
                        visibleApps, focusValue, dismissOnTapOutside, onLaunch, pitchPx, scope, scrollAnim, onAppInfo,
                        settleJobState, settlingState, scrollPxState,
                    ),
                )
            }
        }
    }
}

/**
 * Called for each horizontal drag event. It moves the scroll by the converted drag and clamps the
 * result to between zero and the last card's position.
 */
internal fun applyHorizontalDelta(
    interactive: Boolean,
    visibleApps: SnapshotStateList<LaunchableApp>,
    pitchPx: Float,
    settleJobState: MutableState<Job?>,
    settlingState: MutableState<Boolean>,
    scrollPxState: MutableFloatState,
    dragPx: Float,
) {
    var settling by settlingState
    var scrollPx by scrollPxState
    if (!interactive) return
    // A finger on the stage stops any running fling or snap, and clearing the flag hands the
    // position back to scrollPx.
    settleJobState.value?.cancel()
    settling = false
    val max = SSM.maxScrollPx(visibleApps.size, pitchPx)
    scrollPx = (scrollPx + SSM.scrollDeltaForDrag(dragPx)).coerceIn(0f, max)
}

/**
 * Called on release. It flings from the current scroll with the release velocity, then springs to
 * a card position chosen by SpreadStageMath.
 */
internal fun settleHorizontal(
    interactive: Boolean,
    visibleApps: SnapshotStateList<LaunchableApp>,
    pitchPx: Float,
    scope: CoroutineScope,
    settleJobState: MutableState<Job?>,
    scrollAnim: Animatable<Float, AnimationVector1D>,
    settlingState: MutableState<Boolean>,
    scrollPxState: MutableFloatState,
    velocityPx: Float,
) {
    var settling by settlingState
    var scrollPx by scrollPxState
    if (!interactive) return
    settleJobState.value?.cancel()
    val max = SSM.maxScrollPx(visibleApps.size, pitchPx)
    // The job is stored so the next drag event or release can cancel it.
    settleJobState.value = scope.launch {
        settling = true
        // Starting from the dragged position makes the switch to the animatable seamless, since
        // the focus value starts reading it now.
        scrollAnim.snapTo(scrollPx)
        // The bounds stop the decay at the first or the last card.
        scrollAnim.updateBounds(0f, max)
        // The sign is flipped before the drag velocity is used as a scroll velocity.
        val flingVelocity = -velocityPx
        // VelocityTracker reports pixels per second. At 80 or below the decay is skipped, and the
        // card just snaps to the nearest position.
        if (abs(flingVelocity) > 80f) {
            // A friction multiplier above one makes the glide stop sooner than the default decay.
            runCatching { scrollAnim.animateDecay(flingVelocity, exponentialDecay(1.35f, 12f)) }
        }
        val target = SSM.snapScrollPx(scrollAnim.value, pitchPx, max)
        // A damping ratio of one is critically damped, so the snap settles without overshoot.
        scrollAnim.animateTo(target, spring(dampingRatio = 1f, stiffness = 200f))
        // Writes the final value back before clearing the flag, so the focus value does not jump
        // when it switches back to scrollPx.
        scrollPx = scrollAnim.value
        settling = false
    }
}

@Composable
private fun SpreadBackdrop(wallpaper: Bitmap?, blur: Boolean) {
    if (wallpaper != null) {
        // Converted once per wallpaper bitmap, not on every recomposition.
        val image = remember(wallpaper) { wallpaper.asImageBitmap() }
        Image(
            image,
            null,
            Modifier
                .fillMaxSize()
                .graphicsLayer {
                    // RenderEffect blur needs API 31.
                    if (blur && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        renderEffect = BlurEffect(WallpaperBlur.RADIUS_PX, WallpaperBlur.RADIUS_PX, TileMode.Clamp)
                    }
                },
            contentScale = ContentScale.Crop,
        )
    } else {
        // Without a wallpaper, a fixed dark gradient fills the backdrop.
        Box(
            Modifier
                .fillMaxSize()
                .background(
                    Brush.linearGradient(
                        listOf(Color(0xFF3E1B36), Color(0xFF1A0C16), Color(0xFF2A1228)),
                    ),
                ),
        )
    }
}

/**
 * Draws one app card at a fractional offset from the focus. The offset sets its slide, tilt,
 * scale, fade and drop, and the card turns drags into horizontal scrolling or a swipe-up close.
 */
@Composable
internal fun SpreadStageCard(
    app: LaunchableApp,
    offset: Float,
    cardWidth: Dp,
    cardHeight: Dp,
    pitchPx: Float,
    bitmap: Bitmap?,
    interactive: Boolean,
    dragEnabled: Boolean,
    onHorizontalDrag: (Float) -> Unit,
    onHorizontalSettle: (Float) -> Unit,
    onLaunch: () -> Unit,
    onAppInfo: () -> Unit,
    onCloseApp: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(STAGE_CARD_CORNER)
    val iconBitmap = remember(app.icon) { app.icon.asImageBitmap() }
    val previewImage = remember(bitmap) { bitmap?.asImageBitmap() }
    val scope = rememberCoroutineScope()
    val verticalOffset = remember { Animatable(0f) }
    val density = LocalDensity.current
    // Release threshold for closing, with commitPx as the distance the card flies up to before
    // onCloseApp runs.
    val closeFlingPx = with(density) { CLOSE_FLING_DISTANCE.toPx() }
    val commitPx = with(density) { 240.dp.toPx() }
    // The gesture handler is keyed only on interactive, so it reads callbacks through these
    // holders to reach the latest lambdas without restarting.
    val onCloseLatest by rememberUpdatedState(onCloseApp)
    val onLaunchLatest by rememberUpdatedState(onLaunch)
    val onAppInfoLatest by rememberUpdatedState(onAppInfo)
    val onHorizontalDragLatest by rememberUpdatedState(onHorizontalDrag)
    val onHorizontalSettleLatest by rememberUpdatedState(onHorizontalSettle)
    val depth = abs(offset)
    // Cards far outside the fan are not drawn.
    if (depth > 4.5f) return

    Box(
        modifier = modifier
            .width(cardWidth)
            .height(cardHeight)
            .graphicsLayer {
                // Scaling the camera distance by density keeps the rotationY perspective similar
                // across screen densities.
                cameraDistance = density.density * 16f
                transformOrigin = TransformOrigin(0.5f, 0.5f)
                translationX = SSM.translationXPx(offset, pitchPx)
                // Cards further from focus sit slightly lower.
                translationY = verticalOffset.value + depth * 4.dp.toPx()
                rotationY = SSM.rotationYDegrees(offset)
                val s = SSM.scale(offset)
                scaleX = s
                scaleY = s
                alpha = SSM.alpha(offset)
            }
            .shadow(18.dp, shape, clip = false)
            .clip(shape)
            .background(Color(0xFF241433))
            .border(1.dp, Color.White.copy(alpha = 0.14f), shape)
            .then(
                if (dragEnabled) Modifier.pointerInput(interactive) {
                    // Fed every move event and reset at each drag start, so the release velocity
                    // reflects only this drag.
                    val velocity = VelocityTracker()
                    // Decided once per drag, then kept until the drag ends.
                    var lock = AxisLock.None
                    detectDragGestures(
                        onDragStart = {
                            velocity.resetTracking()
                            lock = AxisLock.None
                        },
                        onDragEnd = {
                            when (lock) {
                                // Only a horizontally locked drag hands its release velocity to
                                // the horizontal settle.
                                AxisLock.Horizontal ->
                                    onHorizontalSettleLatest(velocity.calculateVelocity().x)
                                AxisLock.Vertical -> {
                                    // Closing needs the card held at least CLOSE_FLING_DISTANCE
                                    // above rest on release. The check uses the current offset,
                                    // not the velocity.
                                    val commit = interactive &&
                                        verticalOffset.value <= -closeFlingPx
                                    // Launched because the card animation suspends while the
                                    // gesture callback cannot. The app is closed only after the
                                    // card has flown up.
                                    scope.launch {
                                        if (commit) {
                                            verticalOffset.animateTo(-commitPx)
                                            onCloseLatest()
                                        } else {
                                            verticalOffset.animateTo(0f)
                                        }
                                    }
                                }
                                AxisLock.None -> Unit
                            }
                        },
                        onDragCancel = {
                            scope.launch { verticalOffset.animateTo(0f) }
                            onHorizontalSettleLatest(0f)
                        },
                    ) { change, dragAmount ->
                        change.consume()
                        velocity.addPosition(change.uptimeMillis, change.position)
                        // Lock to one axis once the drag clearly favours it.
                        if (lock == AxisLock.None) {
                            // A drag stays unlocked until one axis leads by more than 15 percent.
                            // For example, (10, 8) locks horizontal because 10 > 9.2, while (10,
                            // 9) stays unlocked and is decided on a later event. A vertical lock
                            // also needs interactive.
                            lock = when {
                                abs(dragAmount.x) > abs(dragAmount.y) * 1.15f ->
                                    AxisLock.Horizontal
                                abs(dragAmount.y) > abs(dragAmount.x) * 1.15f && interactive ->
                                    AxisLock.Vertical
                                else -> AxisLock.None
                            }
                        }
                        when (lock) {
                            AxisLock.Horizontal -> onHorizontalDragLatest(dragAmount.x)
                            // Upward drags give negative y, so the card follows the finger up
                            // toward the close threshold.
                            AxisLock.Vertical -> scope.launch {
                                verticalOffset.snapTo(verticalOffset.value + dragAmount.y)
                            }
                            AxisLock.None -> Unit
                        }
                    }
                } else {
                    Modifier
                },
            )
            .then(
                if (interactive) Modifier.combinedClickable(
                    onClick = { onLaunchLatest() },
                    // Long press opens app info.
                    onLongClick = { onAppInfoLatest() },
                ) else Modifier,
            ),
    ) {
        // A live or cached preview fills the card. Without one, a large app icon is centred on a
        // gradient.
        if (previewImage != null) {
            Image(previewImage, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        } else {
            Box(
                Modifier
                    .fillMaxSize()
                    .background(Brush.verticalGradient(listOf(Color(0xFF3A214F), Color(0xFF1A1024)))),
                contentAlignment = Alignment.Center,
            ) {
                Image(
                    iconBitmap,
                    null,
                    Modifier
                        .size(76.dp)
                        .clip(RoundedCornerShape(18.dp)),
                )
            }
        }
        // Bottom fade and icon badge identify the app over any content.
        Box(
            Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        0f to Color.Transparent,
                        0.65f to Color.Transparent,
                        1f to Color.Black.copy(alpha = 0.5f),
                    ),
                ),
        )
        // A small icon badge in the bottom-left corner, on top of the fade.
        Image(
            iconBitmap,
            null,
            Modifier
                .align(Alignment.BottomStart)
                .padding(12.dp)
                .size(34.dp)
                .clip(RoundedCornerShape(9.dp))
                .border(1.dp, Color.White.copy(alpha = 0.25f), RoundedCornerShape(9.dp)),
        )
    }
}

/**
 * One entry in the bottom icon row. Selection only changes its look: shadow, tint, border and
 * label weight. Taps open the app and long presses open app info, but only when interactive.
 */
@Composable
internal fun SpreadIconChip(
    app: LaunchableApp,
    selected: Boolean,
    interactive: Boolean,
    onLaunch: () -> Unit,
    onAppInfo: () -> Unit,
) {
    val iconBitmap = remember(app.icon) { app.icon.asImageBitmap() }
    Column(
        modifier = Modifier
            .width(64.dp)
            .then(
                if (interactive) Modifier.combinedClickable(
                    onClick = onLaunch,
                    onLongClick = onAppInfo,
                ) else Modifier,
            ),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .size(48.dp)
                .shadow(if (selected) 10.dp else 0.dp, RoundedCornerShape(14.dp), clip = false)
                .clip(RoundedCornerShape(14.dp))
                .background(if (selected) Color.White.copy(alpha = 0.16f) else Color.Transparent)
                .border(
                    if (selected) 1.5.dp else 0.dp,
                    Color.White.copy(alpha = if (selected) 0.45f else 0f),
                    RoundedCornerShape(14.dp),
                )
                .padding(4.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Unlike the stage card images, this icon carries the app label as its content
            // description.
            Image(iconBitmap, app.label, Modifier.fillMaxSize().clip(RoundedCornerShape(10.dp)))
        }
        Spacer(Modifier.height(6.dp))
        Text(
            app.label,
            color = Color.White.copy(alpha = if (selected) 0.92f else 0.62f),
            fontSize = 11.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
