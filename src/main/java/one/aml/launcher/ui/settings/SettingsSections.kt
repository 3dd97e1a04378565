/*
 * Builds the launcher's settings sections in Compose. Most sections read their values from
 * LauncherPreferences or from plain parameters and report every change through a callback, so the
 * caller owns storage. Small shared rows keep the controls alike across sections: switch rows,
 * style options, sliders, segmented choices and tinted notes. The clock page is the exception. It
 * keeps local preview copies of the clock values, tracks whether its inline phone preview is on
 * screen, and shows a draggable floating copy while it is not. Both previews lay out the real
 * screen size and scale it down into a small phone frame.
 */
package one.aml.launcher.ui.settings

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccessibilityNew
import androidx.compose.material.icons.outlined.GridView
import androidx.compose.material.icons.outlined.ViewSidebar
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import kotlin.math.roundToInt
import one.aml.launcher.catalog.AppLogic
import one.aml.launcher.catalog.AppSort
import one.aml.launcher.catalog.AppSwitcherStyle
import one.aml.launcher.catalog.ClockCities
import one.aml.launcher.catalog.ClockMode
import one.aml.launcher.catalog.DockMode
import one.aml.launcher.catalog.DualClockLayout
import one.aml.launcher.catalog.LauncherPreferences
import one.aml.launcher.catalog.WallpaperDockLayout
import one.aml.launcher.ui.settings.components.SettingsCard
import one.aml.launcher.ui.settings.components.SettingsPageScaffold
import one.aml.launcher.ui.settings.components.SettingsSection
import one.aml.launcher.ui.settings.components.SettingsSurface
import one.aml.launcher.ui.theme.AmlColors
import one.aml.launcher.wallpaper.WallpaperOpacity

/**
 * Shows one of two headline and subtitle pairs, chosen by isDefaultHome. Both buttons only forward
 * taps to the caller, which decides what choosing a default or opening the guide does.
 */
@Composable
internal fun HomeSection(
    isDefaultHome: Boolean,
    onChooseDefault: () -> Unit,
    onOpenSetupGuide: () -> Unit,
) {
    SettingsSection("Home experience") {
        SettingsSurface {
            Column(modifier = Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(5.dp)) {
                        Text(if (isDefaultHome) "You're all set" else "Make AmL Launcher your Home", color = AmlColors.Ink, fontSize = 17.sp, fontWeight = FontWeight.Black)
                        Text(if (isDefaultHome) "Pressing Home opens AmL Launcher." else "A guide walks through privileged wireless debugging setup.", color = AmlColors.MutedInk, fontSize = 13.sp)
                    }
                    // "Choose" is shown in both states, so the default Home can still be changed
                    // after it has been set.
                    TextButton(onClick = onChooseDefault) { androidx.compose.material3.Text("Choose", color = AmlColors.Violet) }
                }
                Column(verticalArrangement = Arrangement.spacedBy(9.dp)) {
                    FeatureRow("Home replaces Home apps such as OneUI, Pixel Launcher, Nova, and other launchers.")
                    FeatureRow("Recents uses AmL's own switcher instead of OEM overlays that can fail to close.")
                    FeatureRow("Edge Dock stays available above the current app through Accessibility.")
                }
                // The fixed height and the 999dp corner radius give a pill shape whatever the
                // button's width.
                Button(
                    onClick = onOpenSetupGuide,
                    modifier = Modifier.fillMaxWidth().height(48.dp).semantics { contentDescription = "Open privileged setup guide" },
                    shape = RoundedCornerShape(999.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = AmlColors.Ink, contentColor = Color.White),
                ) { androidx.compose.material3.Text("Open setup guide", fontSize = 14.sp, fontWeight = FontWeight.ExtraBold) }
            }
        }
    }
}
/**
 * Edge dock options. The compact-only controls are built only while dockMode is Compact, so
 * switching to FullHeight hides the running-apps switch and the usage-access prompt. It does not
 * change their stored values.
 */
@Composable
internal fun DockSection(
    preferences: LauncherPreferences,
    hasUsageAccess: Boolean,
    onDockVisible: (Boolean) -> Unit,
    onDockMode: (DockMode) -> Unit,
    onDockShowRunningApps: (Boolean) -> Unit,
    onOpenUsageAccess: () -> Unit,
    onDockSize: (Int) -> Unit,
) {
    SettingsSection("Dock", "Shape the app rail on your Home screen.") {
        SettingsCard(Icons.Outlined.ViewSidebar, AmlColors.Mint, "Edge dock") {
            SwitchRow("Show on Home", "Keep favorite apps in the left side rail.", preferences.dockVisible, onDockVisible)
            Text("Style", color = AmlColors.Ink, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold, modifier = Modifier.padding(top = 16.dp, bottom = 6.dp))
            // Both style options compare against preferences.dockMode, so at most one is marked. A
            // mode other than these two would mark neither.
            StyleOption(
                title = "Full-height dock",
                subtitle = "A desktop-like launcher that keeps every configured favorite within reach.",
                selected = preferences.dockMode == DockMode.FullHeight,
                onClick = { onDockMode(DockMode.FullHeight) },
            )
            StyleOption(
                title = "Floating slim dock",
                subtitle = "A compact glass rail floats through the Home screen and you choose which running apps appear.",
                selected = preferences.dockMode == DockMode.Compact,
                onClick = { onDockMode(DockMode.Compact) },
            )
            // Only the Compact style uses running apps, so the switch, the access prompt and the
            // blue note exist only under it.
            if (preferences.dockMode == DockMode.Compact) {
                // The switch shows the AND of the stored flag and hasUsageAccess. For example,
                // with the flag true but no access it reads off, and a tap reports true again
                // through onDockShowRunningApps, because SwitchRow sends the opposite of what it
                // shows.
                SwitchRow(
                    title = "Show running apps",
                    subtitle = "Add active recent apps beneath favorites. You can alternatively show only favorites.",
                    checked = preferences.dockShowRunningApps && hasUsageAccess,
                    onCheckedChange = onDockShowRunningApps,
                )
                // The grant button appears only while access is missing. It hands off to
                // onOpenUsageAccess and changes no preference itself.
                if (!hasUsageAccess) {
                    val blue = AmlColors.Blue
                    androidx.compose.material3.TextButton(onClick = onOpenUsageAccess, modifier = Modifier.fillMaxWidth().semantics { contentDescription = "Grant Usage access for running apps"; role = Role.Button }) {
                        androidx.compose.material3.Text("Enable Usage Access", color = blue, fontSize = 12.sp, fontWeight = FontWeight.Bold, maxLines = 1, softWrap = false)
                    }
                }
                Disclosure(
                    text = "On Huawei, Honor, and some OEMs, lock AmL Launcher in standby/protection apps, and prefer a named two-finger swipe/arc gesture. A keyboard-like soft-navigation swipe can produce the same move-task symptom.",
                    color = AmlColors.Blue,
                )
            }
            // This note sits outside the Compact branch, so it shows under both dock styles.
            Disclosure(
                text = "While Focus is active, the dock recedes to visibility-aware dots. It never reappears above exclusive fullscreen apps or apps hidden from the overlay.",
                color = AmlColors.Violet,
            )
            // The dock width runs over the repository's limits, 32 to 84 dp.
            SettingsSlider("Dock width", preferences.dockSize, AppLogic.DOCK_SIZE_MIN..AppLogic.DOCK_SIZE_MAX, "dp", onDockSize)
        }
    }
}
/**
 * Gesture and switcher options that rely on Accessibility. The three switcher controls and their
 * note exist only while recentsGestureEnabled is true. Turning it off hides them but leaves
 * useAmlAppSwitcher, appSwitcherStyle and appSwitcherCardPreviews as they are stored.
 */
@Composable
internal fun GlobalGesturesSection(
    preferences: LauncherPreferences,
    status: AccessibilityStatus,
    onOpenAccessibilitySettings: () -> Unit,
    onGlobalDockEnabled: (Boolean) -> Unit,
    onBackGestureEnabled: (Boolean) -> Unit,
    onRecentsGestureEnabled: (Boolean) -> Unit,
    onUseAmlAppSwitcher: (Boolean) -> Unit,
    onAppSwitcherStyle: (AppSwitcherStyle) -> Unit,
    onAppSwitcherCardPreviews: (Boolean) -> Unit,
    onEdgeWidthDp: (Int) -> Unit,
    onDockSwipeThresholdDp: (Int) -> Unit,
) {
    // Derived from the status passed in on each composition, so the text changes only when the
    // caller supplies a new status.
    val statusText = accessibilityStatusText(status)
    SettingsSection("Global gestures", "An invisible edge gesture opens your dock over other apps.") {
        SettingsCard(Icons.Outlined.AccessibilityNew, AmlColors.Violet, "Accessibility access") {
            Text(statusText, color = AmlColors.Ink, fontSize = 15.sp, fontWeight = FontWeight.ExtraBold)
            Text("Android lets AmL detect only a narrow right-edge activation zone. Screen contents are never read or collected.", color = AmlColors.MutedInk, fontSize = 12.sp)
            // Only calls onOpenAccessibilitySettings. Returning from settings updates nothing here
            // unless the caller passes a fresh status.
            androidx.compose.material3.TextButton(onClick = onOpenAccessibilitySettings, modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
                Text("Open Accessibility settings", color = AmlColors.Blue, fontWeight = FontWeight.Bold, maxLines = 1, softWrap = false)
            }
            SwitchRow("Open dock above apps", "Swipe from the bezel to browse and launch favorites.", preferences.globalDockEnabled, onGlobalDockEnabled)
            SwitchRow(
                title = "Native Back swipe",
                subtitle = "Route Android's predictive Back gesture through Accessibility. Turn off if another launcher uses it.",
                checked = preferences.backGestureEnabled,
                onCheckedChange = onBackGestureEnabled,
            )
            SwitchRow(
                title = "AmL Recents from system swipe",
                subtitle = "Replace the OEM's V-arc/recents overlay with AmL's task cards in any app.",
                checked = preferences.recentsGestureEnabled,
                onCheckedChange = onRecentsGestureEnabled,
            )
            if (preferences.recentsGestureEnabled) {
                // A Boolean preference drawn as two segments. "Current app / overview" sends true
                // and "OEM recents" sends false; the segment whose value equals useAmlAppSwitcher
                // is highlighted.
                SegmentedPreference(
                    title = "Switch with",
                    options = listOf("Current app / overview" to true, "OEM recents" to false),
                    selected = preferences.useAmlAppSwitcher,
                    onSelected = onUseAmlAppSwitcher,
                )
                // One segment per AppSwitcherStyle entry, in declaration order and labelled by its
                // label property. Adding an entry adds a segment.
                SegmentedPreference(
                    title = "Layout",
                    options = AppSwitcherStyle.entries.map { it.label to it },
                    selected = preferences.appSwitcherStyle,
                    onSelected = onAppSwitcherStyle,
                )
                SwitchRow(
                    title = "Show app previews",
                    subtitle = "Refresh and hold task thumbnails while the switcher is open.",
                    checked = preferences.appSwitcherCardPreviews,
                    onCheckedChange = onAppSwitcherCardPreviews,
                )
                Disclosure(
                    text = "Cards are enabled for local right-handed use. The Left and Auto options create controlled Accessibility hit zones; they do not claim Android's private OEM overlay swipe.",
                )
            }
            // This note is outside the recents branch, so it shows whether or not the recents
            // gesture is on.
            Disclosure(
                text = "If a previous recents control is still selected, turn off \"Show from edge\" in Edge Dock settings, then turn the trigger back on to release the invisible hit zone.",
                color = AmlColors.Blue,
            )
            // Edge width and swipe distance are in dp, over the repository's limits.
            SettingsSlider("Edge sensitivity", preferences.edgeWidthDp, 16..48, "dp", onEdgeWidthDp)
            // The thumb follows preferences.dockSwipeThresholdDp. It moves only once
            // onDockSwipeThresholdDp leads the caller to pass a new preferences value.
            SettingsSlider("Swipe distance", preferences.dockSwipeThresholdDp, 72..200, "dp", onDockSwipeThresholdDp)
        }
    }
}
/**
 * Checks launcherServiceEnabled before accessibilityEnabled, so the order decides the result when
 * both are true. Both true gives the enabled sentence, only accessibilityEnabled gives the "not
 * enabled" sentence, and neither gives the "off" sentence.
 */
internal fun accessibilityStatusText(status: AccessibilityStatus): String = when {
    status.launcherServiceEnabled -> "AmL Launcher accessibility is enabled."
    status.accessibilityEnabled -> "Accessibility is on, but AmL Launcher is not enabled."
    else -> "Accessibility is currently off."
}
/**
 * Drawer layout controls. hiddenCount is only shown in the button label; the hidden-apps list
 * itself is reached through onOpenHiddenApps.
 */
@Composable
internal fun AppDrawerSection(
    preferences: LauncherPreferences,
    hiddenCount: Int,
    onGridColumns: (Int) -> Unit,
    onGridIconSize: (Int) -> Unit,
    onSort: (AppSort) -> Unit,
    onShowRecentlyUsedSection: (Boolean) -> Unit,
    onOpenHiddenApps: () -> Unit,
) {
    SettingsSection("App drawer") {
        SettingsCard(Icons.Outlined.GridView, AmlColors.Pink, "Layout") {
            // An empty unit makes the value label a bare number, for example "4" for four columns.
            SettingsSlider("Column count", preferences.gridColumns, 3..6, "", onGridColumns)
            SettingsSlider("Icon size", preferences.gridIconSize, 48..72, "dp", onGridIconSize)
            // One segment per AppSort entry in declaration order; the entry equal to
            // preferences.sort is highlighted.
            SegmentedPreference("Sort apps by", AppSort.entries.map { it.label to it }, preferences.sort, onSort)
            SwitchRow("Show \"Recently used\"", "Display the recent apps section above your complete library.", preferences.showRecentlyUsedSection, onShowRecentlyUsedSection)
            androidx.compose.material3.TextButton(onClick = onOpenHiddenApps, modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp)) {
                // The button is shown whatever the count. With hiddenCount 0 it reads "Hidden apps
                // • 0".
                Text("Hidden apps • $hiddenCount", color = AmlColors.Blue, fontWeight = FontWeight.ExtraBold)
            }
        }
    }
}
/**
 * Clock page. Each slider-backed value has a local preview state seeded from its preference, and
 * all of them feed previewParams, so changing one redraws both previews. The city picker, the
 * inline-visibility flag and the floating preview's offset are also local to this page.
 */
@Composable
internal fun ClockSettingsPage(
    preferences: LauncherPreferences,
    onBack: () -> Unit,
    onClockMode: (ClockMode) -> Unit,
    onDualClockLayout: (DualClockLayout) -> Unit,
    onClockSize: (Int) -> Unit,
    onClockSecondarySize: (Int) -> Unit,
    onClockWeight: (Int) -> Unit,
    onClockVerticalPercent: (Int) -> Unit,
    onClockHorizontalPercent: (Int) -> Unit,
    onClockSecondaryCityId: (String) -> Unit,
) {
    // remember is keyed on the stored value. When clockSizeSp changes, a fresh state holding the
    // new value replaces the old one and drops any local value. While the preference is unchanged,
    // local edits survive recomposition. The next four states follow the same rule.
    val previewSize = remember(preferences.clockSizeSp) { mutableIntStateOf(preferences.clockSizeSp) }
    val previewSecondarySize = remember(preferences.clockSecondarySizeSp) { mutableIntStateOf(preferences.clockSecondarySizeSp) }
    val previewWeight = remember(preferences.clockWeight) { mutableIntStateOf(preferences.clockWeight) }
    val previewVertical = remember(preferences.clockVerticalPercent) { mutableIntStateOf(preferences.clockVerticalPercent) }
    val previewHorizontal = remember(preferences.clockHorizontalPercent) { mutableIntStateOf(preferences.clockHorizontalPercent) }
    // cityPickerOpen drives the dialog at the end of this function. inlinePreviewVisible starts
    // true, so the floating preview stays hidden until something sets the flag to false.
    val cityPickerOpen = remember { mutableStateOf(false) }
    val inlinePreviewVisible = remember { mutableStateOf(true) }
    // The floating preview's drag offset in pixels from its top-end anchor. It is remembered
    // without a key, so it survives recomposition but starts at 0,0 each time the page enters
    // composition.
    var flyOffsetX by remember { mutableFloatStateOf(0f) }
    var flyOffsetY by remember { mutableFloatStateOf(0f) }
    // Resolved again only when the stored city id changes.
    val secondaryCity = remember(preferences.clockSecondaryCityId) {
        one.aml.launcher.catalog.AppLogic.resolveSecondaryClockCity(preferences.clockSecondaryCityId)
    }
    val dual = preferences.clockMode == ClockMode.Dual
    // The instant is captured once, so the previews show a fixed time rather than a ticking clock.
    // Both zoned times come from that same moment and differ only by zone. For example, 12:00 UTC
    // with a system zone of UTC+2 and a UTC-5 city gives 14:00 and 07:00.
    val instant = remember { Instant.now() }
    val localNow = remember(instant) { ZonedDateTime.ofInstant(instant, ZoneId.systemDefault()) }
    // Keyed on zoneId as well, so picking another city recomputes the secondary time from the same
    // instant.
    val secondaryNow = remember(instant, secondaryCity.zoneId) { ZonedDateTime.ofInstant(instant, secondaryCity.zone) }

    // One params object drives the tracked in-scroll preview and the flying
    // preview — see [ClockPreviewParams].
    val previewParams = ClockPreviewParams(
        sizeSp = previewSize.intValue,
        secondarySizeSp = previewSecondarySize.intValue,
        weight = previewWeight.intValue,
        verticalPercent = previewVertical.intValue,
        horizontalPercent = previewHorizontal.intValue,
        dockVisible = preferences.dockVisible,
        dockSize = preferences.dockSize,
        dual = dual,
        layout = preferences.dualClockLayout,
        localNow = localNow,
        secondaryNow = secondaryNow,
        secondaryCityLabel = secondaryCity.label,
    )

    // The floating preview goes to the scaffold as a BoxScope content lambda. Its visibility is
    // the inverse of inlinePreviewVisible. Its drag results are written into flyOffsetX and
    // flyOffsetY, which flow back in as x and y on the next composition.
    SettingsPageScaffold("Clock", onBack, { FlyingClockPreview(visible = !inlinePreviewVisible.value, x = flyOffsetX, y = flyOffsetY, onOffsetChange = { nextX, nextY -> flyOffsetX = nextX; flyOffsetY = nextY }, params = previewParams) }) {
        SettingsSection("Clock") {
            // The card tracks the inline preview, edits the preview values while a slider moves
            // and stores each value when the drag ends.
            ClockSettingsSection(
                previewParams, preferences, onClockMode, dual, onDualClockLayout, secondaryCity,
                previewSize, onClockSize, previewSecondarySize, onClockSecondarySize,
                previewWeight, onClockWeight, previewVertical, onClockVerticalPercent,
                previewHorizontal, onClockHorizontalPercent, inlinePreviewVisible, cityPickerOpen,
            )(this)
        }
    }
    // The dialog exists only while cityPickerOpen is true. Picking a city reports it and closes
    // the dialog; Done or dismissing only closes it.
    if (cityPickerOpen.value) {
        ClockCityPickerDialog(selectedId = preferences.clockSecondaryCityId, onDismiss = { cityPickerOpen.value = false }, onSelected = { onClockSecondaryCityId(it); cityPickerOpen.value = false })
    }
}

/**
 * The inline preview, plus a callback fired when it leaves or re-enters the
 * viewport.
 */
@Composable
internal fun TrackedInlineClockPreview(
    params: ClockPreviewParams,
    onVisibleChange: (Boolean) -> Unit,
) {
    // The root view's height in pixels serves as the window height when measuring how much of the
    // preview is on screen.
    val view = LocalView.current
    // Starts true. It controls whether the inline preview draws its content and decides when
    // onVisibleChange fires.
    var visible by remember { mutableStateOf(true) }
    // With renderContent false only the empty frame is drawn, at the same size. The positioning
    // callback therefore keeps measuring it as it scrolls back.
    HomeClockPlacementPreview(
        params = params,
        width = 160.dp,
        renderContent = visible,
        modifier = Modifier.onGloballyPositioned { coordinates ->
            val bounds = coordinates.boundsInWindow()
            // The 1px floor keeps the division below defined even for a zero-height preview that
            // has not been measured yet.
            val previewHeight = bounds.height.coerceAtLeast(1f)
            val windowHeight = view.rootView.height.toFloat().coerceAtLeast(1f)
            // The preview's span is clipped to the window: top raised to 0, bottom lowered to the
            // window height, never negative. A 300px preview from -250 to 50 shows 50px, a
            // fraction of about 0.17, so it flies. From -150 to 150 the fraction is 0.5, inside
            // the band, so the current state stays.
            val visibleHeight = (bounds.bottom.coerceAtMost(windowHeight)
                - bounds.top.coerceAtLeast(0f)).coerceAtLeast(0f)
            val visibleFraction = visibleHeight / previewHeight
            // Hysteresis: fly at < 28% on-screen, dock above 55%.
            val next = when {
                visibleFraction < 0.28f -> false
                visibleFraction > 0.55f -> true
                else -> visible
            }
            // Reporting only on a change keeps onVisibleChange from firing on every layout pass.
            if (next != visible) {
                visible = next
                onVisibleChange(next)
            }
        },
    )
}

/** A draggable copy of the preview shown while the inline one is scrolled away. */
@Composable
private fun BoxScope.FlyingClockPreview(
    visible: Boolean,
    x: Float,
    y: Float,
    onOffsetChange: (Float, Float) -> Unit,
    params: ClockPreviewParams,
) {
    // The screen size from the configuration sets the drag bounds, so the bounds change with
    // rotation or resizing.
    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    // Drag bounds: leftwards from the top-end corner, downwards from the top.
    val minX = -with(density) { (configuration.screenWidthDp.dp - 132.dp).toPx() }
    // Y runs from 0 down to maxY, measured from the top padding. On an 800dp-tall screen maxY is
    // 560dp, converted to pixels.
    val maxY = with(density) { (configuration.screenHeightDp.dp - 240.dp).toPx() }
    // pointerInput below restarts only when minX or maxY change. Without these updated states,
    // each drag step would add its delta to the offset seen when the handler started, and the
    // preview would jump back toward that stale start.
    val latestX by rememberUpdatedState(x)
    val latestY by rememberUpdatedState(y)
    // Anchored at the top-end corner above the page content at zIndex 8. The offset lambda reads x
    // and y during placement. It enters by fading, scaling up from 86% on a bouncy spring and
    // sliding in from a third of its width to the right; it leaves sliding a quarter width right.
    AnimatedVisibility(
        visible = visible,
        modifier = Modifier
            .align(Alignment.TopEnd)
            .zIndex(8f)
            .padding(top = 10.dp, end = 10.dp)
            .offset { IntOffset(x.roundToInt(), y.roundToInt()) },
        enter = fadeIn(spring(stiffness = 400f)) +
            scaleIn(spring(dampingRatio = 0.5f, stiffness = 400f), initialScale = 0.86f) +
            slideInHorizontally { it / 3 },
        exit = fadeOut() + scaleOut(targetScale = 0.9f) + slideOutHorizontally { it / 4 },
    ) {
        Surface(
            modifier = Modifier
                .semantics { contentDescription = "Draggable home clock preview" }
                .shadow(18.dp, RoundedCornerShape(28.dp), clip = false)
                .pointerInput(minX, maxY) {
                    // Each drag delta is added to the latest offset and clamped. X stays within
                    // minX..0, so the preview only moves left of its anchor, and y stays within
                    // 0..maxY. Consuming the change keeps other pointer handlers from acting on
                    // the same movement.
                    detectDragGestures { change, drag ->
                        change.consume()
                        onOffsetChange(
                            (latestX + drag.x).coerceIn(minX, 0f),
                            (latestY + drag.y).coerceIn(0f, maxY),
                        )
                    }
                },
            shape = RoundedCornerShape(28.dp),
            color = Color.White.copy(alpha = 0.92f),
            tonalElevation = 0.dp,
            shadowElevation = 0.dp,
        ) {
            // A smaller 112dp frame without the outer padding. renderContent keeps its default of
            // true, so this copy always draws its content.
            HomeClockPlacementPreview(params = params, width = 112.dp, padded = false)
        }
    }
}
/**
 * City search dialog. query and the result list are local, so each opening starts from an empty
 * query. The list is rebuilt from ClockCities.search only when query changes.
 */
@Composable
private fun ClockCityPickerDialog(selectedId: String, onDismiss: () -> Unit, onSelected: (String) -> Unit) {
    var query by remember { mutableStateOf("") }
    val cities = remember(query) { one.aml.launcher.catalog.ClockCities.search(query) }
    AlertDialog(onDismissRequest = onDismiss, confirmButton = { TextButton(onClick = onDismiss) { Text("Done", color = AmlColors.Violet) } }, title = { Text("Choose secondary city", fontWeight = FontWeight.Black) }, text = {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            OutlinedTextField(value = query, onValueChange = { query = it }, modifier = Modifier.fillMaxWidth(), placeholder = { Text("Search city or time zone") }, singleLine = true)
            LazyColumn(modifier = Modifier.fillMaxWidth().heightIn(max = 360.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                // LazyColumn needs unique keys, so search must not return two cities with the same
                // id. The key also keeps each row tied to its city as the results change.
                items(cities, key = { it.id }) { city ->
                    Row(modifier = Modifier.fillMaxWidth().height(48.dp).clickable { onSelected(city.id) }.semantics { contentDescription = "${city.label}. Time zone ${city.zoneId}"; role = Role.Button }, verticalAlignment = Alignment.CenterVertically) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(city.label, color = AmlColors.Ink, fontWeight = FontWeight.Bold, maxLines = 1, softWrap = false)
                            Text(city.zoneId, color = AmlColors.MutedInk, fontSize = 11.sp, maxLines = 1, softWrap = false)
                        }
                        // Marks the stored city by id; other rows have no trailing text.
                        if (city.id == selectedId) Text("Selected", color = AmlColors.Violet, fontSize = 12.sp, fontWeight = FontWeight.Bold, maxLines = 1, softWrap = false)
                    }
                }
            }
        }
    })
}

/** Height follows the real screen's aspect ratio so a phone reads as a phone. */
@Composable
private fun HomeClockPlacementPreview(
    params: ClockPreviewParams,
    width: Dp = 160.dp,
    renderContent: Boolean = true,
    padded: Boolean = true,
    modifier: Modifier = Modifier,
) {
    // The frame's aspect ratio is screen width over screen height, each floored at 1dp so the
    // ratio is always defined. A 412 by 915dp screen in a 160dp-wide frame gives a frame about
    // 355dp tall.
    val configuration = LocalConfiguration.current
    val screenWidthDp = configuration.screenWidthDp.coerceAtLeast(1)
    val screenHeightDp = configuration.screenHeightDp.coerceAtLeast(1)
    val shape = RoundedCornerShape(22.dp)
    val phoneBase = Color(0xFF1A1024)
    // The same gradient paints over the solid base on the frame and fills the scaled screen inside
    // it.
    val phoneBrush = Brush.verticalGradient(
        listOf(Color(0xFF3A214F), phoneBase, Color(0xFF241433)),
    )

    val gap = 18.dp
    // Width of the dock strip in the full-size layout, taken from AppLogic for the current
    // dockSize. The same inset pads the clock content so it starts to the right of the strip.
    val dockInset = AppLogic.homeDockContentInsetDp(params.dockSize).dp
    Box(
        modifier = modifier.then(
            if (padded) Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp) else Modifier,
        ),
        contentAlignment = Alignment.Center,
    ) {
        BoxWithConstraints(
            modifier = Modifier
                .width(width)
                .aspectRatio(screenWidthDp.toFloat() / screenHeightDp.toFloat())
                .background(phoneBase, shape)
                .background(phoneBrush, shape)
                .border(1.dp, Color.White.copy(alpha = 0.18f), shape)
                .clip(shape)
                .clipToBounds(),
        ) {
            // With renderContent false the frame, border and clip are still drawn, but nothing
            // inside is composed.
            if (!renderContent) return@BoxWithConstraints
            // Lay out the real screen size, then scale it down into the frame.
            val previewScale = (maxWidth / screenWidthDp.dp).coerceIn(0.05f, 1f)
            // The inner box keeps the full screen size in dp, allowed past the frame by the
            // unbounded wrapContentSize. It is scaled by maxWidth over the screen width, clamped
            // to 0.05..1, and the frame's clip cuts anything outside. A 160dp frame on a 412dp
            // screen scales by about 0.39, so a point 100dp from the left draws about 39dp in.
            Box(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .wrapContentSize(Alignment.TopStart, unbounded = true)
                    .graphicsLayer {
                        scaleX = previewScale
                        scaleY = previewScale
                        // Scaling about the top-left corner keeps that corner fixed, so the
                        // shrunken screen lines up with the frame's top-start instead of shrinking
                        // toward the centre.
                        transformOrigin = TransformOrigin(0f, 0f)
                    }
                    .requiredSize(screenWidthDp.dp, screenHeightDp.dp)
                    .background(phoneBrush),
            ) {
                // The dark strip is drawn at the left edge, full height, only when the dock is
                // visible.
                if (params.dockVisible) {
                    Box(
                        Modifier
                            .align(Alignment.CenterStart)
                            .fillMaxHeight()
                            .width(dockInset)
                            .background(Color.Black.copy(alpha = 0.32f)),
                    )
                }
                BoxWithConstraints(
                    Modifier
                        .fillMaxSize()
                        .padding(start = if (params.dockVisible) dockInset else 0.dp),
                ) {
                    // Content receives the 18dp gap as a plain float and runs in this
                    // BoxWithConstraints scope. Its constraints are the full screen size minus any
                    // dock inset.
                    ClockPlacementPreviewContent(params, gap.value)(this)
                }
            }
        }
    }
}
/**
 * Wallpaper options. The highlighted layout is the effective one for the current dock mode, which
 * need not equal the stored choice. The desktop option and the longer disclosure text both depend
 * on the dock being full height.
 */
@Composable
internal fun WallpaperSection(
    wallpaperOpacityPercent: Int,
    wallpaperDockLayout: WallpaperDockLayout,
    dockMode: one.aml.launcher.catalog.DockMode,
    recentsWallpaperBlurEnabled: Boolean,
    onWallpaperOpacity: (Int) -> Unit,
    onWallpaperDockLayout: (WallpaperDockLayout) -> Unit,
    onRecentsWallpaperBlur: (Boolean) -> Unit,
    onWallpaperStore: () -> Unit,
    onAndroidWallpaper: () -> Unit,
) {
    // The layout as it actually applies under the current dock mode.
    val layout = one.aml.launcher.catalog.AppLogic.effectiveWallpaperDockLayout(wallpaperDockLayout, dockMode)
    // The desktop layout is only offered with the full-height dock.
    val wallpaperDesktopEnabled =
        dockMode == one.aml.launcher.catalog.DockMode.FullHeight
    SettingsSection("Wallpaper", "Home look and the Recents swipe backdrop.") {
        SettingsSurface {
            Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(15.dp)) {
                FilledTonalButton(onClick = onWallpaperStore, modifier = Modifier.fillMaxWidth().height(48.dp).semantics { contentDescription = "Find a wallpaper"; role = Role.Button }, shape = RoundedCornerShape(999.dp), colors = ButtonDefaults.filledTonalButtonColors(containerColor = AmlColors.Violet.copy(alpha = 0.14f), contentColor = AmlColors.Violet)) {
                    Text("Find a wallpaper", fontWeight = FontWeight.ExtraBold)
                }
                // Under DockMode.Compact, DesktopSolid is filtered out and the row has one segment
                // fewer. Under FullHeight every entry appears in declaration order.
                SegmentedPreference(
                    title = "Layout",
                    options = WallpaperDockLayout.entries
                        // Hide the desktop choice while it can't take effect.
                        .filter { item ->
                            wallpaperDesktopEnabled || item != WallpaperDockLayout.DesktopSolid
                        }
                        .map { item -> item.label to item },
                    selected = layout,
                    onSelected = onWallpaperDockLayout,
                )
                Disclosure(
                    text = if (wallpaperDesktopEnabled) {
                        "\"Full screen\" spans under the floating dock; \"Behind dock\" reaches " +
                            "the screen edge with the dock floating over it; \"To the right\" provides " +
                            "a permanent desktop, and drawing above other apps is the privileged " +
                            "performance mode where no restoration is needed."
                    } else {
                        "\"Full screen\" spans behind the dock. \"To the right\" keeps a " +
                            "desktop wallpaper permanently and drawing above other apps is the " +
                            "smoother privileged path that needs no restoration."
                    },
                )
                // The range comes from WallpaperOpacity's bounds, and the value label gets a "%"
                // suffix, for example "40%".
                SettingsSlider(
                    label = "Wallpaper dimness",
                    value = wallpaperOpacityPercent,
                    range = WallpaperOpacity.PERCENT_MIN..WallpaperOpacity.PERCENT_MAX,
                    unit = "%",
                    onValue = onWallpaperOpacity,
                )

                // A bare Switch with its own callback, so only the switch toggles here, unlike
                // SwitchRow where the whole row does.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        "Blur wallpaper in Recents",
                        color = AmlColors.Ink,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.ExtraBold,
                        maxLines = 1,
                        softWrap = false,
                        modifier = Modifier.weight(1f),
                    )
                    Switch(
                        checked = recentsWallpaperBlurEnabled,
                        onCheckedChange = onRecentsWallpaperBlur,
                    )
                }
                Disclosure(
                    text = "Used by AmL's replacement recents screen. It follows your dock layout: " +
                        "default flows under the floating dock and reaches the right edge when the " +
                        "dock auto-hides or is off.",
                )
                Button(onClick = onAndroidWallpaper, modifier = Modifier.fillMaxWidth().height(48.dp).semantics { contentDescription = "Set Android wallpaper"; role = Role.Button }, shape = RoundedCornerShape(999.dp), colors = ButtonDefaults.buttonColors(containerColor = AmlColors.Ink, contentColor = Color.White)) { Text("Set Android wallpaper", fontWeight = FontWeight.ExtraBold) }
            }
        }
    }
}
/**
 * A tinted note. The first padding sets an outer horizontal margin, the fill is the given color at
 * 9% alpha, and the second padding insets the content. An 8dp dot in the full color sits beside
 * muted text.
 */
@Composable
internal fun Disclosure(
    text: String,
    color: Color = AmlColors.Violet,
) = Row(
    modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 10.dp)
        .background(color.copy(alpha = 0.09f), RoundedCornerShape(16.dp))
        .padding(12.dp),
    horizontalArrangement = Arrangement.spacedBy(10.dp),
    verticalAlignment = Alignment.Top,
) {
    Box(Modifier.size(8.dp).background(color, RoundedCornerShape(4.dp)))
    Text(
        text,
        modifier = Modifier.weight(1f),
        color = AmlColors.MutedInk,
        fontSize = 12.sp,
        lineHeight = 17.sp,
    )
}

/** A bullet line in a feature list. */
@Composable
internal fun FeatureRow(text: String) {
    // The row aligns to the top, so the dot's 6dp top padding lowers it toward the middle of the
    // first 18sp text line.
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
        Box(Modifier.padding(top = 6.dp).size(6.dp).background(AmlColors.Violet, RoundedCornerShape(3.dp)))
        Text(text, modifier = Modifier.weight(1f), color = AmlColors.MutedInk, fontSize = 13.sp, lineHeight = 18.sp)
    }
}

/** A title and subtitle with a switch; the whole row toggles. */
@Composable
internal fun SwitchRow(
    title: String,
    subtitle: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    // toggleable on the row reports the opposite of checked on each tap and marks the row as a
    // switch for accessibility. The Switch's null callback leaves it display-only, so there is one
    // touch target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .toggleable(value = checked, role = Role.Switch, onValueChange = onCheckedChange)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f).padding(end = 12.dp)) {
            Text(title, color = AmlColors.Ink, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Text(subtitle, color = AmlColors.MutedInk, fontSize = 12.sp)
        }
        Switch(checked = checked, onCheckedChange = null)
    }
}

/** One selectable style, outlined in violet while selected. */
@Composable
internal fun StyleOption(
    title: String,
    subtitle: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(18.dp)
    // The clip comes before the border and selectable, so the press ripple stays inside the
    // rounded shape. The border turns violet while selected.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .clip(shape)
            .border(1.dp, if (selected) AmlColors.Violet else AmlColors.PanelStroke, shape)
            .selectable(selected = selected, role = Role.RadioButton, onClick = onClick)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Display-only radio button. The row's selectable takes the taps and reports the option as
        // a radio button.
        RadioButton(selected = selected, onClick = null)
        Column(modifier = Modifier.weight(1f).padding(start = 10.dp)) {
            Text(title, color = AmlColors.Ink, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold)
            Text(subtitle, color = AmlColors.MutedInk, fontSize = 12.sp)
        }
    }
}

/**
 * A whole-number slider that reports every move. The range must lie within the repository's limits
 * for the value, so the stored value is the one shown.
 */
@Composable
internal fun SettingsSlider(
    label: String,
    value: Int,
    range: IntRange,
    unit: String,
    onValue: (Int) -> Unit,
    onReset: (() -> Unit)? = null,
) {
    // Both the thumb and the value label show the value passed in, so the slider moves only when
    // the caller feeds back a new value. The Reset button appears only when onReset is given.
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 4.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(label, modifier = Modifier.weight(1f), color = AmlColors.Ink, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Text("$value$unit", color = AmlColors.MutedInk, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            if (onReset != null) TextButton(onClick = onReset) { Text("Reset", color = AmlColors.Violet) }
        }
        // No steps are set, so the thumb slides continuously and each change is rounded to the
        // nearest Int before it is reported. 47.6 on a 32..84 range reports 48, and several moves
        // within one integer report the same number again.
        Slider(
            value = value.toFloat(),
            onValueChange = { onValue(it.roundToInt()) },
            modifier = Modifier.semantics { contentDescription = label },
            valueRange = range.first.toFloat()..range.last.toFloat(),
        )
    }
}

/** A titled row of segments, one per option; tapping one reports its value. */
@Composable
internal fun <T> SegmentedPreference(
    title: String,
    options: List<Pair<String, T>>,
    selected: T,
    onSelected: (T) -> Unit,
) {
    // Selection is by equality with selected. If two options share a value, both segments
    // highlight; if none matches, no segment is selected.
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(title, color = AmlColors.MutedInk, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        SingleChoiceSegmentedButtonRow(modifier = Modifier.fillMaxWidth()) {
            // itemShape takes the index and the option count, so the first and last segments get
            // the rounded outer corners.
            options.forEachIndexed { index, (label, value) ->
                SegmentedButton(
                    selected = value == selected,
                    onClick = { onSelected(value) },
                    shape = SegmentedButtonDefaults.itemShape(index, options.size),
                ) { Text(label, maxLines = 1) }
            }
        }
    }
}
