/*
 * Backs the launcher settings screen. It reads launcher preferences as a shared stream and turns
 * each UI control change into a single repository write, each run in its own coroutine. It keeps
 * the combined list of installed and app-maker apps in step with package changes, and derives the
 * hidden-apps list from that list and the preferences. It also tracks update checking and
 * downloading in one state flow, and stores the selected settings destination so it can be
 * restored.
 */
package one.aml.launcher.ui.settings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import one.aml.launcher.appmaker.AppMakerCatalog
import one.aml.launcher.appmaker.AppMakerRepository
import one.aml.launcher.catalog.AppCatalogRepository
import one.aml.launcher.catalog.AppSort
import one.aml.launcher.catalog.AppSwitcherStyle
import one.aml.launcher.catalog.ClockMode
import one.aml.launcher.catalog.DockIconAlignment
import one.aml.launcher.catalog.DockMode
import one.aml.launcher.catalog.DualClockLayout
import one.aml.launcher.catalog.LaunchableApp
import one.aml.launcher.catalog.LauncherPreferences
import one.aml.launcher.catalog.WallpaperDockLayout
import one.aml.launcher.data.LauncherPreferencesRepository
import one.aml.launcher.update.LauncherUpdateService
import one.aml.launcher.update.RemoteRelease
import one.aml.launcher.update.UpdateState

/**
 * ViewModel that exposes a [LauncherPreferences] stream and writes just the field a UI control
 * changes. Also owns app-catalog state used by the settings apps list.
 */
class SettingsViewModel(
    application: Application,
    private val savedStateHandle: SavedStateHandle,
) : AndroidViewModel(application) {
    /**
     * Each repository and service is built from the application context, so none of them holds a
     * reference to an activity.
     */
    private val preferencesRepository = LauncherPreferencesRepository(application)
    internal val catalog = AppCatalogRepository(application)
    private val appMakerRepository = AppMakerRepository(application)
    internal val appMakerCatalog = AppMakerCatalog(appMakerRepository)
    private val updates = LauncherUpdateService(application)

    /**
     * Before the repository emits, collectors see a default LauncherPreferences().
     * WhileSubscribed(5_000) keeps the upstream running for five seconds after the last collector
     * leaves, so a brief resubscribe does not restart it.
     */
    val preferences: StateFlow<LauncherPreferences> =
        preferencesRepository.preferences.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = LauncherPreferences(),
        )

    /**
     * Only the init collector writes this list. It stays empty until both packageChanges and
     * appMakerRepository.entries have emitted at least once.
     */
    internal val apps = MutableStateFlow<List<LaunchableApp>>(emptyList())

    /** Apps from [apps] whose packages the user has marked hidden, sorted by label. */
    val hiddenApps =
        combine(apps, preferences) { allApps, prefs ->
            allApps.filter { it.packageName in prefs.hiddenPackages }
                .sortedBy { it.label.lowercase() }
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = emptyList(),
        )

    /**
     * Only checkUpdates and download write this flow. It holds one state at a time, so a new check
     * or download replaces whatever result was shown before.
     */
    val updateState = MutableStateFlow<UpdateState>(UpdateState.Idle)

    /** Active rail destination, kept in [SavedStateHandle] so it survives process death. */
    private val _destination =
        MutableStateFlow(
            SettingsDestination.fromStored(savedStateHandle[KEY_DESTINATION]),
        )
    /**
     * A read-only view of the destination; all writes go through setDestination so the saved copy
     * stays in step.
     */
    val destination: StateFlow<SettingsDestination> = _destination

    init {
        viewModelScope.launch {
            // combine waits for a value from both flows, then fires again whenever either one
            // emits. The package-change value is ignored and serves only as a trigger. Each firing
            // reloads the whole installed list and appends the mapped app-maker entries after it.
            combine(catalog.packageChanges, appMakerRepository.entries) { _, entries -> entries }
                .collect { entries ->
                    apps.value = catalog.loadApps() + appMakerCatalog.map(entries)
                }
        }
    }

    fun setDestination(value: SettingsDestination) {
        // The flow is updated first for the UI, then the enum name is saved so fromStored can read
        // it back after process death.
        _destination.value = value
        savedStateHandle[KEY_DESTINATION] = value.name
    }

    // Dock
    fun setDockVisible(value: Boolean) = update { preferencesRepository.setDockVisible(value) }

    /**
     * Each setter hands one repository write to update and returns its Job. Callers may ignore the
     * Job, and the new value reaches the UI through preferences.
     */
    fun setDockMode(value: DockMode) = update { preferencesRepository.setDockMode(value) }

    fun setDockIconAlignment(value: DockIconAlignment) =
        update { preferencesRepository.setDockIconAlignment(value) }

    fun setDockShowRunningApps(value: Boolean) =
        update { preferencesRepository.setDockShowRunningApps(value) }

    fun setDockSize(value: Int) = update { preferencesRepository.setDockSize(value) }

    // Grid
    fun setGridColumns(value: Int) = update { preferencesRepository.setGridColumns(value) }

    fun setGridIconSize(value: Int) = update { preferencesRepository.setGridIconSize(value) }

    fun setSort(value: AppSort) = update { preferencesRepository.setSort(value) }

    fun setShowRecentlyUsedSection(value: Boolean) =
        update {
            preferencesRepository.setShowRecentlyUsedSection(value)
        }

    // Clock & layout
    fun setClockMode(value: ClockMode) = update { preferencesRepository.setClockMode(value) }

    fun setDualClockLayout(value: DualClockLayout) =
        update { preferencesRepository.setDualClockLayout(value) }

    fun setClockSizeSp(value: Int) = update { preferencesRepository.setClockSizeSp(value) }

    fun setClockSecondarySizeSp(value: Int) =
        update { preferencesRepository.setClockSecondarySizeSp(value) }

    fun setClockWeight(value: Int) = update { preferencesRepository.setClockWeight(value) }

    fun setClockVerticalPercent(value: Int) =
        update { preferencesRepository.setClockVerticalPercent(value) }

    fun setClockHorizontalPercent(value: Int) =
        update { preferencesRepository.setClockHorizontalPercent(value) }

    fun setClockSecondaryCityId(value: String) =
        update {
            preferencesRepository.setClockSecondaryCityId(value)
        }

    /**
     * Any resulting change to the stored preferences also feeds hiddenApps through its combine
     * with apps.
     */
    fun restoreApp(packageName: String) = update { preferencesRepository.restoreApp(packageName) }

    // Behavior
    fun setGlobalDockEnabled(value: Boolean) =
        update { preferencesRepository.setGlobalDockEnabled(value) }

    fun setBackGestureEnabled(value: Boolean) =
        update { preferencesRepository.setBackGestureEnabled(value) }

    fun setRecentsGestureEnabled(value: Boolean) =
        update { preferencesRepository.setRecentsGestureEnabled(value) }

    fun setUseAmlAppSwitcher(value: Boolean) =
        update { preferencesRepository.setUseAmlAppSwitcher(value) }

    fun setAppSwitcherStyle(value: AppSwitcherStyle) =
        update { preferencesRepository.setAppSwitcherStyle(value) }

    fun setAppSwitcherCardPreviews(value: Boolean) =
        update {
            preferencesRepository.setAppSwitcherCardPreviews(value)
        }

    fun setEdgeWidthDp(value: Int) = update { preferencesRepository.setEdgeWidthDp(value) }

    fun setDockSwipeThresholdDp(value: Int) =
        update { preferencesRepository.setDockSwipeThresholdDp(value) }

    fun setWallpaperOpacityPercent(value: Int) =
        update {
            preferencesRepository.setWallpaperOpacityPercent(value)
        }

    fun setWallpaperDockLayout(value: WallpaperDockLayout) =
        update { preferencesRepository.setWallpaperDockLayout(value) }

    fun setRecentsWallpaperBlurEnabled(value: Boolean) =
        update {
            preferencesRepository.setRecentsWallpaperBlurEnabled(value)
        }

    // Updates
    fun checkUpdates() =
        viewModelScope.launch {
            // A check started during a download returns at once, so Checking cannot overwrite the
            // download progress.
            if (updateState.value is UpdateState.Downloading) return@launch
            updateState.value = UpdateState.Checking
            // Checking is set before check() suspends so the UI can show it; the returned state
            // then replaces it.
            updateState.value = updates.check()
        }

    fun download(release: RemoteRelease) =
        viewModelScope.launch {
            // The state starts at zero progress before the first callback arrives. Each callback
            // replaces it, for example Downloading(release, 0.5f), and the value download returns
            // ends the Downloading state.
            updateState.value = UpdateState.Downloading(release, 0f)
            updateState.value =
                updates.download(release) { progress ->
                    updateState.value = UpdateState.Downloading(release, progress)
                }
        }

    /**
     * install and openDownloads run directly on the caller's thread and leave updateState
     * untouched.
     */
    fun install(file: File) = updates.install(file)

    fun openDownloads() = updates.openDownloads()

    /**
     * Writes run in viewModelScope, so any write still pending is cancelled when the ViewModel is
     * cleared.
     */
    private fun update(block: suspend () -> Unit): Job =
        viewModelScope.launch {
            block()
        }

    companion object {
        /**
         * Key under which setDestination stores the destination's name in SavedStateHandle.
         */
        private const val KEY_DESTINATION = "settings_destination"
    }
}
