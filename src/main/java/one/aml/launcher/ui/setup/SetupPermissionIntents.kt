/*
 * Builds the system settings intents that setup steps launch to request each permission. Each
 * function only creates an Intent; starting it and handling any failure is left to the caller.
 * accessibilityFallback opens the general accessibility list instead of one service's page.
 */
package one.aml.launcher.ui.setup

import android.app.role.RoleManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import one.aml.launcher.accessibility.GlobalGestureAccessibilityService
import one.aml.launcher.catalog.RunningAppsRepository

object SetupPermissionIntents {
    fun homeRole(context: Context): Intent {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val roleManager = context.getSystemService(RoleManager::class.java)
            if (roleManager?.isRoleAvailable(RoleManager.ROLE_HOME) == true) {
                // On Q and later, when the home role exists, the role-request dialog is returned;
                // otherwise, including when RoleManager is null, the general home settings screen
                // is returned.
                return roleManager.createRequestRoleIntent(RoleManager.ROLE_HOME)
            }
        }
        return Intent(Settings.ACTION_HOME_SETTINGS)
    }

    fun accessibility(context: Context): Intent {
        val componentName = ComponentName(context, GlobalGestureAccessibilityService::class.java)
        // The extra carries the gesture service's component as a flattened string.
        return Intent(Settings.ACTION_ACCESSIBILITY_DETAILS_SETTINGS).putExtra(
            Intent.EXTRA_COMPONENT_NAME,
            componentName.flattenToString(),
        )
    }

    fun accessibilityFallback(): Intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)

    fun usageAccess(context: Context): Intent = RunningAppsRepository(context).usageAccessSettingsIntent()

    /**
     * The package URI scopes this screen and the app info screen to this app.
     */
    fun installPackages(context: Context): Intent =
        Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(Uri.parse("package:${context.packageName}"))

    fun appInfo(context: Context): Intent =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:${context.packageName}"))
}
