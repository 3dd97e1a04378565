/*
 * Opens the launcher's app drawer after an optional pause, but only if a drawer request is still
 * pending by then.
 */
package one.aml.launcher.accessibility

import android.content.Intent
import kotlinx.coroutines.delay
import one.aml.launcher.LauncherActivity

internal suspend fun GlobalGestureAccessibilityService.openDrawerAfterDelay(homeHandled: Boolean) {
    // If home was handled, this waits 450 ms; otherwise it goes on at once.
    delay(if (homeHandled) 450 else 0)
    // runCatching swallows any launch failure. SINGLE_TOP plus CLEAR_TOP reuses an existing
    // launcher instance instead of stacking a new one.
    if (LauncherActivity.isAppDrawerRequestPending()) runCatching { startActivity(Intent(this, LauncherActivity::class.java).putExtra(LauncherActivity.EXTRA_OPEN_APP_DRAWER, true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)) }
}
