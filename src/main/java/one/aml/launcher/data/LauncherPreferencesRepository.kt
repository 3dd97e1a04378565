/*
 * Persists launcher settings in a Preferences DataStore and exposes them as flows of
 * LauncherPreferences and of the setup-wizard flag. Reads go through wrapper flows over the
 * store's data. Every write is a suspend function that runs one DataStore edit transaction, so
 * multi-key changes such as hiding an app commit together. Package and wallpaper id collections
 * are stored as newline-joined strings, then decoded, changed and re-encoded inside the
 * transaction. Numeric setters pass values through coerceIn or a clamp helper before storing, and
 * favorites carry an initialized flag that decides whether first-run defaults may still be
 * written.
 */
package one.aml.launcher.data

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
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
import one.aml.launcher.wallpaper.WallpaperOpacity
import one.aml.launcher.wallpaper.WallpaperRotation

/**
 * All reads and writes share context.launcherDataStore, and the repository keeps no mutable state
 * of its own, so instances built over the same context observe and change the same data.
 */
class LauncherPreferencesRepository(private val context: Context) {
    /**
     * Each snapshot is mapped by PreferencesMapCollector, which clamps numbers, resolves enums with
     * fromStored, reads a blank wallpaper id as none and applies the effective dock layout.
     */
    val preferences: Flow<LauncherPreferences> = PreferencesMapFlow(context.launcherDataStore.data, this)

    private val storedPreferences: Flow<LauncherPreferences> = context.launcherDataStore.data.map { stored ->
        val defaults = LauncherPreferences()
        LauncherPreferences(
            dockVisible = stored[Keys.dockVisible] ?: defaults.dockVisible,
            dockMode = enumValues<DockMode>().firstOrNull { it.name == stored[Keys.dockMode] } ?: defaults.dockMode,
            dockIconAlignment = enumValues<DockIconAlignment>().firstOrNull { it.name == stored[Keys.dockIconAlignment] }
                ?: defaults.dockIconAlignment,
            dockShowRunningApps = stored[Keys.dockShowRunningApps] ?: defaults.dockShowRunningApps,
            dockSize = stored[Keys.dockSize] ?: defaults.dockSize,
            gridColumns = stored[Keys.gridColumns] ?: defaults.gridColumns,
            gridIconSize = stored[Keys.gridIconSize] ?: defaults.gridIconSize,
            sort = enumValues<AppSort>().firstOrNull { it.name == stored[Keys.sort] } ?: defaults.sort,
            showRecentlyUsedSection = stored[Keys.showRecentlyUsedSection] ?: defaults.showRecentlyUsedSection,
            favorites = decodeList(stored[Keys.favorites]),
            recentPackages = decodeList(stored[Keys.recentPackages]),
            hiddenPackages = decodeSet(stored[Keys.hiddenPackages]),
            includeHiddenAppsInSearch = stored[Keys.includeHiddenAppsInSearch] ?: defaults.includeHiddenAppsInSearch,
            clockMode = enumValues<ClockMode>().firstOrNull { it.name == stored[Keys.clockMode] } ?: defaults.clockMode,
            dualClockLayout = enumValues<DualClockLayout>().firstOrNull { it.name == stored[Keys.dualClockLayout] }
                ?: defaults.dualClockLayout,
            clockSizeSp = stored[Keys.clockSizeSp] ?: defaults.clockSizeSp,
            clockSecondarySizeSp = stored[Keys.clockSecondarySizeSp] ?: defaults.clockSecondarySizeSp,
            clockWeight = stored[Keys.clockWeight] ?: defaults.clockWeight,
            clockVerticalPercent = stored[Keys.clockVerticalPercent] ?: defaults.clockVerticalPercent,
            clockHorizontalPercent = stored[Keys.clockHorizontalPercent] ?: defaults.clockHorizontalPercent,
            clockSecondaryCityId = stored[Keys.clockSecondaryCityId] ?: defaults.clockSecondaryCityId,
            selectedLauncherWallpaperId = stored[Keys.selectedLauncherWallpaperId] ?: defaults.selectedLauncherWallpaperId,
            wallpaperDownloadedIds = decodeSet(stored[Keys.wallpaperDownloadedIds]),
            wallpaperPlaylistIds = decodeList(stored[Keys.wallpaperPlaylistIds]),
            wallpaperRotateSeconds = stored[Keys.wallpaperRotateSeconds] ?: defaults.wallpaperRotateSeconds,
            wallpaperOpacityPercent = stored[Keys.wallpaperOpacityPercent] ?: defaults.wallpaperOpacityPercent,
            wallpaperDockLayout = enumValues<WallpaperDockLayout>().firstOrNull { it.name == stored[Keys.wallpaperDockLayout] }
                ?: defaults.wallpaperDockLayout,
            recentsWallpaperBlurEnabled = stored[Keys.recentsWallpaperBlurEnabled] ?: defaults.recentsWallpaperBlurEnabled,
            globalDockEnabled = stored[Keys.globalDockEnabled] ?: defaults.globalDockEnabled,
            backGestureEnabled = stored[Keys.backGestureEnabled] ?: defaults.backGestureEnabled,
            recentsGestureEnabled = stored[Keys.recentsGestureEnabled] ?: defaults.recentsGestureEnabled,
            useAmlAppSwitcher = stored[Keys.useAmlAppSwitcher] ?: defaults.useAmlAppSwitcher,
            appSwitcherStyle = enumValues<AppSwitcherStyle>().firstOrNull { it.name == stored[Keys.appSwitcherStyle] }
                ?: defaults.appSwitcherStyle,
            appSwitcherCardPreviews = stored[Keys.appSwitcherCardPreviews] ?: defaults.appSwitcherCardPreviews,
            edgeWidthDp = stored[Keys.edgeWidthDp] ?: defaults.edgeWidthDp,
            dockSwipeThresholdDp = stored[Keys.dockSwipeThresholdDp] ?: defaults.dockSwipeThresholdDp
        )
    }
    /**
     * Reads the same store as preferences. Within this class the flag it reports is written only
     * through setSetupWizardCompleted.
     */
    val setupWizardCompleted: Flow<Boolean> = SetupWizardCompletedFlow(context.launcherDataStore.data)

    /**
     * Seeds favorites from AppLogic.defaultFavorites only while favorites_initialized is unset.
     * The check and both writes sit in one edit, and DataStore runs edits one at a time, so two
     * concurrent calls cannot both seed the list. Once pin, unpin, move or hideApp has run, the
     * flag is already true and this call changes nothing, keeping the user's own list.
     */
    suspend fun initializeFavorites(available: Set<String>) {
        context.launcherDataStore.edit { preferences ->
            if (preferences[Keys.favoritesInitialized] == true) return@edit
            preferences[Keys.favorites] = encodeList(AppLogic.defaultFavorites(available))
            preferences[Keys.favoritesInitialized] = true
        }
    }

    /**
     * Drops packages missing from installed out of favorites, recents and hidden in a single
     * transaction. A key that was never written decodes to an empty list and is written back as
     * the empty string.
     */
    suspend fun pruneUninstalled(installed: Set<String>) {
        context.launcherDataStore.edit { preferences ->
            preferences[Keys.favorites] = encodeList(AppLogic.prunePackages(decodeList(preferences[Keys.favorites]), installed))
            preferences[Keys.recentPackages] = encodeList(AppLogic.prunePackages(decodeList(preferences[Keys.recentPackages]), installed))
            preferences[Keys.hiddenPackages] = encodeSet(AppLogic.pruneHidden(decodeSet(preferences[Keys.hiddenPackages]), installed))
        }
    }

    suspend fun setDockVisible(value: Boolean) = update(Keys.dockVisible, value)
    /**
     * Writes through a MutablePreferences extension inside its own edit rather than through
     * update, so whatever keys that extension sets commit together.
     */
    suspend fun setDockMode(value: DockMode) {
        context.launcherDataStore.edit { preferences -> preferences.setDockMode(value) }
    }
    suspend fun setDockIconAlignment(value: DockIconAlignment) = update(Keys.dockIconAlignment, value.name)
    suspend fun setDockShowRunningApps(value: Boolean) = update(Keys.dockShowRunningApps, value)
    /**
     * The value stored is the one returned by AppLogic.clampDockSize, not the caller's raw input.
     */
    suspend fun setDockSize(value: Int) = update(Keys.dockSize, AppLogic.clampDockSize(value))
    /**
     * Columns are held to 3..6. For example, 8 is stored as 6 and 1 is stored as 3.
     */
    suspend fun setGridColumns(value: Int) = update(Keys.gridColumns, value.coerceIn(3, 6))
    /**
     * Icon size is held to 48..72, so 40 is stored as 48.
     */
    suspend fun setGridIconSize(value: Int) = update(Keys.gridIconSize, value.coerceIn(48, 72))
    /**
     * Enum choices are stored by constant name, so renaming a constant changes the string that
     * gets written.
     */
    suspend fun setSort(value: AppSort) = update(Keys.sort, value.name)
    suspend fun setShowRecentlyUsedSection(value: Boolean) = update(Keys.showRecentlyUsedSection, value)
    suspend fun setIncludeHiddenAppsInSearch(value: Boolean) = update(Keys.includeHiddenAppsInSearch, value)
    suspend fun setClockMode(value: ClockMode) = update(Keys.clockMode, value.name)
    suspend fun setDualClockLayout(value: DualClockLayout) = update(Keys.dualClockLayout, value.name)
    suspend fun setClockSizeSp(value: Int) = update(Keys.clockSizeSp, AppLogic.clampClockSize(value))
    suspend fun setClockSecondarySizeSp(value: Int) = update(Keys.clockSecondarySizeSp, AppLogic.clampClockSecondarySize(value))
    suspend fun setClockWeight(value: Int) = update(Keys.clockWeight, AppLogic.clampClockWeight(value))
    suspend fun setClockVerticalPercent(value: Int) = update(Keys.clockVerticalPercent, AppLogic.clampClockVerticalPercent(value))
    suspend fun setClockHorizontalPercent(value: Int) = update(Keys.clockHorizontalPercent, AppLogic.clampClockHorizontalPercent(value))
    /**
     * The input is passed through ClockCities.fromStored and the id of the city it returns is
     * stored. The saved string is therefore that lookup's result, not necessarily the argument.
     */
    suspend fun setClockSecondaryCityId(value: String) = update(Keys.clockSecondaryCityId, ClockCities.fromStored(value).id)
    suspend fun setSelectedLauncherWallpaperId(value: String?) {
        context.launcherDataStore.edit { preferences -> preferences.setSelectedLauncherWallpaperId(value) }
    }
    suspend fun setWallpaperPlaylistIds(ids: List<String>) {
        // Inside edit's block, this refers to the repository, not the preferences, because the
        // block receives preferences as a parameter.
        context.launcherDataStore.edit { preferences -> preferences.setWallpaperPlaylistIds(ids, this) }
    }
    suspend fun clearWallpaperPlaylist() {
        context.launcherDataStore.edit { preferences -> preferences.clearWallpaperPlaylist() }
    }
    suspend fun setWallpaperRotateSeconds(seconds: Int) = update(Keys.wallpaperRotateSeconds, WallpaperRotation.clampSeconds(seconds))
    suspend fun setWallpaperOpacityPercent(percent: Int) = update(Keys.wallpaperOpacityPercent, WallpaperOpacity.clampPercent(percent))
    suspend fun setWallpaperDockLayout(value: WallpaperDockLayout) {
        context.launcherDataStore.edit { preferences -> preferences.setWallpaperDockLayout(value) }
    }
    suspend fun setRecentsWallpaperBlurEnabled(value: Boolean) = update(Keys.recentsWallpaperBlurEnabled, value)

    /**
     * Adds the id to the decoded set, so marking the same id twice leaves one entry. A blank id is
     * dropped on the next decode.
     */
    suspend fun markWallpaperDownloaded(id: String) {
        context.launcherDataStore.edit { preferences ->
            preferences[Keys.wallpaperDownloadedIds] = encodeSet(decodeSet(preferences[Keys.wallpaperDownloadedIds]) + id)
        }
    }

    /**
     * The empty string decodes to an empty set: split yields one blank element, and the blank
     * filter removes it.
     */
    suspend fun clearWallpaperDownloads() = update(Keys.wallpaperDownloadedIds, "")

    suspend fun setGlobalDockEnabled(value: Boolean) = update(Keys.globalDockEnabled, value)

    suspend fun setBackGestureEnabled(value: Boolean) = update(Keys.backGestureEnabled, value)
    suspend fun setRecentsGestureEnabled(value: Boolean) = update(Keys.recentsGestureEnabled, value)
    suspend fun setUseAmlAppSwitcher(value: Boolean) = update(Keys.useAmlAppSwitcher, value)
    suspend fun setAppSwitcherStyle(value: AppSwitcherStyle) = update(Keys.appSwitcherStyle, value.name)
    suspend fun setAppSwitcherCardPreviews(value: Boolean) = update(Keys.appSwitcherCardPreviews, value)
    /**
     * Edge width is held to 16..48. For example, 10 becomes 16 and 60 becomes 48.
     */
    suspend fun setEdgeWidthDp(value: Int) = update(Keys.edgeWidthDp, value.coerceIn(16, 48))
    /**
     * Threshold is held to 72..200. For example, 50 becomes 72 and 250 becomes 200.
     */
    suspend fun setDockSwipeThresholdDp(value: Int) = update(Keys.dockSwipeThresholdDp, value.coerceIn(72, 200))
    suspend fun setSetupWizardCompleted(value: Boolean) = update(Keys.setupWizardCompleted, value)

    /**
     * Pin, unpin and move all go through editFavorites, which also marks favorites as initialized.
     */
    suspend fun pin(packageName: String) = editFavorites { AppLogic.pin(it, packageName) }
    suspend fun unpin(packageName: String) = editFavorites { AppLogic.unpin(it, packageName) }
    suspend fun move(packageName: String, delta: Int) = editFavorites { AppLogic.move(it, packageName, delta) }

    /**
     * filterNot removes every occurrence of the package. If the package is absent, the list is
     * still re-encoded, and re-encoding drops blanks and duplicates.
     */
    suspend fun removeFromRecents(packageName: String) {
        context.launcherDataStore.edit { preferences ->
            preferences[Keys.recentPackages] = encodeList(decodeList(preferences[Keys.recentPackages]).filterNot { it == packageName })
        }
    }

    /**
     * Strips one package from favorites, recents and hidden in a single transaction. Unlike
     * pruneUninstalled, it needs no installed set and matches by exact name.
     */
    suspend fun removePackageReferences(packageName: String) {
        context.launcherDataStore.edit { preferences ->
            preferences[Keys.favorites] = encodeList(decodeList(preferences[Keys.favorites]).filterNot { it == packageName })
            preferences[Keys.recentPackages] = encodeList(decodeList(preferences[Keys.recentPackages]).filterNot { it == packageName })
            preferences[Keys.hiddenPackages] = encodeSet(decodeSet(preferences[Keys.hiddenPackages]) - packageName)
        }
    }

    /**
     * A launch of a hidden package is not recorded. The early return leaves the edit without
     * changes, so recents stay as they were.
     */
    suspend fun recordLaunch(packageName: String) {
        context.launcherDataStore.edit { preferences ->
            if (decodeSet(preferences[Keys.hiddenPackages]).contains(packageName)) {
                return@edit
            }
            preferences[Keys.recentPackages] = encodeList(AppLogic.recordRecent(decodeList(preferences[Keys.recentPackages]), packageName))
        }
    }

    /**
     * AppLogic.hideApp returns the new favorites, recents and hidden collections together, and all
     * three are written in one edit so they stay consistent with each other.
     */
    suspend fun hideApp(packageName: String) {
        context.launcherDataStore.edit { preferences ->
            val (favorites, recents, hidden) = AppLogic.hideApp(
                decodeList(preferences[Keys.favorites]),
                decodeList(preferences[Keys.recentPackages]),
                decodeSet(preferences[Keys.hiddenPackages]),
                packageName
            )
            preferences[Keys.favorites] = encodeList(favorites)
            preferences[Keys.recentPackages] = encodeList(recents)
            preferences[Keys.hiddenPackages] = encodeSet(hidden)
            // Setting the flag here stops a later initializeFavorites from overwriting the list
            // just adjusted for the hidden app.
            preferences[Keys.favoritesInitialized] = true
        }
    }

    /**
     * Only the hidden set changes. The package is not put back into favorites or recents.
     */
    suspend fun restoreApp(packageName: String) {
        context.launcherDataStore.edit { preferences ->
            preferences[Keys.hiddenPackages] = encodeSet(AppLogic.restoreApp(decodeSet(preferences[Keys.hiddenPackages]), packageName))
        }
    }

    /**
     * Applies transform to the decoded favorites and sets favorites_initialized in the same edit,
     * so any user change to favorites also blocks first-run seeding.
     */
    private suspend fun editFavorites(transform: (List<String>) -> List<String>) {
        context.launcherDataStore.edit { preferences ->
            preferences[Keys.favorites] = encodeList(transform(decodeList(preferences[Keys.favorites])))
            preferences[Keys.favoritesInitialized] = true
        }
    }

    /**
     * Single-key setters funnel through here. The key's type T fixes what callers may pass: Int
     * keys take clamped ints, and enum-backed String keys take constant names.
     */
    private suspend fun <T> update(key: Preferences.Key<T>, value: T) {
        context.launcherDataStore.edit(PreferenceUpdate(key, value))
    }

    // Package lists are stored as newline-separated strings without blanks or duplicates.
    internal fun decodeList(raw: String?): List<String> = raw.orEmpty().split('\n').filter { it.isNotBlank() }.distinct()
    /**
     * Goes through decodeList, so "a\n\nb\na" becomes the set of a and b. A missing key (null)
     * yields an empty set.
     */
    internal fun decodeSet(raw: String?): Set<String> = decodeList(raw).toSet()
    /**
     * distinct keeps the first occurrence in order, so the list a, b, a is stored as "a\nb" and
     * the empty list as "". An entry that contains a newline would be read back as separate
     * entries.
     */
    internal fun encodeList(values: List<String>): String = values.distinct().joinToString("\n")
    /**
     * The stored order follows the set's iteration order.
     */
    private fun encodeSet(values: Set<String>): String = encodeList(values.toList())

    /**
     * These name strings are the stored identifiers. Changing one leaves the data under the old
     * name unread, so the setting falls back to its default. Collections use string keys holding
     * newline-joined values so that list order survives.
     */
    internal object Keys {
        val dockVisible = booleanPreferencesKey("dock_visible")
        val dockMode = stringPreferencesKey("dock_mode")
        val dockIconAlignment = stringPreferencesKey("dock_icon_alignment")
        val dockShowRunningApps = booleanPreferencesKey("dock_show_running_apps")
        val dockSize = intPreferencesKey("dock_size")
        val gridColumns = intPreferencesKey("grid_columns")
        val gridIconSize = intPreferencesKey("grid_icon_size")
        val sort = stringPreferencesKey("sort")
        val showRecentlyUsedSection = booleanPreferencesKey("show_recently_used_section")
        val favorites = stringPreferencesKey("favorites")
        // Guard flag read by initializeFavorites and set by editFavorites and hideApp.
        val favoritesInitialized = booleanPreferencesKey("favorites_initialized")
        val recentPackages = stringPreferencesKey("recent_packages")
        val hiddenPackages = stringPreferencesKey("hidden_packages")
        val includeHiddenAppsInSearch = booleanPreferencesKey("include_hidden_apps_in_search")
        val clockMode = stringPreferencesKey("clock_mode")
        val dualClockLayout = stringPreferencesKey("dual_clock_layout")
        val clockSizeSp = intPreferencesKey("clock_size_sp")
        val clockSecondarySizeSp = intPreferencesKey("clock_secondary_size_sp")
        val clockWeight = intPreferencesKey("clock_weight")
        val clockVerticalPercent = intPreferencesKey("clock_vertical_percent")
        val clockHorizontalPercent = intPreferencesKey("clock_horizontal_percent")
        val clockSecondaryCityId = stringPreferencesKey("clock_secondary_city_id")
        val selectedLauncherWallpaperId = stringPreferencesKey("selected_launcher_wallpaper_id")
        val wallpaperDownloadedIds = stringPreferencesKey("wallpaper_downloaded_ids")
        val wallpaperPlaylistIds = stringPreferencesKey("wallpaper_playlist_ids")
        val wallpaperRotateSeconds = intPreferencesKey("wallpaper_rotate_seconds")
        val wallpaperOpacityPercent = intPreferencesKey("wallpaper_opacity_percent")
        val wallpaperDockLayout = stringPreferencesKey("wallpaper_dock_layout")
        val recentsWallpaperBlurEnabled = booleanPreferencesKey("recents_wallpaper_blur_enabled")
        val globalDockEnabled = booleanPreferencesKey("global_dock_enabled")
        val backGestureEnabled = booleanPreferencesKey("back_gesture_enabled")
        val recentsGestureEnabled = booleanPreferencesKey("recents_gesture_enabled")
        val useAmlAppSwitcher = booleanPreferencesKey("use_aml_app_switcher")
        val appSwitcherStyle = stringPreferencesKey("app_switcher_style")
        val appSwitcherCardPreviews = booleanPreferencesKey("app_switcher_card_previews")
        val edgeWidthDp = intPreferencesKey("edge_width_dp")
        val dockSwipeThresholdDp = intPreferencesKey("dock_swipe_threshold_dp")
        // Backs the setupWizardCompleted flow and is written by setSetupWizardCompleted.
        val setupWizardCompleted = booleanPreferencesKey("setup_wizard_completed")
    }
}
