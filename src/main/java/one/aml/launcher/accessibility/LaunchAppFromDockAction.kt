/*
 * Adapts the service into a plain (LaunchableApp) -> Unit function that forwards each app to
 * launchAppFromDock.
 */
package one.aml.launcher.accessibility

import one.aml.launcher.catalog.LaunchableApp

internal class LaunchAppFromDockAction(
    private val receiver: GlobalGestureAccessibilityService,
) : (LaunchableApp) -> Unit {
    override fun invoke(app: LaunchableApp) {
        receiver.launchAppFromDock(app)
    }
}
