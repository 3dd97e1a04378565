/*
 * Takes a fresh snapshot of the setup permissions on each call and keeps no state between calls.
 * Home-role status, accessibility, usage access and install permission are read together with an
 * OEM-tips flag that is derived from the manufacturer name. These are returned in one
 * SetupPermissionStatus.
 */
package one.aml.launcher.ui.setup

import android.app.role.RoleManager
import android.content.Context
import android.content.Intent
import android.os.Build
import one.aml.launcher.catalog.RunningAppsRepository
import one.aml.launcher.ui.settings.AccessibilityStatusDetector

object SetupPermissionDetector {
    fun read(context: Context): SetupPermissionStatus {
        val packageManager = context.packageManager
        // On Q and later the home role counts only when it is available and held; on earlier
        // versions, the activity that resolves the home intent must belong to this package.
        val isDefaultHome = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val roleManager = context.getSystemService(RoleManager::class.java)
            roleManager?.isRoleAvailable(RoleManager.ROLE_HOME) == true &&
                roleManager.isRoleHeld(RoleManager.ROLE_HOME)
        } else {
            @Suppress("DEPRECATION")
            val resolveInfo = packageManager.resolveActivity(
                Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
                0,
            )
            resolveInfo?.activityInfo?.packageName == context.packageName
        }
        return SetupPermissionStatus(
            isDefaultHome = isDefaultHome,
            accessibilityServiceEnabled = AccessibilityStatusDetector.read(context).launcherServiceEnabled,
            hasUsageAccess = RunningAppsRepository(context).hasUsageAccess(),
            canInstallPackages = packageManager.canRequestPackageInstalls(),
            showOemTips = SetupPermissionLogic.shouldShowOemTips(Build.MANUFACTURER),
        )
    }
}
