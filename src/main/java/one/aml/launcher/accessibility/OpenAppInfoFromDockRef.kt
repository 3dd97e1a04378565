package one.aml.launcher.accessibility

internal class OpenAppInfoFromDockRef(
    private val receiver: GlobalGestureAccessibilityService,
) : (String) -> Unit {
    /**
     * Function object that forwards the package name to openAppInfoFromDock.
     */
    override fun invoke(p1: String) {
        receiver.openAppInfoFromDock(p1)
    }
}
