package one.aml.launcher.accessibility

internal class RequestUninstallFromDockRef(
    private val receiver: GlobalGestureAccessibilityService,
) : (String) -> Unit {
    /**
     * Function object that forwards the package name to requestUninstallFromDock.
     */
    override fun invoke(p1: String) {
        receiver.requestUninstallFromDock(p1)
    }
}
