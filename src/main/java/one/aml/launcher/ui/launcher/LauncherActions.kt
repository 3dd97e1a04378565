/*
 * Bundles the launcher's callbacks into one value that screens use to launch, pin, reorder, hide,
 * edit, delete or uninstall apps.
 */
package one.aml.launcher.ui.launcher

import one.aml.launcher.catalog.LaunchableApp

/**
 * Only hide, editCustom and deleteCustom default to doing nothing; every other callback must be
 * passed in.
 */
data class LauncherActions(
    val launch: (LaunchableApp) -> Unit,
    val pin: (String) -> Unit,
    val unpin: (String) -> Unit,
    val move: (String, Int) -> Unit,
    val hide: (String) -> Unit = {},
    val editCustom: (String) -> Unit = {},
    val deleteCustom: (String) -> Unit = {},
    val appInfo: (String) -> Unit,
    val uninstall: (String) -> Unit,
    val openSettings: () -> Unit,
    val chooseWallpaper: () -> Unit,
)
