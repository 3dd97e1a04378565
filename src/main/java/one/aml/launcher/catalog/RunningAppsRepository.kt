package one.aml.launcher.catalog

import android.app.ActivityManager
import android.app.AppOpsManager
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.os.Process
import android.provider.Settings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Resolves the phone's currently-running apps.
 * A usage grant is required to read foreground use, so [hasUsageAccess] gates it
 * and [usageAccessSettingsIntent] opens the screen where the user can grant it.
 * The coarser `ActivityManager` path is kept as an additional, best-effort signal.
 */
class RunningAppsRepository(private val context: Context) {

    /** True once the user has granted Usage Access (PACKAGE_USAGE_STATS). */
    fun hasUsageAccess(): Boolean {
        val appOps = context.getSystemService(AppOpsManager::class.java) ?: return false
        val mode = appOps.unsafeCheckOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName,
        )
        // Only MODE_ALLOWED counts as granted. Any other mode, including MODE_DEFAULT, reads as no
        // access.
        return mode == AppOpsManager.MODE_ALLOWED
    }

    /** Usage Access settings, where the user can grant the permission. */
    fun usageAccessSettingsIntent(): Intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)

    /**
     * Running package names present in [launchablePackages] (the installed,
     * launchable set) and not in [excludePackages], most-recently-foregrounded
     * first, bounded to [MAX_RUNNING].
     * Degrades to empty when there is no usage grant and no coarser signal.
     */
    suspend fun runningPackages(
        launchablePackages: Set<String>,
        excludePackages: Set<String> = emptySet(),
    ): List<String> =
        withContext(Dispatchers.IO) {
            // Caller exclusions are merged with the fixed list and this app's own package, so the
            // launcher never lists itself as running.
            val excluded = excludePackages + EXCLUDED + context.packageName
            // Usage results go in first in recency order. A package the process signal finds again
            // keeps its earlier place, and new ones are appended after.
            val out = LinkedHashSet<String>() // insertion-ordered, deduped

            // 1) Apps with foreground use in the recent window, when the user has
            //    granted Usage Access.
            if (hasUsageAccess()) {
                val usm = context.getSystemService(UsageStatsManager::class.java)
                if (usm != null) {
                    val end = System.currentTimeMillis()
                    (usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, end - LOOKBACK_MS, end) ?: emptyList())
                        .asSequence()
                        .filter { it.totalTimeInForeground > 0 }
                        .sortedByDescending { it.lastTimeUsed }
                        .map { it.packageName }
                        .filter { it in launchablePackages && it !in excluded }
                        .forEach { out += it }
                }
            }

            // 2) Best-effort process signal.
            val am = context.getSystemService(ActivityManager::class.java)
            // runningAppProcesses may be null. A lower importance value means more important, so
            // this keeps service level and above. One process can host several packages through
            // pkgList.
            am?.runningAppProcesses
                ?.asSequence()
                ?.filter { it.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE }
                ?.flatMap { (it.pkgList ?: emptyArray()).asSequence() }
                ?.filter { it in launchablePackages && it !in excluded }
                ?.forEach { out += it }

            // The cap is applied after both signals are merged, so process-only packages are the
            // first dropped. For example, 30 candidates leave the first 24.
            out.take(MAX_RUNNING).toList()
        }

    companion object {
        /** Recency window for "currently running" (foreground use) apps. */
        private const val LOOKBACK_MS = 1000L * 60 * 30 // 30 minutes
        const val MAX_RUNNING = 24

        /** System / launcher packages never shown as a running app. */
        private val EXCLUDED = setOf(
            "android",
            "com.android.systemui",
            "com.android.settings",
            "com.miui.home",
            "com.google.android.apps.nexuslauncher",
            "com.android.launcher3",
        )
    }
}
