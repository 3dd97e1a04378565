package one.aml.launcher.ui.switcher

import one.aml.launcher.catalog.LaunchableApp

/** Pre-bound `() -> Unit` that passes [app]'s package name to [onAppInfo]. */
private class AppInfoAction(
    private val onAppInfo: (String) -> Unit,
    private val app: LaunchableApp,
) : (() -> Unit) {
    /**
     * Only the package name reaches the callback, not the whole entry.
     */
    override fun invoke() = onAppInfo(app.packageName)
}
