/*
 * Turns each raw Preferences snapshot into one LauncherPreferences value and emits it to a wrapped
 * downstream collector. Every field is read from the repository's Keys; a missing key falls back
 * to a default, numbers are clamped into ranges, enum-like values go through their fromStored
 * parsers, and list and set values are decoded by the repository. Emissions map one to one, in
 * upstream order, so the downstream sees a new LauncherPreferences each time the stored
 * preferences change.
 */
package one.aml.launcher.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector
import one.aml.launcher.catalog.AppLogic
import one.aml.launcher.catalog.AppSort
import one.aml.launcher.catalog.AppSwitcherStyle
import one.aml.launcher.catalog.ClockCities
import one.aml.launcher.catalog.ClockMode
import one.aml.launcher.catalog.DockIconAlignment
import one.aml.launcher.catalog.DockMode
import one.aml.launcher.catalog.DualClockLayout
import one.aml.launcher.catalog.LauncherPreferences
import one.aml.launcher.catalog.WallpaperDockLayout
import one.aml.launcher.data.LauncherPreferencesRepository.Keys
import one.aml.launcher.wallpaper.WallpaperOpacity
import one.aml.launcher.wallpaper.WallpaperRotation

/**
 * Uses the repository only to decode the stored list and set values.
 */
class PreferencesMapCollector(
    private val collector: FlowCollector<LauncherPreferences>,
    private val repository: LauncherPreferencesRepository,
) : FlowCollector<Preferences> {

    /**
     * All fields come from the same snapshot, so every emitted value reflects one consistent
     * stored state.
     */
    override suspend fun emit(value: Preferences) {
        // Absent boolean flags default to true, except includeHiddenAppsInSearch, which defaults
        // to false.
        val dockVisible = value[Keys.dockVisible] ?: true
        val dockMode = DockMode.fromStored(value[Keys.dockMode])
        val dockIconAlignment = DockIconAlignment.fromStored(value[Keys.dockIconAlignment])
        val dockShowRunningApps = value[Keys.dockShowRunningApps] ?: true
        val dockSize = AppLogic.clampDockSize(value[Keys.dockSize] ?: AppLogic.DOCK_SIZE_DEFAULT)
        // Missing means 4 columns; stored values outside 3..6 go to the nearest bound, e.g. 8
        // becomes 6 and 2 becomes 3.
        val gridColumns = (value[Keys.gridColumns] ?: 4).coerceIn(3, 6)
        // Icon size defaults to 58 and is held within 48..72, e.g. 40 becomes 48.
        val gridIconSize = (value[Keys.gridIconSize] ?: 58).coerceIn(48, 72)
        val sort = AppSort.fromStored(value[Keys.sort])
        val showRecentlyUsedSection = value[Keys.showRecentlyUsedSection] ?: true
        val favorites = repository.decodeList(value[Keys.favorites])
        val recentPackages = repository.decodeList(value[Keys.recentPackages])
        val hiddenPackages = repository.decodeSet(value[Keys.hiddenPackages])
        val includeHiddenAppsInSearch = value[Keys.includeHiddenAppsInSearch] ?: false
        val clockMode = ClockMode.fromStored(value[Keys.clockMode])
        val dualClockLayout = DualClockLayout.fromStored(value[Keys.dualClockLayout])
        // Sizes default to 68 and 48 sp and weight to 300 before AppLogic clamps each one.
        val clockSize = AppLogic.clampClockSize(value[Keys.clockSizeSp] ?: 68)
        val clockSecondarySize = AppLogic.clampClockSecondarySize(value[Keys.clockSecondarySizeSp] ?: 48)
        val clockWeight = AppLogic.clampClockWeight(value[Keys.clockWeight] ?: 300)
        // Both position percentages default to 50 before clamping.
        val clockVerticalPercent = AppLogic.clampClockVerticalPercent(value[Keys.clockVerticalPercent] ?: 50)
        val clockHorizontalPercent = AppLogic.clampClockHorizontalPercent(value[Keys.clockHorizontalPercent] ?: 50)
        // Only the id of the city that fromStored resolves is kept, so the emitted id can differ
        // from the raw stored string.
        val clockSecondaryCityId = ClockCities.fromStored(value[Keys.clockSecondaryCityId]).id
        // A missing id and a blank id both become null, so downstream never sees a blank
        // selection.
        val selectedWallpaperId = value[Keys.selectedLauncherWallpaperId]?.takeIf { it.isNotBlank() }
        val wallpaperDownloadedIds = repository.decodeSet(value[Keys.wallpaperDownloadedIds])
        val wallpaperPlaylistIds = repository.decodeList(value[Keys.wallpaperPlaylistIds])
        val wallpaperRotateSeconds = WallpaperRotation.clampSeconds(value[Keys.wallpaperRotateSeconds] ?: WallpaperRotation.SECONDS_DEFAULT)
        val wallpaperOpacityPercent = WallpaperOpacity.clampPercent(value[Keys.wallpaperOpacityPercent] ?: WallpaperOpacity.PERCENT_DEFAULT)
        // The emitted layout is whatever effectiveWallpaperDockLayout picks for the stored layout
        // and dock mode, not necessarily the stored layout itself.
        val wallpaperDockLayout = AppLogic.effectiveWallpaperDockLayout(
            WallpaperDockLayout.fromStored(value[Keys.wallpaperDockLayout]),
            DockMode.fromStored(value[Keys.dockMode]),
        )
        val recentsWallpaperBlurEnabled = value[Keys.recentsWallpaperBlurEnabled] ?: true
        val globalDockEnabled = value[Keys.globalDockEnabled] ?: true
        val backGestureEnabled = value[Keys.backGestureEnabled] ?: true
        val recentsGestureEnabled = value[Keys.recentsGestureEnabled] ?: true
        val useAmlAppSwitcher = value[Keys.useAmlAppSwitcher] ?: true
        val appSwitcherStyle = AppSwitcherStyle.fromStored(value[Keys.appSwitcherStyle])
        val appSwitcherCardPreviews = value[Keys.appSwitcherCardPreviews] ?: true
        // Edge width defaults to 24 dp and stays within 16..48.
        val edgeWidthDp = (value[Keys.edgeWidthDp] ?: 24).coerceIn(16, 48)
        // Threshold defaults to 120 dp and stays within 72..200, e.g. 50 becomes 72.
        val dockSwipeThresholdDp = (value[Keys.dockSwipeThresholdDp] ?: 120).coerceIn(72, 200)
        // Arguments are positional, so their order must match the LauncherPreferences constructor;
        // adding or reordering a field there needs the same change here.
        collector.emit(LauncherPreferences(dockVisible, dockMode, dockIconAlignment, dockShowRunningApps, dockSize, gridColumns, gridIconSize, sort, showRecentlyUsedSection, favorites, recentPackages, hiddenPackages, includeHiddenAppsInSearch, clockMode, dualClockLayout, clockSize, clockSecondarySize, clockWeight, clockVerticalPercent, clockHorizontalPercent, clockSecondaryCityId, selectedWallpaperId, wallpaperDownloadedIds, wallpaperPlaylistIds, wallpaperRotateSeconds, wallpaperOpacityPercent, wallpaperDockLayout, recentsWallpaperBlurEnabled, globalDockEnabled, backGestureEnabled, recentsGestureEnabled, useAmlAppSwitcher, appSwitcherStyle, appSwitcherCardPreviews, edgeWidthDp, dockSwipeThresholdDp))
    }
}
