/*
 * Adapts the service into a (String) -> Unit function that calls openAppInfoFromDock with each
 * package name.
 */
package one.aml.launcher.accessibility

internal class OpenAppInfoFromDockAction(
    private val receiver: GlobalGestureAccessibilityService,
) : (String) -> Unit {
    override fun invoke(packageName: String) {
        receiver.openAppInfoFromDock(packageName)
    }
}
