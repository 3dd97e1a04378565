package one.aml.launcher.ui.setup

/**
 * Snapshot of system setup flags.
 */
data class SetupPermissionStatus(
    val isDefaultHome: Boolean,
    val accessibilityServiceEnabled: Boolean,
    val hasUsageAccess: Boolean,
    val canInstallPackages: Boolean,
    val showOemTips: Boolean,
) {
    /** Critical setup items: default home and accessibility service. */
    val criticalReady: Boolean
        get() = isDefaultHome && accessibilityServiceEnabled

    /** Denominator of the "N completed" counter (leaves out the extra OEM row). */
    val totalTracked: Int = 4

    /**
     * Counts only the four tracked flags and leaves out showOemTips, so it never exceeds
     * totalTracked; home and accessibility alone give 2 of 4.
     */
    val grantedCount: Int
        get() = listOf(
            isDefaultHome,
            accessibilityServiceEnabled,
            hasUsageAccess,
            canInstallPackages,
        ).count { it }
}
