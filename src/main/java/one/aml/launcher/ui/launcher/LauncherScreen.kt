/*
 * Draws the launcher's home screen and its app drawer in Compose. LauncherScreen stacks the
 * wallpaper, a dimming layer, the clock and the dock, and adds the drawer while state.drawerOpen
 * is true. All data comes from LauncherUiState. Every user action leaves through LauncherActions
 * or the drawer and query callbacks, so nothing here stores app data. AppIcon is the icon shared
 * by the drawer cells and AppIconCall. Its long-press menu is built by appMenuActions and drawn by
 * MenuItems. The drawer swaps in a launch action that also closes the drawer and the keyboard, and
 * the clock refreshes once a minute.
 */
package one.aml.launcher.ui.launcher

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowDownward
import androidx.compose.material.icons.outlined.ArrowUpward
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.PushPin
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material.icons.outlined.Wallpaper
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlin.math.roundToInt
import kotlinx.coroutines.delay
import one.aml.launcher.LauncherUiState
import one.aml.launcher.R
import one.aml.launcher.catalog.AppLogic
import one.aml.launcher.catalog.ClockMode
import one.aml.launcher.catalog.DualClockLayout
import one.aml.launcher.catalog.LaunchableApp
import one.aml.launcher.catalog.LauncherPreferences
import one.aml.launcher.catalog.WallpaperDockLayout
import one.aml.launcher.ui.components.InfinitySpinner
import one.aml.launcher.ui.theme.AmlColors
import one.aml.launcher.wallpaper.WallpaperOpacity

/**
 * Drawer panel background, drawn by AppDrawer under the search row and the grid.
 */
private val drawerBackground = Color(0xF01A1430)
/**
 * Colour of both the text and the icon of destructive menu entries (Delete, Uninstall), overriding
 * their accent.
 */
private val destructiveColor = Color(0xFFD93A5B)
/**
 * The order and size of this list decide each package's accent in drawerAccent, which takes
 * floorMod of the package name's hash. A hash of -7 gives index 3, Amber, where % would give -2
 * and throw. Reordering or resizing the list changes most apps' accents.
 */
private val drawerAccents = listOf(AmlColors.Violet, AmlColors.Mint, AmlColors.Pink, AmlColors.Amber, AmlColors.Sky)

/**
 * Home: the wallpaper (dimmed by the opacity setting), the clock beside the dock, the dock, and
 * the app drawer over them while it is open. A long-press on the wallpaper offers the wallpaper
 * store and the settings.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun LauncherScreen(
    state: LauncherUiState,
    actions: LauncherActions,
    onOpenDrawer: () -> Unit,
    onCloseDrawer: () -> Unit,
    onQueryChange: (String) -> Unit,
) {
    val prefs = state.preferences
    // The layout in use is derived from both the chosen layout and the dock mode. The DesktopSolid
    // check below must use this value, not prefs.wallpaperDockLayout.
    val layout = AppLogic.effectiveWallpaperDockLayout(prefs.wallpaperDockLayout, prefs.dockMode)
    // Space reserved for the dock, in dp. Both the wallpaper and the clock are shifted by it, but
    // only while the dock is visible.
    val dockInsetDp = AppLogic.homeDockContentInsetDp(prefs.dockSize)
    // Drives the wallpaper long-press menu. The long-press sets it, and a dismiss or any chosen
    // entry clears it through MenuItems.
    var homeMenuOpen by remember { mutableStateOf(false) }
    // Children are drawn in order, so later ones sit above earlier ones: wallpaper, dim layer,
    // clock, dock, menu anchor, then the drawer over everything.
    Box(Modifier.fillMaxSize()) {
        // The long-press is caught on the wallpaper layer itself. indication null stops the press
        // from showing a ripple, and the empty onClick makes a plain tap do nothing.
        HomeWallpaperLayer(
            wallpaperId = prefs.selectedLauncherWallpaperId,
            layout = layout,
            useInset = prefs.dockVisible,
            dockInsetDp = dockInsetDp,
            modifier = Modifier.combinedClickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = {},
                onLongClick = { homeMenuOpen = true },
            ),
        )
        // Full-screen black scrim laid over the wallpaper. Its alpha is derived from the opacity
        // percentage.
        Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = WallpaperOpacity.dimAlpha(prefs.wallpaperOpacityPercent))))
        // While the dock is shown, the clock's area loses the dock inset on its start side, so its
        // percentage position is measured in the space beside the dock.
        HomeClock(
            prefs = prefs,
            modifier = Modifier
                .fillMaxSize()
                .systemBarsPadding()
                .padding(start = if (prefs.dockVisible) dockInsetDp.dp else 0.dp),
        )
        if (prefs.dockVisible) {
            // The dock is anchored at the vertical centre of the start edge. It is drawn opaque
            // only for the DesktopSolid layout.
            Dock(
                pinnedApps = state.dockApps,
                runningApps = state.runningDockApps,
                iconSize = prefs.dockSize,
                mode = prefs.dockMode,
                opaque = layout == WallpaperDockLayout.DesktopSolid,
                onOpenDrawer = onOpenDrawer,
                actions = actions,
                modifier = Modifier.align(Alignment.CenterStart),
            )
        }
        // An empty centred box anchors the home menu, so the menu opens from the middle of the
        // screen rather than from the touch point.
        Box(Modifier.align(Alignment.Center)) {
            DropdownMenu(expanded = homeMenuOpen, onDismissRequest = { homeMenuOpen = false }) {
                MenuItems(
                    listOf(
                        AppMenuAction("Wallpaper", Icons.Outlined.Wallpaper, AmlColors.Violet, onClick = actions.chooseWallpaper),
                        AppMenuAction(stringResource(R.string.settings_title), Icons.Outlined.Settings, AmlColors.Violet, onClick = actions.openSettings),
                    ),
                    onDismiss = { homeMenuOpen = false },
                )
            }
        }
        // Drawn last, so the drawer covers the whole home screen. Closing it only needs drawerOpen
        // to turn false in state.
        if (state.drawerOpen) {
            AppDrawer(state, actions, onCloseDrawer, onQueryChange)
        }
    }
}

/** The accent of an app in the drawer: one of the theme's colours, fixed per package. */
fun drawerAccent(app: LaunchableApp): Color =
    drawerAccents[Math.floorMod(app.packageName.hashCode(), drawerAccents.size)]

/**
 * An app's icon, with its label when [showLabel]. A tap launches the app; a long-press opens its
 * menu: pin or unpin ([favorite] tells which), move up/down within the dock when allowed, hide,
 * and app info and uninstall (edit and delete for an App Maker app).
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun AppIcon(
    app: LaunchableApp,
    iconSize: Dp,
    favorite: Boolean,
    canMoveUp: Boolean,
    canMoveDown: Boolean,
    showLabel: Boolean,
    showFavoriteBadge: Boolean = false,
    showHiddenBadge: Boolean = false,
    accent: Color = AmlColors.Violet,
    actions: LauncherActions,
    modifier: Modifier = Modifier,
) {
    // Each icon keeps its own flag, so each long-press menu opens independently.
    var menuOpen by remember { mutableStateOf(false) }
    // Converts the icon to an ImageBitmap once, and again only when app.icon changes, not on every
    // recomposition.
    val image = remember(app.icon) { app.icon.asImageBitmap() }
    Box(modifier) {
        // The clickable area is clipped to rounded corners so the press feedback matches the
        // shape. A tap calls actions.launch, which in the drawer also closes the drawer.
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(18.dp))
                .combinedClickable(onClick = { actions.launch(app) }, onLongClick = { menuOpen = true })
                .padding(DockIconChromePadding),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box {
                // The corner radius is 22% of the icon size: a 56 dp icon gets 12.32 dp corners.
                Image(
                    bitmap = image,
                    contentDescription = app.label,
                    modifier = Modifier.size(iconSize).clip(RoundedCornerShape(iconSize * 0.22f)),
                )
                // The pin badge needs both the flag and favorite. A caller can hide badges this
                // way while the menu still offers Unpin.
                if (showFavoriteBadge && favorite) {
                    Badge(Icons.Outlined.PushPin, accent, Modifier.align(Alignment.TopEnd))
                }
                // The hidden badge depends only on its flag; the caller decides whether the app is
                // hidden.
                if (showHiddenBadge) {
                    Badge(Icons.Outlined.VisibilityOff, AmlColors.MutedInk, Modifier.align(Alignment.BottomEnd))
                }
            }
            if (showLabel) {
                // The label is the icon size plus 16 dp wide and one line long, with an ellipsis.
                // A 56 dp icon gets a 72 dp label.
                Text(
                    text = app.label,
                    modifier = Modifier.width(iconSize + 16.dp).padding(top = 4.dp),
                    color = Color.White,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        // The menu is anchored to the outer Box, so it opens at the icon.
        DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
            MenuItems(appMenuActions(app, favorite, canMoveUp, canMoveDown, accent, actions), onDismiss = { menuOpen = false })
        }
    }
}

/**
 * Builds the long-press entries in a fixed order: pin or unpin, move up, move down, hide, then
 * edit or app info, then delete or uninstall. Example: a pinned non-custom app that can only move
 * down gives Unpin, Move down, Hide, App info, Uninstall.
 */
private fun appMenuActions(
    app: LaunchableApp,
    favorite: Boolean,
    canMoveUp: Boolean,
    canMoveDown: Boolean,
    accent: Color,
    actions: LauncherActions,
): List<AppMenuAction> {
    val pkg = app.packageName
    // A non-null customAppId marks an App Maker app. It switches the last two entries to Edit and
    // Delete, which act on the id rather than the package.
    val customId = app.customAppId
    // A move entry is null when that move is not allowed, and listOfNotNull drops it. Move up
    // passes -1 to actions.move and move down passes 1.
    return listOfNotNull(
        if (favorite) {
            // Whether Pin or Unpin appears depends only on the favorite argument passed in.
            AppMenuAction("Unpin from dock", Icons.Outlined.PushPin, accent) { actions.unpin(pkg) }
        } else {
            AppMenuAction("Pin to dock", Icons.Outlined.PushPin, accent) { actions.pin(pkg) }
        },
        if (canMoveUp) AppMenuAction("Move up", Icons.Outlined.ArrowUpward, accent) { actions.move(pkg, -1) } else null,
        if (canMoveDown) AppMenuAction("Move down", Icons.Outlined.ArrowDownward, accent) { actions.move(pkg, 1) } else null,
        AppMenuAction("Hide", Icons.Outlined.VisibilityOff, accent) { actions.hide(pkg) },
        if (customId != null) {
            AppMenuAction("Edit", Icons.Outlined.Edit, accent) { actions.editCustom(customId) }
        } else {
            AppMenuAction("App info", Icons.Outlined.Info, accent) { actions.appInfo(pkg) }
        },
        if (customId != null) {
            // destructive = true makes MenuItems colour this entry with destructiveColor instead
            // of the accent.
            AppMenuAction("Delete", Icons.Outlined.Delete, accent, destructive = true) { actions.deleteCustom(customId) }
        } else {
            AppMenuAction("Uninstall", Icons.Outlined.Delete, accent, destructive = true) { actions.uninstall(pkg) }
        },
    )
}

/**
 * Renders each action as one menu row. A click dismisses the menu first and only then runs the
 * action.
 */
@Composable
private fun MenuItems(items: List<AppMenuAction>, onDismiss: () -> Unit) {
    items.forEach { item ->
        val tint = if (item.destructive) destructiveColor else item.accent
        DropdownMenuItem(
            text = { Text(item.label, color = if (item.destructive) destructiveColor else AmlColors.Ink) },
            leadingIcon = { Icon(item.icon, contentDescription = null, tint = tint) },
            onClick = {
                onDismiss()
                item.onClick()
            },
        )
    }
}

/**
 * A small round marker: an 18 dp filled circle with a 12 dp white icon centred in it. The caller's
 * modifier places it at a corner of the app icon.
 */
@Composable
private fun Badge(icon: ImageVector, color: Color, modifier: Modifier) {
    Box(
        modifier = modifier.size(18.dp).clip(CircleShape).background(color),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, contentDescription = null, tint = Color.White, modifier = Modifier.size(12.dp))
    }
}

/**
 * A tap on an app in the drawer: launches it and, while the drawer is open ([enabled]), closes the
 * drawer ([closeDrawer]) and the keyboard ([hideKeyboard]).
 */
internal fun launchFromDrawer(
    enabled: Boolean,
    actions: LauncherActions,
    app: LaunchableApp,
    closeDrawer: () -> Unit,
    hideKeyboard: () -> Unit,
) {
    // The launch comes first and always happens, whatever enabled is.
    actions.launch(app)
    // With enabled false only the launch happens, and the drawer and keyboard stay as they are.
    if (enabled) {
        closeDrawer()
        hideKeyboard()
    }
}

/**
 * The home clock, placed within [modifier]'s area by the clock position preferences: the local
 * time, and with the dual mode the second city's, side by side or stacked.
 */
@Composable
private fun HomeClock(prefs: LauncherPreferences, modifier: Modifier) {
    // Holds the time shown by every clock face; changing it recomposes the clock.
    var now by remember { mutableStateOf(ZonedDateTime.now()) }
    // Keyed on Unit, so the loop starts once when the clock enters composition and is cancelled
    // when it leaves.
    LaunchedEffect(Unit) {
        // At 45.250 s past the minute, the delay is 60000 - (45000 + 250) = 14750 ms.
        while (true) {
            // Wakes at the start of the next minute.
            delay(60_000L - (now.second * 1_000L + now.nano / 1_000_000L))
            // Reading the clock again after each delay, instead of adding a minute, stops drift
            // from building up. The next delay is computed from this new value.
            now = ZonedDateTime.now()
        }
    }
    // BoxWithConstraints supplies the area's maximum width and height, which the position
    // calculations need.
    BoxWithConstraints(modifier) {
        // The measured clock size is 0 until the first layout. onSizeChanged then fills it in, and
        // the recomposition that follows moves the clock to its final place.
        var clockW by remember { mutableIntStateOf(0) }
        var clockH by remember { mutableIntStateOf(0) }
        // The position comes from the area size, the measured clock size and the percentage
        // preferences. The clock therefore stays aligned as its text width changes.
        val left = AppLogic.clockLeftPx(constraints.maxWidth.toFloat(), clockW.toFloat(), prefs.clockHorizontalPercent)
        val top = AppLogic.clockTopPx(constraints.maxHeight.toFloat(), clockH.toFloat(), prefs.clockVerticalPercent)
        // The same placement modifier goes on whichever container is drawn, so the single, row and
        // column layouts each move as one block.
        val placed = Modifier
            .align(Alignment.TopStart)
            .offset { IntOffset(left.roundToInt(), top.roundToInt()) }
            .onSizeChanged { clockW = it.width; clockH = it.height }
        if (prefs.clockMode == ClockMode.Single) {
            Box(placed) { ClockFace(now, prefs.clockSizeSp, prefs.clockWeight, null) }
        } else {
            // The second city is looked up from its stored id. The same instant is then shown in
            // that city's zone, so both faces change together.
            val city = AppLogic.resolveSecondaryClockCity(prefs.clockSecondaryCityId)
            val secondary = now.withZoneSameInstant(city.zone)
            if (prefs.dualClockLayout == DualClockLayout.Horizontal) {
                // Side by side, the faces are 24 dp apart and centred vertically. Stacked, they
                // are 12 dp apart and centred horizontally. The local face always comes first and
                // has no label.
                Row(placed, horizontalArrangement = Arrangement.spacedBy(24.dp), verticalAlignment = Alignment.CenterVertically) {
                    ClockFace(now, prefs.clockSizeSp, prefs.clockWeight, null)
                    // The second face uses its own size preference but shares the weight.
                    ClockFace(secondary, prefs.clockSecondarySizeSp, prefs.clockWeight, city.label)
                }
            } else {
                Column(placed, verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    ClockFace(now, prefs.clockSizeSp, prefs.clockWeight, null)
                    ClockFace(secondary, prefs.clockSecondarySizeSp, prefs.clockWeight, city.label)
                }
            }
        }
    }
}

/** One clock face: an optional city label, the 24-hour time, then the date. */
@Composable
private fun ClockFace(now: ZonedDateTime, sizeSp: Int, weight: Int, label: String?) {
    val size = AppLogic.clampClockSize(sizeSp)
    // The date line is 26% of the clamped size, kept within 12 to 22 sp: a size of 64 gives 16.64
    // sp, 40 gives 12 and 100 gives 22.
    val dateSizeSp = (size * 0.26f).coerceIn(12f, 22f)
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // The city label appears only on a second-city face and reuses the date size.
        if (label != null) {
            Text(label, color = Color.White.copy(alpha = 0.72f), fontSize = dateSizeSp.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
        }
        // HH gives 24-hour time. The weight is clamped before FontWeight receives it.
        Text(
            text = now.format(DateTimeFormatter.ofPattern("HH:mm")),
            color = Color.White,
            fontSize = size.sp,
            fontWeight = FontWeight(AppLogic.clampClockWeight(weight)),
            maxLines = 1,
        )
        // ofPattern without a locale uses the JVM default locale, so the day and month names
        // follow it.
        Text(now.format(DateTimeFormatter.ofPattern("EEEE, d MMMM")), color = Color.White.copy(alpha = 0.78f), fontSize = dateSizeSp.sp, maxLines = 1)
    }
}

/**
 * The app drawer: a search field, the recently used row (when on and not searching), then
 * [LauncherUiState.appGroups] as titled sections, in the grid columns and icon size set in the
 * preferences.
 */
@Composable
private fun AppDrawer(
    state: LauncherUiState,
    actions: LauncherActions,
    onClose: () -> Unit,
    onQueryChange: (String) -> Unit,
) {
    val prefs = state.preferences
    // May be null. The hide call then does nothing.
    val keyboard = LocalSoftwareKeyboardController.current
    // Only launch is replaced, so every app in the drawer, including its recent row, launches,
    // closes the drawer and hides the keyboard. The other callbacks in the copy are the original
    // ones.
    val drawerActions = actions.copy(launch = { app -> DrawerLaunchAction(true, actions, app, onClose, { keyboard?.hide() })() })
    // The recent row needs three things: the setting on, a blank query (whitespace only counts as
    // blank) and at least one recent app.
    val showRecentRow = prefs.showRecentlyUsedSection && state.query.isBlank() && state.recentApps.isNotEmpty()
    // At most one grid line of recent apps: with 4 columns and 7 recent apps, the first 4 show.
    val recent = state.recentApps.take(prefs.gridColumns)
    // systemBarsPadding keeps the search row and the grid clear of the system bars.
    Column(Modifier.fillMaxSize().background(drawerBackground).systemBarsPadding()) {
        Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // The field is controlled. It shows state.query and sends every edit to onQueryChange,
            // so typed text appears only after the state holder updates the query.
            TextField(
                value = state.query,
                onValueChange = onQueryChange,
                modifier = Modifier.weight(1f),
                placeholder = { Text("Search apps") },
                leadingIcon = { Icon(Icons.Outlined.Search, contentDescription = null) },
                trailingIcon = {
                    if (state.query.isNotEmpty()) {
                        // Clearing sends an empty query. The button shows only while the query is
                        // non-empty.
                        IconButton(onClick = { onQueryChange("") }) { Icon(Icons.Outlined.Close, contentDescription = "Clear search") }
                    }
                },
                singleLine = true,
                shape = RoundedCornerShape(999.dp),
                colors = TextFieldDefaults.colors(
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                ),
            )
            // Uses the original actions. Only launch differs in drawerActions, so this is the same
            // callback.
            IconButton(onClick = actions.openSettings) {
                Icon(Icons.Outlined.Settings, contentDescription = stringResource(R.string.settings_title), tint = Color.White)
            }
        }
        // The spinner shows only while loading with nothing to list yet. A reload with apps
        // already present keeps the grid without the spinner.
        if (state.loading && state.apps.isEmpty()) {
            InfinitySpinner(Modifier.align(Alignment.CenterHorizontally).padding(top = 48.dp))
        }
        // The column count comes from the grid columns preference, the same number that caps the
        // recent row.
        LazyVerticalGrid(
            columns = GridCells.Fixed(prefs.gridColumns),
            modifier = Modifier.fillMaxSize().padding(horizontal = 8.dp),
        ) {
            if (showRecentRow) {
                // Title rows span maxLineSpan, a full line, so each section starts on a fresh
                // line; app cells span one column.
                item(key = "recent-title", span = { GridItemSpan(maxLineSpan) }) {
                    Text("Recently used", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 2.dp, bottom = 2.dp))
                }
                // Keys must be unique across the whole grid. The "recent:" prefix keeps a recent
                // app apart from the same app in a group.
                items(
                    count = recent.size,
                    key = AppDrawerRecentKey({ "recent:" + appKey(it as LaunchableApp) }, recent),
                    span = AppDrawerRecentSpan({ _, _ -> GridItemSpan(1) }, recent),
                    contentType = AppDrawerRecentContentType(AppDrawerRecentNullContentType, recent),
                ) { index -> AppDrawerRecentItem(recent, state, drawerActions)(this, index) }
            }
            // App keys start with the group id, so an app listed in two groups still gets distinct
            // keys. Titles use "group:" plus the id.
            state.appGroups.forEachIndexed { groupIndex, group ->
                item(key = "group:" + group.id, span = { GridItemSpan(maxLineSpan) }) {
                    GroupTitleItem(group, showRecentRow, groupIndex)(this)
                }
                items(
                    count = group.apps.size,
                    key = AppDrawerGroupKey({ group.id + ":" + appKey(it as LaunchableApp) }, group.apps),
                    span = AppDrawerGroupSpan({ _, _ -> GridItemSpan(1) }, group.apps),
                    contentType = AppDrawerGroupContentType(AppDrawerGroupNullContentType, group.apps),
                ) { index -> AppDrawerGroupItem(group.apps, state, drawerActions)(this, index) }
            }
        }
    }
}

/**
 * Built from the app's component in its short flattened form, so two launchable activities of one
 * package get different keys.
 */
private fun appKey(app: LaunchableApp): String = app.component.flattenToShortString()
