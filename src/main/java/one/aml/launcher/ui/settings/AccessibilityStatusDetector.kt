/*
 * Reads secure settings on each call to build an AccessibilityStatus; the service lookup runs only
 * when accessibility is on, and any settings failure yields false.
 */
package one.aml.launcher.ui.settings

import android.content.ComponentName
import android.content.Context
import android.provider.Settings
import one.aml.launcher.accessibility.GlobalGestureAccessibilityService

object AccessibilityStatusDetector {
    fun read(context: Context): AccessibilityStatus {
        val accessibilityEnabled = runCatching {
            Settings.Secure.getInt(context.contentResolver, Settings.Secure.ACCESSIBILITY_ENABLED, 0) == 1
        }.getOrDefault(false)
        val launcherSvc = if (!accessibilityEnabled) false else runCatching {
            val component = ComponentName(context, GlobalGestureAccessibilityService::class.java)
            val services = Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES).orEmpty()
            // The setting holds flattened component names joined by colons; entries that fail to
            // parse are dropped, and a match needs an equal package and class.
            services.split(':').asSequence().mapNotNull(ComponentName::unflattenFromString).any { it == component }
        }.getOrDefault(false)
        return AccessibilityStatus(accessibilityEnabled, launcherSvc)
    }
}
