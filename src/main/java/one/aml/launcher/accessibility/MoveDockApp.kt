/*
 * Passes the package name and delta unchanged to preferencesRepository.move, suspending until it
 * returns.
 */
package one.aml.launcher.accessibility

internal suspend fun GlobalGestureAccessibilityService.moveDockApp(
    packageName: String,
    delta: Int,
) {
    preferencesRepository.move(packageName, delta)
}
