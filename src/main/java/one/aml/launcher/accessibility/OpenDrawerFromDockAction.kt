/*
 * Adapts the service into a no-argument function that calls openDrawerFromDock on each invocation.
 */
package one.aml.launcher.accessibility

internal class OpenDrawerFromDockAction(
    private val receiver: GlobalGestureAccessibilityService,
) : () -> Unit {
    override fun invoke() {
        receiver.openDrawerFromDock()
    }
}
