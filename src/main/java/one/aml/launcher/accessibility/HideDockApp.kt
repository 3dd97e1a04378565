/*
 * Suspending extension that passes the package name to preferencesRepository.hideApp.
 */
package one.aml.launcher.accessibility

internal suspend fun GlobalGestureAccessibilityService.hideDockApp(packageName: String) {
    preferencesRepository.hideApp(packageName)
}
