/*
 * Asks ActivityManager to kill an app's background processes, waiting 180 ms first only when the
 * app was in the foreground.
 */
package one.aml.launcher.accessibility

import android.app.ActivityManager
import kotlinx.coroutines.delay
import one.aml.launcher.catalog.LaunchableApp

internal suspend fun GlobalGestureAccessibilityService.closeAppFromSwitcher(
    wasForeground: Boolean,
    app: LaunchableApp,
) {
    if (wasForeground) {
        delay(180L)
    }
    // Best effort; any failure is ignored.
    runCatching {
        // If no ActivityManager is returned, nothing happens.
        getSystemService(ActivityManager::class.java)
            ?.killBackgroundProcesses(app.packageName)
    }
}
