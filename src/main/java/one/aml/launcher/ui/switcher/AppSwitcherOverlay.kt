/*
 * Draws a full-screen recents switcher over the wallpaper, or over a dark gradient when there is
 * no wallpaper, and routes each gesture back to the caller through callbacks. AppSwitcherOverlay
 * picks a layout from the style. The Cards layout draws a tap-to-dismiss scrim, a header and a
 * horizontal row of AppSwitcherCard items. resolveSwitcherCardPreview chooses the image for each
 * card. Closing a card with a swipe notifies the caller, removes the card from a local list and
 * dismisses once that list is empty, and dismissOnTapOutside gates scrim taps, row scrolling and
 * every card gesture together.
 */
package one.aml.launcher.ui.switcher

import android.graphics.Bitmap
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.BlurEffect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import one.aml.launcher.catalog.AppSwitcherStyle
import one.aml.launcher.catalog.LaunchableApp
import kotlinx.coroutines.launch
import one.aml.launcher.wallpaper.WallpaperBlur

/**
 * Entry point that passes every argument through unchanged to the layout chosen by style, so the
 * defaults declared here are the only defaults callers get.
 */
@Composable
fun AppSwitcherOverlay(
    apps: List<LaunchableApp>,
    livePreview: Bitmap?,
    previewPackageName: String?,
    wallpaper: Bitmap?,
    blurWallpaper: Boolean = true,
    coverForegroundCard: Boolean = false,
    dismissOnTapOutside: Boolean = true,
    style: AppSwitcherStyle = AppSwitcherStyle.Cards,
    cardPreviews: Map<String, Bitmap> = emptyMap(),
    onLaunch: (LaunchableApp) -> Unit,
    onAppInfo: (String) -> Unit,
    onCloseApp: (LaunchableApp) -> Unit,
    onDismiss: () -> Unit,
) {
    when (style) {
        AppSwitcherStyle.Cards -> AppSwitcherCardsOverlay(
            apps = apps,
            livePreview = livePreview,
            previewPackageName = previewPackageName,
            wallpaper = wallpaper,
            blurWallpaper = blurWallpaper,
            coverForegroundCard = coverForegroundCard,
            dismissOnTapOutside = dismissOnTapOutside,
            cardPreviews = cardPreviews,
            onLaunch = onLaunch,
            onAppInfo = onAppInfo,
            onCloseApp = onCloseApp,
            onDismiss = onDismiss,
        )

        AppSwitcherStyle.Spread -> AppSwitcherSpreadOverlay(
            apps = apps,
            livePreview = livePreview,
            previewPackageName = previewPackageName,
            wallpaper = wallpaper,
            blurWallpaper = blurWallpaper,
            coverForegroundCard = coverForegroundCard,
            dismissOnTapOutside = dismissOnTapOutside,
            cardPreviews = cardPreviews,
            onLaunch = onLaunch,
            onAppInfo = onAppInfo,
            onCloseApp = onCloseApp,
            onDismiss = onDismiss,
        )
    }
}

/**
 * Picks a card's image: for the front app (packageName equals previewPackageName),
 * coverForegroundCard wins and gives null, which makes the card show its icon panel; otherwise the
 * live preview is used when present; every other case reads cardPreviews. Example: packageName
 * "a", previewPackageName "a", coverForegroundCard false, livePreview null falls through to
 * cardPreviews["a"]. A null previewPackageName never matches, so every card then uses the map.
 */
fun resolveSwitcherCardPreview(
    packageName: String,
    previewPackageName: String?,
    livePreview: Bitmap?,
    coverForegroundCard: Boolean,
    cardPreviews: Map<String, Bitmap?>,
): Bitmap? {
    val isFrontApp = packageName == previewPackageName
    // The order of the branches matters, because the cover check must come before the live-preview
    // check to hide a live frame.
    return when {
        isFrontApp && coverForegroundCard -> null
        isFrontApp && livePreview != null -> livePreview
        else -> cardPreviews[packageName]
    }
}

/**
 * Cards layout: draws the backdrop, the scrim, then a centred column with the header and a LazyRow
 * of cards built from the local visibleApps list, not directly from apps.
 */
@Composable
internal fun AppSwitcherCardsOverlay(
    apps: List<LaunchableApp>,
    livePreview: Bitmap?,
    previewPackageName: String?,
    wallpaper: Bitmap?,
    blurWallpaper: Boolean,
    coverForegroundCard: Boolean,
    dismissOnTapOutside: Boolean,
    cardPreviews: Map<String, Bitmap>,
    onLaunch: (LaunchableApp) -> Unit,
    onAppInfo: (String) -> Unit,
    onCloseApp: (LaunchableApp) -> Unit,
    onDismiss: () -> Unit,
) {
    val listState = rememberLazyListState()
    // Shared by the scrim's clickable with indication set to null, so tapping the scrim shows no
    // ripple.
    val interactionSource = remember { androidx.compose.foundation.interaction.MutableInteractionSource() }
    // Local copy of the app list; it is only replaced when the package
    // order of the incoming list differs from what is shown.
    val visibleApps = remember {
        mutableStateListOf<LaunchableApp>().apply { addAll(apps) }
    }
    // Restarts whenever apps changes and rebuilds the local list only if the package names or
    // their order differ. A new list with the same packages in the same order but changed labels
    // or icons leaves the shown items as they were.
    androidx.compose.runtime.LaunchedEffect(apps) {
        val currentKeys = visibleApps.map { it.packageName }
        val nextKeys = apps.map { it.packageName }
        if (currentKeys != nextKeys) {
            visibleApps.clear()
            visibleApps.addAll(apps)
        }
    }
    // Keeps the scrim click and the swipe-close path calling the latest onDismiss without
    // rebuilding those lambdas on recomposition.
    val currentOnDismiss by androidx.compose.runtime.rememberUpdatedState(onDismiss)
    androidx.compose.foundation.layout.Box(
        modifier = Modifier
            .fillMaxSize()
            .semantics { contentDescription = "AmL app switcher" },
    ) {
        if (wallpaper != null) {
            // Conversion is remembered per bitmap instance, so it runs again only when a different
            // wallpaper Bitmap arrives.
            val wallpaperImage = remember(wallpaper) { wallpaper.asImageBitmap() }
            androidx.compose.foundation.Image(
                bitmap = wallpaperImage,
                contentDescription = null,
                contentScale = androidx.compose.ui.layout.ContentScale.Crop,
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer {
                        // renderEffect needs API 31 (S) or later; on older devices, or when
                        // blurWallpaper is false, the wallpaper is drawn sharp.
                        if (blurWallpaper && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                            renderEffect = BlurEffect(WallpaperBlur.RADIUS_PX, WallpaperBlur.RADIUS_PX, TileMode.Clamp)
                        }
                    },
            )
        } else {
            // Fallback backdrop when no wallpaper bitmap is supplied.
            Box(
                modifier = Modifier.fillMaxSize().background(
                    Brush.verticalGradient(
                        listOf(
                            Color(0xFF2A1638),
                            Color(0xFF120A18),
                            Color(0xFF1A1024),
                        ),
                    ),
                ),
            )
        }

        // Tap-outside-to-dismiss scrim, drawn between the wallpaper and
        // the carousel.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.42f))
                .then(
                    if (dismissOnTapOutside) {
                        // Attached only when dismissOnTapOutside is true; otherwise the scrim only
                        // dims the backdrop.
                        Modifier.clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onClick = currentOnDismiss,
                        )
                    } else Modifier,
                ),
        )

        // Top and bottom padding come from AppSwitcherGeometry, and the header plus row are
        // centred vertically in the space that remains.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 0.dp, end = 0.dp, top = AppSwitcherGeometry.PAGE_PADDING_TOP_DP.dp, bottom = AppSwitcherGeometry.PAGE_PADDING_BOTTOM_DP.dp),
            verticalArrangement = Arrangement.Center,
        ) {
            Text(
                text = "Recents",
                color = Color.White.copy(alpha = 0.92f),
                fontSize = 22.sp,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = (-0.3).sp,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 28.dp),
            )
            Text(
                text = "Tap to open · hold for info · swipe up to close · tap outside to dismiss",
                color = Color.White.copy(alpha = 0.62f),
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 28.dp, vertical = 6.dp),
            )
            Spacer(modifier = Modifier.height(AppSwitcherGeometry.SPACER_BELOW_HEADER_DP.dp))

            // userScrollEnabled follows dismissOnTapOutside, so when that flag is false the row is
            // frozen as well as the cards and the scrim.
            LazyRow(
                state = listState,
                contentPadding = PaddingValues(horizontal = AppSwitcherGeometry.LIST_PADDING_H_DP.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                userScrollEnabled = dismissOnTapOutside,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(AppSwitcherGeometry.ROW_HEIGHT_DP.dp),
            ) {
                // Items are keyed by packageName, so each package may appear only once in
                // visibleApps; LazyRow rejects duplicate keys.
                items(visibleApps.size, key = { visibleApps[it].packageName }) { index ->
                    val app = visibleApps[index]
                    // onSwipeClose tells the caller first, then removes the first element equal to
                    // app from the local list, and calls dismiss when no cards are left.
                    AppSwitcherCard(
                        app = app,
                        previewBitmap = resolveSwitcherCardPreview(
                            packageName = app.packageName,
                            previewPackageName = previewPackageName,
                            livePreview = livePreview,
                            coverForegroundCard = coverForegroundCard,
                            cardPreviews = cardPreviews,
                        ),
                        allowSwipeClose = dismissOnTapOutside,
                        onLongClick = { onAppInfo(app.packageName) },
                        onClick = { onLaunch(app) },
                        onSwipeClose = {
                            onCloseApp(app)
                            visibleApps.remove(app)
                            if (visibleApps.isEmpty()) currentOnDismiss()
                        },
                    )
                }
            }
        }
    }
}

/**
 * One recents card: a preview or icon panel with a label under it. A vertical drag moves the card
 * up and fades and shrinks it, and releasing far or fast enough closes it.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun AppSwitcherCard(
    app: LaunchableApp,
    previewBitmap: Bitmap?,
    allowSwipeClose: Boolean,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    onSwipeClose: () -> Unit,
) {
    val shape = RoundedCornerShape(AppSwitcherGeometry.CARD_CORNER_DP.dp)
    // Both conversions are remembered per source bitmap, so redrawing while dragging does not
    // convert them again.
    val icon = remember(app.icon) { app.icon.asImageBitmap() }
    val preview = remember(previewBitmap) { previewBitmap?.asImageBitmap() }
    val scope = rememberCoroutineScope()
    // Vertical drag offset in px; negative values move the card up.
    val verticalOffset = remember { Animatable(0f) }
    val density = androidx.compose.ui.platform.LocalDensity.current
    // Thresholds are given in dp and turned into px. At density 2.75 the close threshold is 140 ×
    // 2.75 = 385 px and the travel and fade distance is 240 × 2.75 = 660 px.
    val flingDistance = 140f * density.density
    val commitDistance = density.density * 240f
    val currentOnSwipeClose by androidx.compose.runtime.rememberUpdatedState(onSwipeClose)
    val currentOnClick by androidx.compose.runtime.rememberUpdatedState(onClick)
    val currentOnLongClick by androidx.compose.runtime.rememberUpdatedState(onLongClick)
    // Each drag delta launches a snap; coerceAtMost(0f) stops the card from moving below its
    // resting place, so only upward travel counts.
    val dragState = androidx.compose.foundation.gestures.rememberDraggableState { delta ->
        scope.launch {
            val next = (verticalOffset.value + delta).coerceAtMost(0f)
            verticalOffset.snapTo(next)
        }
    }
    // The drag offset, fade and scale are applied in graphicsLayer, so a drag redraws the card but
    // does not measure it again.
    Column(
        modifier = Modifier.width(AppSwitcherGeometry.CARD_WIDTH_DP.dp).fillMaxHeight().graphicsLayer {
            translationY = verticalOffset.value
            // progress is the fraction of commitDistance travelled. Example: offset −330 px with
            // commitDistance 660 px gives progress 0.5, alpha 1 − 0.275 = 0.725 and scale 0.96.
            // Once fully committed the card ends at alpha 0.45 and scale 0.92.
            val progress = (-verticalOffset.value / commitDistance).coerceIn(0f, 1f)
            alpha = 1f - 0.55f * progress
            val scale = 1f - progress * 0.08f
            scaleX = scale
            scaleY = scale
        },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // weight(1f) gives the panel all the height the label leaves. The shadow is drawn before
        // the clip so it stays visible outside the rounded shape.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .shadow(16.dp, shape, clip = false)
                .clip(shape)
                .background(Color(0xFF241433))
                .border(1.dp, Color.White.copy(alpha = 0.16f), shape)
                .then(
                    if (allowSwipeClose) {
                        // Tap, long press and drag are all attached only when allowSwipeClose is
                        // true; without it the card ignores input.
                        Modifier.combinedClickable(
                            onClick = { currentOnClick() },
                            onLongClick = { currentOnLongClick() },
                        ).draggable(
                            state = dragState,
                            orientation = androidx.compose.foundation.gestures.Orientation.Vertical,
                            onDragStopped = { velocity ->
                                val shouldClose = verticalOffset.value <= -flingDistance || velocity < -1200f
                                scope.launch {
                                    // Closes when the card was released at or above
                                    // −flingDistance, or when the upward release velocity was
                                    // faster than 1200 px/s; otherwise it springs back.
                                    if (shouldClose) {
                                        // The card finishes its slide to −commitDistance before
                                        // the close callback runs, so it has faded before it is
                                        // removed from the list.
                                        verticalOffset.animateTo(-commitDistance)
                                        currentOnSwipeClose()
                                    } else {
                                        // Any drag short of the threshold returns the card to
                                        // offset 0, where it is at full alpha and scale.
                                        verticalOffset.animateTo(0f)
                                    }
                                }
                            },
                        )
                    } else Modifier,
                ),
        ) {
            // The preview is cropped to fill the card, and a gradient darkens its lower part
            // behind the small corner icon.
            if (preview != null) {
                Image(
                    bitmap = preview,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize(),
                )
                // Transparent down to 55% of the height, then darkening to 55% black at the bottom
                // edge.
                Box(
                    modifier = Modifier.fillMaxSize().background(
                        Brush.verticalGradient(
                            0f to Color.Transparent,
                            0.55f to Color.Transparent,
                            1f to Color.Black.copy(alpha = 0.55f),
                        ),
                    ),
                )
            } else {
                // No preview available: gradient panel with the app icon
                // in the middle.
                Box(
                    modifier = Modifier.fillMaxSize().background(
                        Brush.verticalGradient(
                            listOf(
                                Color(0xFF3A214F),
                                Color(0xFF1A1024),
                            ),
                        ),
                    ),
                    contentAlignment = Alignment.Center,
                ) {
                    // With no preview, a larger 72 dp icon fills the middle of the gradient panel.
                    Image(
                        bitmap = icon,
                        contentDescription = null,
                        modifier = Modifier
                            .size(72.dp)
                            .clip(RoundedCornerShape(20.dp)),
                    )
                }
            }
            // Drawn last in the Box so it sits above either background; it appears in both the
            // preview and icon-panel cases.
            Image(
                bitmap = icon,
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(14.dp)
                    .size(36.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .border(1.dp, Color.White.copy(alpha = 0.25f), RoundedCornerShape(10.dp)),
            )
        }

        // The label is limited to one line and ends with an ellipsis when too long.
        Text(
            text = app.label,
            color = Color.White.copy(alpha = 0.9f),
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dp)
                .then(
                    if (allowSwipeClose) {
                        // The label takes taps and long presses like the panel but has no drag, so
                        // a swipe to close must start on the panel.
                        Modifier.combinedClickable(
                            onClick = { currentOnClick() },
                            onLongClick = { currentOnLongClick() },
                        )
                    } else Modifier,
                ),
        )
    }
}
