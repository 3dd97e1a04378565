/*
 * Suspending extension that passes the package name to preferencesRepository.unpin.
 */
package one.aml.launcher.accessibility

internal suspend fun GlobalGestureAccessibilityService.unpinDockApp(packageName: String) {
    preferencesRepository.unpin(packageName)
}
