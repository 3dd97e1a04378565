/*
 * Draws the launcher's vertical dock, which stacks optional running apps, the pinned apps and an
 * app-drawer button from top to bottom. Dock picks between a rounded compact panel and a
 * full-height strip, and FlyingDockOverlay slides either one in over a dimming scrim. Both layouts
 * clear the system bars with dockSafeTopPadding and dockSafeBottomPadding, which use window insets
 * first and fall back to platform dimension resources. The icon cell size from dockIconCellDp is
 * shared by the running-app fit calculation and the drawer button, so their rows line up.
 */
package one.aml.launcher.ui.launcher

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.min
import one.aml.launcher.R
import one.aml.launcher.catalog.AppLogic
import one.aml.launcher.catalog.DockMode
import one.aml.launcher.catalog.LaunchableApp

/** Translucent dock fill. */
private val dockColorTranslucent = Color(0xE8281633)
/** Opaque dock fill: the same tint at full alpha. */
private val dockColorOpaque = Color(0xFF281633)
/**
 * Space between stacked icons, used by the plain columns, the lazy lists and the scroller's stride
 * calculation alike.
 */
private val dockIconGap = Dp(5f)
val DockIconChromePadding = AppLogic.DOCK_ICON_CHROME_PADDING_DP.dp

/**
 * Edge of one square icon cell: the icon plus chrome padding on both sides, so iconSize 48 with
 * padding p gives 48 + 2p dp.
 */
private fun dockIconCellDp(iconSize: Int) = iconSize.dp + DockIconChromePadding * 2

/**
 * CompactDock lowers the translucent fill further to 0.82 alpha; FullHeightDock uses the returned
 * colour as is.
 */
private fun dockSurfaceColor(opaque: Boolean): Color =
    if (opaque) dockColorOpaque else dockColorTranslucent

/**
 * Uses the status bar inset when it is positive. When the inset reports 0, it falls back to the
 * platform status_bar_height dimension, so the dock still clears the bar.
 */
@Composable
private fun Modifier.dockSafeTopPadding(): Modifier {
    val density = LocalDensity.current
    val top = WindowInsets.statusBars.getTop(density)
    val resourceTop = if (top > 0) top else systemBarHeightPx("status_bar_height")
    return this.padding(top = with(density) { resourceTop.toDp() })
}

/**
 * A positive navigation bar inset wins. With no inset, landscape gets no bottom padding and
 * portrait falls back to the platform navigation_bar_height dimension. Devices with
 * smallestScreenWidthDp of 600 or more count as tablets.
 */
@Composable
private fun Modifier.dockSafeBottomPadding(): Modifier {
    val density = LocalDensity.current
    val navigationBottom = WindowInsets.navigationBars.getBottom(density)
    val configuration = LocalConfiguration.current
    val isLandscape = configuration.screenWidthDp > configuration.screenHeightDp
    val isTablet = configuration.smallestScreenWidthDp >= 600
    val resourceBottom = if (navigationBottom > 0) {
        navigationBottom
    } else if (isLandscape) {
        0
    } else {
        systemBarHeightPx("navigation_bar_height")
    }
    // On large screens the bottom inset is capped at 20dp.
    val comfortableBottom = if (isTablet) {
        // Example: on a density-2 tablet 20dp is 40px, so a 48px inset becomes min(48, 40) = 40px.
        minOf(resourceBottom, with(density) { 20.dp.roundToPx() })
    } else {
        resourceBottom
    }
    return this.padding(bottom = with(density) { comfortableBottom.toDp() })
}

/**
 * getIdentifier returns 0 when the name is not found, and this then yields 0px, so the caller adds
 * no padding.
 */
@Composable
private fun systemBarHeightPx(name: String): Int {
    val resources = LocalView.current.resources
    val id = resources.getIdentifier(name, "dimen", "android")
    return if (id > 0) resources.getDimensionPixelSize(id) else 0
}

/**
 * Both modes receive the same arguments, and the modifier lands on the outer Surface of the chosen
 * layout.
 */
@Composable
fun Dock(
    pinnedApps: List<LaunchableApp>,
    runningApps: List<LaunchableApp> = emptyList(),
    iconSize: Int,
    mode: DockMode,
    opaque: Boolean = false,
    onOpenDrawer: () -> Unit,
    actions: LauncherActions,
    modifier: Modifier = Modifier,
) {
    when (mode) {
        DockMode.Compact -> CompactDock(
            pinnedApps = pinnedApps,
            runningApps = runningApps,
            iconSize = iconSize,
            opaque = opaque,
            onOpenDrawer = onOpenDrawer,
            actions = actions,
            modifier = modifier,
        )
        DockMode.FullHeight -> FullHeightDock(
            pinnedApps = pinnedApps,
            runningApps = runningApps,
            iconSize = iconSize,
            opaque = opaque,
            onOpenDrawer = onOpenDrawer,
            actions = actions,
            modifier = modifier,
        )
    }
}

/** A dock that slides in from the start edge over a scrim. Tapping the
 *  scrim dismisses it. */
@Composable
fun FlyingDockOverlay(
    pinnedApps: List<LaunchableApp>,
    runningApps: List<LaunchableApp> = emptyList(),
    iconSize: Int,
    mode: DockMode,
    opaque: Boolean = false,
    progress: Float = 1f,
    visible: Boolean = true,
    onDismiss: () -> Unit,
    onOpenDrawer: () -> Unit,
    actions: LauncherActions,
) {
    // Progress above 1 is overshoot, capped at 1.15. The clamped copy, limited to 0..1, drives the
    // slide, the scrim and the alpha.
    val settled = progress.coerceIn(0f, 1.15f)
    val clamped = min(settled, 1f)
    val slideDistance = with(LocalDensity.current) { 72.dp.toPx() }
    // The interaction source is remembered so it survives recomposition; with indication null the
    // scrim shows no press feedback.
    val scrimInteraction = remember { MutableInteractionSource() }
    // The scrim accepts taps only when visible and at least 98% open, so a tap during the slide-in
    // does not dismiss it.
    val scrimEnabled = visible && clamped >= 0.98f
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // copy(alpha) replaces the colour's own alpha, so scrim opacity runs from 0 when closed to
        // 0.42 when fully open.
        Box(
            Modifier
                .fillMaxSize()
                .background(Color(0x40180A1F).copy(alpha = clamped * 0.42f))
                .clickable(
                    interactionSource = scrimInteraction,
                    indication = null,
                    enabled = scrimEnabled,
                    onClick = onDismiss,
                ),
        )
        // Composed after the scrim, so the dock draws above it and receives its own taps. It is
        // centred vertically at the start edge.
        Dock(
            pinnedApps = pinnedApps,
            runningApps = runningApps,
            iconSize = iconSize,
            mode = mode,
            opaque = opaque,
            onOpenDrawer = onOpenDrawer,
            actions = actions,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .graphicsLayer {
                    // At clamped 0.5 the dock sits 36dp left of rest. At progress 1.1 the slide
                    // term is 0 and overshoot adds 0.1 * 10 = 1px to the right, with at most 1.5px
                    // at the 1.15 cap. Alpha runs from 0.35 closed to 1.0 open.
                    translationX = -slideDistance * (1f - clamped)
                    val overshoot = (settled - 1f).coerceAtLeast(0f)
                    translationX += overshoot * 10f
                    alpha = 0.35f + clamped * 0.65f
                },
        )
    }
}

@Composable
private fun CompactDock(
    pinnedApps: List<LaunchableApp>,
    runningApps: List<LaunchableApp>,
    iconSize: Int,
    opaque: Boolean,
    onOpenDrawer: () -> Unit,
    actions: LauncherActions,
    modifier: Modifier,
) {
    val running = runningApps.isNotEmpty()
    val surfaceColor = dockSurfaceColor(opaque)
    // With running apps the dock takes most of the screen height, kept clear
    // of the system bars, so the running list can scroll above the pinned apps.
    val runningAppsHeight = if (running) {
        Modifier
            .fillMaxHeight(0.82f)
            .dockSafeTopPadding()
            .dockSafeBottomPadding()
    } else {
        Modifier
    }
    // The translucent fill is drawn at 0.82 alpha instead of its own alpha, while the opaque fill
    // stays solid. The 12dp start padding keeps the panel off the screen edge.
    Surface(
        modifier = modifier
            .padding(start = 12.dp) // Inset from the start edge
            .then(runningAppsHeight),
        shape = RoundedCornerShape(26.dp),
        color = if (opaque) surfaceColor else surfaceColor.copy(alpha = 0.82f),
        tonalElevation = 0.dp,
    ) {
        // The drawer button is always last, with the pinned apps just above it.
        Column(
            modifier = Modifier.padding(horizontal = AppLogic.DOCK_HORIZONTAL_PADDING_DP.dp, vertical = 11.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            if (running) {
                // weight(1f) gives the scroller whatever height is left after the pinned column
                // and the drawer button are measured. The Column only has a bounded height to
                // share because fillMaxHeight(0.82f) is applied when apps are running.
                RunningAppsScroller(
                    apps = runningApps,
                    iconSize = iconSize,
                    actions = actions,
                    modifier = Modifier
                        .weight(1f, fill = true)
                        .padding(bottom = 6.dp),
                )
            }
            // Not lazy: every pinned app is composed and none of them scroll in this layout.
            PinnedAppsColumn(pinnedApps, iconSize, actions)
            Spacer(Modifier.height(dockIconGap))
            PortalDrawerButton(iconSize, onOpenDrawer)
        }
    }
}

@Composable
private fun FullHeightDock(
    pinnedApps: List<LaunchableApp>,
    runningApps: List<LaunchableApp>,
    iconSize: Int,
    opaque: Boolean,
    onOpenDrawer: () -> Unit,
    actions: LauncherActions,
    modifier: Modifier,
) {
    val running = runningApps.isNotEmpty()
    // Fills the full height as a square-edged strip with no reduced alpha.
    Surface(
        modifier = modifier
            .fillMaxHeight(),
        shape = RectangleShape,
        color = dockSurfaceColor(opaque),
        tonalElevation = 0.dp,
    ) {
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .padding(horizontal = AppLogic.DOCK_HORIZONTAL_PADDING_DP.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // With running apps, the scroller takes the weighted space and the pinned apps sit
            // below it. Without them, the pinned apps fill the weighted LazyColumn themselves,
            // bottom-aligned so they gather just above the drawer button and scroll when they
            // overflow.
            if (running) {
                RunningAppsScroller(
                    apps = runningApps,
                    iconSize = iconSize,
                    actions = actions,
                    modifier = Modifier
                        .weight(1f, fill = true)
                        .dockSafeTopPadding()
                        .padding(top = 10.dp, bottom = 6.dp),
                )
            } else {
                LazyColumn(
                    modifier = Modifier
                        .weight(1f)
                        .dockSafeTopPadding()
                        .padding(top = 10.dp)
                        .clipToBounds(),
                    verticalArrangement = Arrangement.spacedBy(dockIconGap, Alignment.Bottom),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    itemsIndexed(
                        pinnedApps,
                        key = { _, app -> app.component.flattenToShortString() },
                    ) { index, app ->
                        DockApp(app, index, pinnedApps.lastIndex, iconSize, actions, true)
                    }
                }
            }
            // Only needed here because, with no running apps, the pinned apps are already in the
            // lazy list above.
            if (running) {
                PinnedAppsColumn(pinnedApps, iconSize, actions)
            }
            // The dockIconGap top padding separates the button from the pinned column only when
            // running apps are shown. The bottom safe padding keeps the button above the
            // navigation bar.
            Box(
                Modifier
                    .dockSafeBottomPadding()
                    .padding(top = if (running) dockIconGap else 0.dp, bottom = 6.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                PortalDrawerButton(iconSize, onOpenDrawer)
            }
        }
    }
}

/**
 * Passes lastIndex so each DockApp can tell whether another pinned icon sits above or below it.
 */
@Composable
private fun PinnedAppsColumn(
    pinnedApps: List<LaunchableApp>,
    iconSize: Int,
    actions: LauncherActions,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(dockIconGap),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        pinnedApps.forEachIndexed { index, app ->
            DockApp(app, index, pinnedApps.lastIndex, iconSize, actions, true)
        }
    }
}

@Composable
private fun RunningAppsScroller(
    apps: List<LaunchableApp>,
    iconSize: Int,
    actions: LauncherActions,
    modifier: Modifier = Modifier,
) {
    // n cells need n*cell + (n-1)*gap of height, so the fit is floor((H + gap) / (cell + gap)).
    // For example, H = 500px, cell = 112px and gap = 10px give floor(510 / 122) = 4.
    BoxWithConstraints(modifier = modifier) {
        val density = LocalDensity.current
        val availableHeight = constraints.maxHeight.toFloat()
        val iconCell = with(density) { dockIconCellDp(iconSize).toPx() }
        val gap = with(density) { dockIconGap.toPx() }
        val stride = iconCell + gap
        val maxVisibleApps = if (stride <= 0f) {
            0
        } else {
            (((availableHeight + gap) / stride).toInt()).coerceAtLeast(0)
        }
        // Nothing is drawn when not even one cell fits or the list is empty.
        if (maxVisibleApps == 0 || apps.isEmpty()) return@BoxWithConstraints

        val visibleApps = minOf(maxVisibleApps, apps.size).coerceAtLeast(1)
        // The height is snapped to whole cells, so no icon is shown cut in half. Four cells from
        // the example above give 4*112 + 3*10 = 478px.
        val visibleHeight = with(density) {
            (iconCell * visibleApps + gap * (visibleApps - 1).coerceAtLeast(0)).toDp()
        }
        LazyColumn(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .height(visibleHeight)
                .clipToBounds(),
            verticalArrangement = Arrangement.spacedBy(dockIconGap),
            horizontalAlignment = Alignment.CenterHorizontally,
            userScrollEnabled = apps.size > maxVisibleApps,
        ) {
            itemsIndexed(
                apps,
                key = { _, app -> "running:" + app.component.flattenToShortString() },
            ) { index, app ->
                DockApp(app, index, apps.lastIndex, iconSize, actions, false)
            }
        }
    }
}

@Composable
internal fun DockApp(
    app: LaunchableApp,
    index: Int,
    lastIndex: Int,
    iconSize: Int,
    actions: LauncherActions,
    pinned: Boolean,
) {
    // For pinned icons, the fourth and fifth arguments are true when a pinned neighbour exists
    // before or after this one. Running icons pass false for both, and the sixth argument is
    // always false.
    AppIcon(
        app,
        iconSize.dp,
        pinned,
        pinned && index > 0,
        pinned && index < lastIndex,
        false,
        actions = actions,
    )
}

@Composable
private fun PortalDrawerButton(
    iconSize: Int,
    onOpenDrawer: () -> Unit,
) {
    val drawerIconSize = iconSize.toFloat()
    // Corner radius is 22% of the icon size, clamped to 10..20dp: size 40 gives 10dp (from 8.8),
    // 48 gives 10.56dp and 100 gives 20dp (from 22).
    val iconCorner = (drawerIconSize * 0.22f).coerceIn(10f, 20f).dp
    val drawerInteraction = remember { MutableInteractionSource() }
    // Sized to the same cell as the dock icons, so it lines up with them in the column. The click
    // handler sits before the padding, so the whole cell, chrome padding included, is tappable.
    Box(
        modifier = Modifier
            .size(dockIconCellDp(iconSize))
            .clip(RoundedCornerShape(18.dp))
            .clickable(
                interactionSource = drawerInteraction,
                indication = null,
                onClick = onOpenDrawer,
            )
            .padding(DockIconChromePadding),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = painterResource(R.drawable.portal_a),
            contentDescription = "Open app drawer",
            modifier = Modifier
                .size(iconSize.dp)
                .clip(RoundedCornerShape(iconCorner)),
            contentScale = ContentScale.Crop,
        )
    }
}
