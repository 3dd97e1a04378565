/*
 * Swaps in new launcher preferences, clears the snapshot cache when card previews go from on to
 * off, then refreshes overlays and running packages.
 */
package one.aml.launcher.accessibility

import one.aml.launcher.catalog.LauncherPreferences

internal suspend fun GlobalGestureAccessibilityService.refreshPreferences(
    preferences: LauncherPreferences,
) {
    val previousPreviewMode = this.preferences.appSwitcherCardPreviews
    this.preferences = preferences
    if (previousPreviewMode && !preferences.appSwitcherCardPreviews) {
        snapshotCache.clear()
    }
    refreshOverlays()
    refreshRunningPackages()
    // The dock is rebuilt only when its window exists, it is committed, and no gesture is in
    // progress.
    if (dockWindow != null && dockCommitted && !gestureInProgress) {
        rebuildDock()
    }
}
