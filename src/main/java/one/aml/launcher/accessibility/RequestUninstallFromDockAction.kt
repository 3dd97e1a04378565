/*
 * Adapts the service into a (String) -> Unit function that forwards each package name to
 * requestUninstallFromDock.
 */
package one.aml.launcher.accessibility

internal class RequestUninstallFromDockAction(
    private val receiver: GlobalGestureAccessibilityService,
) : (String) -> Unit {
    override fun invoke(packageName: String) {
        receiver.requestUninstallFromDock(packageName)
    }
}
