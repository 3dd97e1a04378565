/*
 * Holds one immutable snapshot of the launcher screen's state. Every field has a default, so the
 * no-argument instance starts loading, with the drawer closed, an empty query and default
 * preferences.
 */
package one.aml.launcher

import one.aml.launcher.catalog.AppGroup
import one.aml.launcher.catalog.LaunchableApp
import one.aml.launcher.catalog.LauncherPreferences

/**
 * Every property is a val, so a change means making a new instance with copy.
 */
data class LauncherUiState(
    val loading: Boolean = true,
    val drawerOpen: Boolean = false,
    val query: String = "",
    val apps: List<LaunchableApp> = emptyList(),
    val visibleApps: List<LaunchableApp> = emptyList(),
    val appGroups: List<AppGroup<LaunchableApp>> = emptyList(),
    /** Dock apps, plus the subset of them that is currently running. */
    val dockApps: List<LaunchableApp> = emptyList(),
    val runningDockApps: List<LaunchableApp> = emptyList(),
    val recentApps: List<LaunchableApp> = emptyList(),
    val preferences: LauncherPreferences = LauncherPreferences()
)
