package one.aml.launcher.accessibility

import one.aml.launcher.catalog.LaunchableApp

internal class LaunchAppFromDockRef(
    private val receiver: GlobalGestureAccessibilityService,
) : (LaunchableApp) -> Unit {
    /**
     * Function object that forwards the chosen app to launchAppFromDock.
     */
    override fun invoke(p1: LaunchableApp) {
        receiver.launchAppFromDock(p1)
    }
}
