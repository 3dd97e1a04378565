/*
 * Two flags, both false by default: system accessibility on, and the launcher's gesture service
 * enabled.
 */
package one.aml.launcher.ui.settings

data class AccessibilityStatus(
    val accessibilityEnabled: Boolean = false,
    val launcherServiceEnabled: Boolean = false
)
