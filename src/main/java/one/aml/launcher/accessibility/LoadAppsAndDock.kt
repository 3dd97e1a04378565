/*
 * Reloads the app list from the catalog plus the app maker entries, then updates favorites,
 * running packages and, when allowed, the dock.
 */
package one.aml.launcher.accessibility

import one.aml.launcher.appmaker.AppMakerEntry

internal suspend fun GlobalGestureAccessibilityService.loadAppsAndDock(appMakerEntries: List<AppMakerEntry>) {
    val loadedApps = catalogRepository.loadApps()
    val generatedApps = appMakerCatalog.map(appMakerEntries)
    // Catalog apps come first, followed by the generated ones.
    apps = loadedApps + generatedApps
    preferencesRepository.initializeFavorites(apps.mapTo(linkedSetOf()) { it.packageName })
    refreshRunningPackages()
    // The dock is rebuilt only when its window exists, it is committed and no gesture is in
    // progress.
    if (dockWindow != null && dockCommitted && !gestureInProgress) rebuildDock()
}
