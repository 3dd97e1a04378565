/*
 * Holds the launcher's dock, grid, app-list, clock, wallpaper and gesture settings in one
 * immutable value, with constructor defaults for any setting not supplied.
 */
package one.aml.launcher.catalog

import one.aml.launcher.wallpaper.WallpaperOpacity
import one.aml.launcher.wallpaper.WallpaperRotation

/**
 * Fields are read-only, so a changed setting means a new instance, such as one made with the
 * generated copy(). Equality compares every field. No ranges are checked here, so any Int is
 * accepted. favorites, recentPackages and wallpaperPlaylistIds are ordered lists that may repeat
 * entries, while hiddenPackages and wallpaperDownloadedIds are sets. Some defaults come from
 * constants in AppLogic, ClockCities, WallpaperRotation and WallpaperOpacity, so changing those
 * constants changes these defaults.
 */
data class LauncherPreferences(
    val dockVisible: Boolean = true,
    val dockMode: DockMode = DockMode.FullHeight,
    val dockIconAlignment: DockIconAlignment = DockIconAlignment.Bottom,
    val dockShowRunningApps: Boolean = true,
    val dockSize: Int = AppLogic.DOCK_SIZE_DEFAULT,
    val gridColumns: Int = 4,
    val gridIconSize: Int = 58,
    val sort: AppSort = AppSort.Name,
    val showRecentlyUsedSection: Boolean = true,
    val favorites: List<String> = emptyList(),
    val recentPackages: List<String> = emptyList(),
    val hiddenPackages: Set<String> = emptySet(),
    val includeHiddenAppsInSearch: Boolean = false,
    val clockMode: ClockMode = ClockMode.Single,
    val dualClockLayout: DualClockLayout = DualClockLayout.Horizontal,
    val clockSizeSp: Int = 68,
    val clockSecondarySizeSp: Int = 48,
    val clockWeight: Int = 300,
    val clockVerticalPercent: Int = 50,
    val clockHorizontalPercent: Int = 50,
    val clockSecondaryCityId: String = ClockCities.DEFAULT_ID,
    val selectedLauncherWallpaperId: String? = null,
    val wallpaperDownloadedIds: Set<String> = emptySet(),
    val wallpaperPlaylistIds: List<String> = emptyList(),
    val wallpaperRotateSeconds: Int = WallpaperRotation.SECONDS_DEFAULT,
    val wallpaperOpacityPercent: Int = WallpaperOpacity.PERCENT_DEFAULT,
    val wallpaperDockLayout: WallpaperDockLayout = WallpaperDockLayout.FullBleed,
    val recentsWallpaperBlurEnabled: Boolean = true,
    val globalDockEnabled: Boolean = true,
    val backGestureEnabled: Boolean = true,
    val recentsGestureEnabled: Boolean = true,
    val useAmlAppSwitcher: Boolean = true,
    val appSwitcherStyle: AppSwitcherStyle = AppSwitcherStyle.Cards,
    val appSwitcherCardPreviews: Boolean = true,
    val edgeWidthDp: Int = 24,
    val dockSwipeThresholdDp: Int = 120
)
