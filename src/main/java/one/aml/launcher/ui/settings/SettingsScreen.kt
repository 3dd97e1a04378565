/*
 * Picks one settings page per SettingsDestination and draws the top-level hub that links to those
 * pages. SettingsScreen keeps no state of its own. Its caller supplies every preference value and
 * callback, and each page gets only the subset it reads or changes. Edits go back out through the
 * callbacks and return as new preferences on the next composition. The hub reports taps through
 * onNavigate, and this screen shows whichever destination it is given. SettingsHub derives the
 * Updates row subtitle from the current UpdateState.
 */
package one.aml.launcher.ui.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccessTime
import androidx.compose.material.icons.outlined.Apps
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.Gesture
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.SystemUpdate
import androidx.compose.material.icons.outlined.ViewSidebar
import androidx.compose.material.icons.outlined.Wallpaper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.io.File
import one.aml.launcher.catalog.AppSort
import one.aml.launcher.catalog.AppSwitcherStyle
import one.aml.launcher.catalog.ClockMode
import one.aml.launcher.catalog.DockMode
import one.aml.launcher.catalog.DualClockLayout
import one.aml.launcher.catalog.LaunchableApp
import one.aml.launcher.catalog.LauncherPreferences
import one.aml.launcher.catalog.WallpaperDockLayout
import one.aml.launcher.ui.settings.components.SettingsNavRow
import one.aml.launcher.ui.settings.components.SettingsPageScaffold
import one.aml.launcher.ui.settings.components.SettingsSection
import one.aml.launcher.ui.settings.components.SettingsSurface
import one.aml.launcher.ui.theme.AmlColors
import one.aml.launcher.update.RemoteRelease
import one.aml.launcher.update.UpdateState

/**
 * Each branch of the when below decides which of the many parameters reach a page, so a new
 * setting needs a parameter here, a line in the matching branch, and a value from the caller.
 * hiddenApps and accessibilityStatus each feed a single destination. updateState feeds both Main
 * and Updates.
 */
@Composable
fun SettingsScreen(
    destination: SettingsDestination,
    preferences: LauncherPreferences,
    hiddenApps: List<LaunchableApp>,
    isDefaultHome: Boolean,
    accessibilityStatus: AccessibilityStatus,
    updateState: UpdateState,
    onBack: () -> Unit,
    onNavigate: (SettingsDestination) -> Unit,
    onOpenAppMaker: () -> Unit,
    onOpenHiddenApps: () -> Unit,
    onChooseDefault: () -> Unit,
    onOpenSetupGuide: () -> Unit,
    onOpenAccessibilitySettings: () -> Unit,
    hasUsageAccess: Boolean,
    onDockVisible: (Boolean) -> Unit,
    onDockMode: (DockMode) -> Unit,
    onDockShowRunningApps: (Boolean) -> Unit,
    onOpenUsageAccess: () -> Unit,
    onDockSize: (Int) -> Unit,
    onGlobalDockEnabled: (Boolean) -> Unit,
    onBackGestureEnabled: (Boolean) -> Unit,
    onRecentsGestureEnabled: (Boolean) -> Unit,
    onUseAmlAppSwitcher: (Boolean) -> Unit,
    onAppSwitcherStyle: (AppSwitcherStyle) -> Unit,
    onAppSwitcherCardPreviews: (Boolean) -> Unit,
    onEdgeWidthDp: (Int) -> Unit,
    onDockSwipeThresholdDp: (Int) -> Unit,
    onGridColumns: (Int) -> Unit,
    onGridIconSize: (Int) -> Unit,
    onSort: (AppSort) -> Unit,
    onShowRecentlyUsedSection: (Boolean) -> Unit,
    onClockMode: (ClockMode) -> Unit,
    onDualClockLayout: (DualClockLayout) -> Unit,
    onClockSize: (Int) -> Unit,
    onClockSecondarySize: (Int) -> Unit,
    onClockWeight: (Int) -> Unit,
    onClockVerticalPercent: (Int) -> Unit,
    onClockHorizontalPercent: (Int) -> Unit,
    onClockSecondaryCityId: (String) -> Unit,
    onRestoreHidden: (String) -> Unit,
    onWallpaperOpacity: (Int) -> Unit,
    onWallpaperDockLayout: (WallpaperDockLayout) -> Unit,
    onRecentsWallpaperBlur: (Boolean) -> Unit,
    onWallpaperStore: () -> Unit,
    onAndroidWallpaper: () -> Unit,
    onCheckUpdates: () -> Unit,
    onDownload: (RemoteRelease) -> Unit,
    onInstall: (File) -> Unit,
    onDownloads: () -> Unit,
) {
    when (destination) {
        // The hub sits inside its own SettingsPageScaffold within SettingsHub. It needs only the
        // update state for its subtitle and the navigation callbacks, none of the preferences.
        SettingsDestination.Main -> SettingsHub(
            state = updateState,
            onBack = onBack,
            onNavigate = onNavigate,
            onOpenAppMaker = onOpenAppMaker,
        )
        SettingsDestination.Home -> SettingsPageScaffold("Home & setup", onBack) {
            HomeSection(isDefaultHome, onChooseDefault, onOpenSetupGuide)
        }
        SettingsDestination.Dock -> SettingsPageScaffold("Dock", onBack) {
            // Arguments are positional here. onDockVisible and onDockShowRunningApps are both
            // (Boolean) -> Unit, so swapping them would still compile but would flip the wrong
            // setting.
            DockSection(preferences, hasUsageAccess, onDockVisible, onDockMode, onDockShowRunningApps, onOpenUsageAccess, onDockSize)
        }
        // Unlike most branches, the clock page is not wrapped in SettingsPageScaffold here. It
        // receives onBack and builds its own page frame.
        SettingsDestination.Clock -> ClockSettingsPage(
            preferences = preferences,
            onBack = onBack,
            onClockMode = onClockMode,
            onDualClockLayout = onDualClockLayout,
            onClockSize = onClockSize,
            onClockSecondarySize = onClockSecondarySize,
            onClockWeight = onClockWeight,
            onClockVerticalPercent = onClockVerticalPercent,
            onClockHorizontalPercent = onClockHorizontalPercent,
            onClockSecondaryCityId = onClockSecondaryCityId,
        )
        SettingsDestination.Gestures -> SettingsPageScaffold("Gestures & App switcher", onBack) {
            SettingsSurface {
                // The status is passed twice: once raw, and once turned into display text by
                // accessibilityStatusText. That keeps the wording in one place while the section
                // can still branch on the status value.
                GlobalGesturesSectionContent(
                    preferences = preferences,
                    status = accessibilityStatus,
                    statusText = accessibilityStatusText(accessibilityStatus),
                    onOpenAccessibilitySettings = onOpenAccessibilitySettings,
                    onGlobalDockEnabled = onGlobalDockEnabled,
                    onBackGestureEnabled = onBackGestureEnabled,
                    onRecentsGestureEnabled = onRecentsGestureEnabled,
                    onUseAmlAppSwitcher = onUseAmlAppSwitcher,
                    onAppSwitcherStyle = onAppSwitcherStyle,
                    onAppSwitcherCardPreviews = onAppSwitcherCardPreviews,
                    onEdgeWidthDp = onEdgeWidthDp,
                    onDockSwipeThresholdDp = onDockSwipeThresholdDp,
                )
            }
        }
        SettingsDestination.AppDrawer -> SettingsPageScaffold("App drawer", onBack) {
            SettingsSurface {
                // AppDrawerSectionContent returns a function, which is called at once with the
                // SettingsSurface content receiver (this). onGridColumns and onGridIconSize are
                // both (Int) -> Unit and positional, so their order must match the callee. The
                // hidden count is read from preferences.hiddenPackages, not from hiddenApps.
                AppDrawerSectionContent(preferences, onGridColumns, onGridIconSize, onSort, onShowRecentlyUsedSection, preferences.hiddenPackages.size, onOpenHiddenApps)(this)
            }
        }
        SettingsDestination.Wallpaper -> SettingsPageScaffold("Wallpaper", onBack) {
            // dockMode is passed to the wallpaper page along with the wallpaper fields, because
            // the page receives both dock mode and dock layout.
            WallpaperSection(
                wallpaperOpacityPercent = preferences.wallpaperOpacityPercent,
                wallpaperDockLayout = preferences.wallpaperDockLayout,
                dockMode = preferences.dockMode,
                recentsWallpaperBlurEnabled = preferences.recentsWallpaperBlurEnabled,
                onWallpaperOpacity = onWallpaperOpacity,
                onWallpaperDockLayout = onWallpaperDockLayout,
                onRecentsWallpaperBlur = onRecentsWallpaperBlur,
                onWallpaperStore = onWallpaperStore,
                onAndroidWallpaper = onAndroidWallpaper,
            )
        }
        SettingsDestination.Updates -> {
            // The effect is keyed on Unit, so it runs onCheckUpdates once each time the Updates
            // branch enters composition. A new updateState only recomposes the page and does not
            // check again. Leaving the page and coming back does check again.
            LaunchedEffect(Unit) {
                onCheckUpdates()
            }
            SettingsPageScaffold("Updates", onBack) {
                UpdatesSection(updateState, onCheckUpdates, onDownload, onInstall, onDownloads)
            }
        }
        // This is the only destination that uses the hiddenApps list. HiddenAppsScreen is given
        // onBack directly and frames its own page. onRestoreHidden is handed a String for each
        // restore.
        SettingsDestination.HiddenApps -> HiddenAppsScreen(hiddenApps, onBack, onRestoreHidden)
        SettingsDestination.About -> SettingsPageScaffold("About", onBack) {
            AboutSection()
        }
    }
}

/**
 * This is the root page. It groups navigation rows under Customize, Navigation and System. Every
 * row but App Maker reports its target through onNavigate instead of drawing the page itself.
 */
@Composable
private fun SettingsHub(
    state: UpdateState,
    onBack: () -> Unit,
    onNavigate: (SettingsDestination) -> Unit,
    onOpenAppMaker: () -> Unit,
) {
    // Only the Available, Ready and Downloading states change the subtitle, and only Available
    // carries data: release.version. For example, a release with version 2.1 shows "Version 2.1
    // ready". Every other UpdateState falls through to the generic prompt.
    val updateSubtitle = when (state) {
        is UpdateState.Available -> "Version ${state.release.version} ready"
        is UpdateState.Ready -> "Install update"
        is UpdateState.Downloading -> "Downloading…"
        else -> "Check for launcher updates"
    }
    SettingsPageScaffold("Settings", onBack) {
        SettingsSection(title = "Customize") {
            SettingsSurface {
                SettingsNavRow(
                    icon = Icons.Outlined.Home,
                    accent = AmlColors.violet,
                    title = "Home & setup",
                    subtitle = "Default launcher and permissions",
                    onClick = { onNavigate(SettingsDestination.Home) },
                )
                SettingsNavRow(
                    icon = Icons.Outlined.ViewSidebar,
                    accent = AmlColors.mint,
                    title = "Dock",
                    subtitle = "Style, size, and running apps",
                    onClick = { onNavigate(SettingsDestination.Dock) },
                )
                SettingsNavRow(
                    icon = Icons.Outlined.AccessTime,
                    accent = AmlColors.pink,
                    title = "Clock",
                    subtitle = "Size, weight, and desktop position",
                    onClick = { onNavigate(SettingsDestination.Clock) },
                )
                SettingsNavRow(
                    icon = Icons.Outlined.Wallpaper,
                    accent = AmlColors.amber,
                    title = "Wallpaper",
                    subtitle = "Store, opacity, and blur",
                    onClick = { onNavigate(SettingsDestination.Wallpaper) },
                )
                // App Maker calls onOpenAppMaker instead of onNavigate, so it opens outside
                // SettingsDestination and has no branch in SettingsScreen.
                SettingsNavRow(
                    icon = Icons.Outlined.AutoAwesome,
                    accent = AmlColors.pink,
                    title = "App Maker",
                    subtitle = "Create dockable apps from websites",
                    onClick = onOpenAppMaker,
                )
            }
        }
        SettingsSection(title = "Navigation") {
            SettingsSurface {
                SettingsNavRow(
                    icon = Icons.Outlined.Gesture,
                    accent = AmlColors.sky,
                    title = "Gestures & App switcher",
                    subtitle = "Dock, Back, Recents, and switcher style",
                    onClick = { onNavigate(SettingsDestination.Gestures) },
                )
                SettingsNavRow(
                    icon = Icons.Outlined.Apps,
                    accent = AmlColors.violet,
                    title = "App drawer",
                    subtitle = "Grid, sort, and hidden apps",
                    onClick = { onNavigate(SettingsDestination.AppDrawer) },
                )
            }
        }
        SettingsSection(title = "System") {
            SettingsSurface {
                // The subtitle is the only dynamic text in the hub. It changes with the update
                // state passed in, so the row tracks download progress without any state held
                // here.
                SettingsNavRow(
                    icon = Icons.Outlined.SystemUpdate,
                    accent = AmlColors.sky,
                    title = "Updates",
                    subtitle = updateSubtitle,
                    onClick = { onNavigate(SettingsDestination.Updates) },
                )
                // No subtitle is given, so this row relies on SettingsNavRow's default for that
                // parameter.
                SettingsNavRow(
                    icon = Icons.Outlined.Info,
                    accent = AmlColors.mint,
                    title = "About",
                    onClick = { onNavigate(SettingsDestination.About) },
                )
            }
        }
        // The modifier order puts the navigation bar inset outside the 8.dp height. The spacer is
        // therefore the inset plus 8.dp tall, which keeps the last row clear of the system
        // navigation bar.
        Spacer(Modifier.navigationBarsPadding().height(8.dp))
    }
}
