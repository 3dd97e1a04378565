/*
 * Suspending extension that passes the package name to preferencesRepository.pin.
 */
package one.aml.launcher.accessibility

internal suspend fun GlobalGestureAccessibilityService.pinDockApp(packageName: String) {
    preferencesRepository.pin(packageName)
}
