package one.aml.launcher.ui.switcher

import one.aml.launcher.catalog.LaunchableApp

/** Pre-bound `() -> Unit` that launches [app] via [onLaunch]. */
private class LaunchAppAction(
    private val onLaunch: (LaunchableApp) -> Unit,
    private val app: LaunchableApp,
) : (() -> Unit) {
    /**
     * The app is fixed at construction, so the action always launches that entry.
     */
    override fun invoke() = onLaunch(app)
}
