/*
 * Builds one launcher UI state from the loaded app list, stored preferences, the search query, the
 * drawer and loading flags and the running packages, and recomputes it whenever any of them
 * changes. At startup one collector reloads apps from the system catalog plus app-maker entries
 * each time either source emits. It then seeds favorites and prunes preferences against that
 * installed set. A second collector starts or stops a running-app poll to match the dock
 * preference. Public actions either set a local flow directly or launch a preference write, which
 * flows back into uiState through prefs.preferences.
 */
package one.aml.launcher

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import one.aml.launcher.appmaker.AppMakerCatalog
import one.aml.launcher.appmaker.AppMakerRepository
import one.aml.launcher.catalog.AppCatalogRepository
import one.aml.launcher.catalog.AppLogic
import one.aml.launcher.catalog.AppSort
import one.aml.launcher.catalog.DockIconAlignment
import one.aml.launcher.catalog.LaunchableApp
import one.aml.launcher.catalog.RunningAppsRepository
import one.aml.launcher.data.LauncherPreferencesRepository

class LauncherViewModel(application: Application) : AndroidViewModel(application) {
    private val catalog = AppCatalogRepository(application)
    private val appMakerRepository = AppMakerRepository(application)
    private val appMakerCatalog = AppMakerCatalog(appMakerRepository)
    private val prefs = LauncherPreferencesRepository(application)
    private val runningAppsRepository = RunningAppsRepository(application)

    private val apps = MutableStateFlow<List<LaunchableApp>>(emptyList())
    private val runningPackages = MutableStateFlow<List<String>>(emptyList())
    private val loading = MutableStateFlow(true)
    private val drawerOpen = MutableStateFlow(false)
    private val query = MutableStateFlow("")
    private var runningPollJob: Job? = null

    /**
     * Groups three sources into one flow so uiState only has to combine two inputs; a new value
     * from any of the three re-emits the whole triple.
     */
    private val filters = combine(
        apps,
        prefs.preferences,
        query,
    ) { all, prefs, query ->
        Triple(all, prefs, query)
    }

    private val chrome = combine(
        drawerOpen,
        loading,
        runningPackages,
    ) { drawer, loading, running ->
        Triple(drawer, loading, running)
    }

    val uiState: StateFlow<LauncherUiState> = combine(filters, chrome) { filters, chrome ->
        val (all, prefs, query) = filters
        val (drawer, loading, running) = chrome
        // associateBy keeps the last app when two entries share a package name, so a duplicate
        // package resolves to one app in dock and recent lists.
        val byPackage = all.associateBy { it.packageName }
        val sections = AppLogic.groupApps(
            apps = all,
            query = query,
            sort = prefs.sort,
            hiddenPackages = prefs.hiddenPackages,
            recentPackages = prefs.recentPackages,
            includeHiddenInSearch = prefs.includeHiddenAppsInSearch,
        )
        LauncherUiState(
            loading = loading,
            drawerOpen = drawer,
            query = query,
            apps = all,
            visibleApps = sections.flatMap { it.apps },
            appGroups = sections,
            dockApps = AppLogic.resolveOrdered(prefs.favorites, byPackage, prefs.hiddenPackages),
            runningDockApps = if (prefs.dockShowRunningApps) {
                AppLogic.resolveRunningDockApps(
                    runningPackages = running,
                    favorites = prefs.favorites,
                    appsByPackage = byPackage,
                    hiddenPackages = prefs.hiddenPackages,
                )
            } else {
                emptyList()
            },
            recentApps = AppLogic.resolveOrdered(prefs.recentPackages, byPackage, prefs.hiddenPackages),
            preferences = prefs,
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = LauncherUiState(),
    )

    init {
        viewModelScope.launch {
            // combine waits until both packageChanges and entries have emitted once before the
            // first reload; the package-change value itself is discarded and only triggers a
            // reload.
            combine(catalog.packageChanges, appMakerRepository.entries) { _, appMakerEntries -> appMakerEntries }
                .collect { appMakerEntries ->
                    loading.value = apps.value.isEmpty()
                    val loaded = catalog.loadApps() + appMakerCatalog.map(appMakerEntries)
                    apps.value = loaded
                    val installed = loaded.map { it.packageName }.toSet()
                    // Both calls get the same installed set, which includes app-maker packages, so
                    // those count as installed for favorites and pruning.
                    prefs.initializeFavorites(installed)
                    prefs.pruneUninstalled(installed)
                    loading.value = false
                }
        }
        viewModelScope.launch {
            prefs.preferences.collect { p ->
                if (p.dockShowRunningApps) {
                    // Safe to call on every preference emission, because startRunningPoll returns
                    // early while a poll job is active, so loops never stack.
                    startRunningPoll()
                } else {
                    stopRunningPoll()
                    // Clearing here means a later re-enable starts from an empty list, not from
                    // the result of the last poll.
                    runningPackages.value = emptyList()
                }
            }
        }
    }

    fun refreshRunningApps() {
        // Reads the preference from uiState.value, which is the default state until uiState has
        // had a subscriber.
        if (!uiState.value.preferences.dockShowRunningApps) return
        viewModelScope.launch { pollRunningOnce() }
    }

    fun openDrawer() {
        drawerOpen.value = true
    }

    fun closeDrawer() {
        // Closing the drawer also drops the search text, so the next open starts unfiltered.
        drawerOpen.value = false
        query.value = ""
    }

    fun setQuery(value: String) {
        query.value = value
    }

    fun clearQuery() {
        query.value = ""
    }

    /**
     * Each of these actions returns the launched Job; the preference change reaches the UI later
     * through uiState.
     */
    fun recordLaunch(packageName: String) = viewModelScope.launch { prefs.recordLaunch(packageName) }

    fun hideApp(packageName: String) = viewModelScope.launch { prefs.hideApp(packageName) }

    fun pin(packageName: String) = viewModelScope.launch { prefs.pin(packageName) }

    fun unpin(packageName: String) = viewModelScope.launch { prefs.unpin(packageName) }

    fun move(packageName: String, delta: Int) = viewModelScope.launch { prefs.move(packageName, delta) }

    fun setDockVisible(value: Boolean) = viewModelScope.launch { prefs.setDockVisible(value) }

    fun setDockIconAlignment(value: DockIconAlignment) = viewModelScope.launch {
        prefs.setDockIconAlignment(value)
    }

    fun setDockSize(value: Int) = viewModelScope.launch { prefs.setDockSize(value) }

    fun setGridColumns(value: Int) = viewModelScope.launch { prefs.setGridColumns(value) }

    fun setGridIconSize(value: Int) = viewModelScope.launch { prefs.setGridIconSize(value) }

    fun setSort(value: AppSort) = viewModelScope.launch { prefs.setSort(value) }

    fun setShowRecentlyUsedSection(value: Boolean) = viewModelScope.launch {
        prefs.setShowRecentlyUsedSection(value)
    }

    fun setIncludeHiddenAppsInSearch(value: Boolean) = viewModelScope.launch {
        prefs.setIncludeHiddenAppsInSearch(value)
    }

    private fun startRunningPoll() {
        if (runningPollJob?.isActive == true) return
        runningPollJob = viewModelScope.launch {
            // Polls right away, then every 4 seconds, until stopRunningPoll cancels the job or
            // viewModelScope is cleared.
            while (isActive) {
                pollRunningOnce()
                delay(4_000)
            }
        }
    }

    private fun stopRunningPoll() {
        runningPollJob?.cancel()
        runningPollJob = null
    }

    private suspend fun pollRunningOnce() {
        val installed = apps.value.map { it.packageName }.toSet()
        // Before any apps have loaded the poll does nothing and leaves runningPackages unchanged,
        // so an early poll during the first load has no effect.
        if (installed.isEmpty()) return
        runningPackages.value = runningAppsRepository.runningPackages(installed)
    }
}
