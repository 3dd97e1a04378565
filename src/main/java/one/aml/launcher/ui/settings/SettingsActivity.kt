/*
 * Hosts the settings screen and keeps three system facts as Compose state: whether this app holds
 * the home role, the accessibility service status, and whether usage access is granted.
 * `refreshSystemStatus` recomputes all three on create, on every resume, and when the role request
 * returns, so the UI catches changes the user makes in system screens. The UI content calls the
 * internal action methods, which launch system settings. Each launch is wrapped in `runCatching`,
 * so a missing target activity is swallowed rather than crashing.
 */
package one.aml.launcher.ui.settings

import android.app.role.RoleManager
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import one.aml.launcher.DeviceForm
import one.aml.launcher.accessibility.GlobalGestureAccessibilityService
import one.aml.launcher.catalog.RunningAppsRepository
import one.aml.launcher.ui.theme.AmlLauncherTheme

class SettingsActivity : ComponentActivity() {

    internal val viewModel: SettingsViewModel by viewModels()
    internal val runningAppsRepository by lazy { RunningAppsRepository(this) }

    /**
     * Registered as a field initializer because AndroidX requires registration before the activity
     * is started. The result itself is ignored; status is simply re-read.
     */
    private val roleRequest =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            refreshSystemStatus()
        }

    /**
     * Private setters mean only `refreshSystemStatus` changes these values, and Compose recomposes
     * when they change.
     */
    var isDefaultHome by mutableStateOf(false)
        private set
    var accessibilityStatus by mutableStateOf(AccessibilityStatus())
        private set
    var hasUsageAccess by mutableStateOf(false)
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DeviceForm.applyPreferredOrientation(this)
        enableEdgeToEdge()
        refreshSystemStatus()
        setContent {
            AmlLauncherTheme {
                SettingsActivityContent(this)()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-checking on resume picks up permissions granted while the user was in another app.
        refreshSystemStatus()
    }

    private fun refreshSystemStatus() {
        // On Q and later the app counts as default only if the home role exists and is held.
        // Earlier versions compare the package that resolves the HOME intent with our own, and a
        // null or other package gives false.
        isDefaultHome = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val roleManager = getSystemService(RoleManager::class.java)
            roleManager?.isRoleAvailable(RoleManager.ROLE_HOME) == true &&
                roleManager.isRoleHeld(RoleManager.ROLE_HOME)
        } else {
            val info = packageManager.resolveActivity(
                Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
                0,
            )
            info?.activityInfo?.packageName == packageName
        }
        accessibilityStatus = AccessibilityStatusDetector.read(this)
        hasUsageAccess = runningAppsRepository.hasUsageAccess()
    }

    /**
     * If no activity handles the intent, the failure is silently dropped.
     */
    internal fun openUsageAccessSettings() {
        runCatching {
            startActivity(runningAppsRepository.usageAccessSettingsIntent())
        }
    }

    internal fun chooseDefault() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val roleManager = getSystemService(RoleManager::class.java)
            // When the role is unavailable nothing is launched and there is no fallback.
            if (roleManager?.isRoleAvailable(RoleManager.ROLE_HOME) != true) return
            roleRequest.launch(roleManager.createRequestRoleIntent(RoleManager.ROLE_HOME))
        } else {
            // Both branches go through `roleRequest`, so returning from either screen refreshes
            // status.
            roleRequest.launch(Intent(Settings.ACTION_HOME_SETTINGS))
        }
    }

    internal fun openAccessibilitySettings() {
        val componentName = ComponentName(
            this,
            GlobalGestureAccessibilityService::class.java,
        )
        // First tries the details page for our own service. If that fails, it opens the general
        // accessibility list.
        val opened = runCatching {
            startActivity(
                Intent(Settings.ACTION_ACCESSIBILITY_DETAILS_SETTINGS)
                    .putExtra(
                        Intent.EXTRA_COMPONENT_NAME,
                        componentName.flattenToString(),
                    ),
            )
        }
        if (opened.isFailure) {
            runCatching {
                startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
            }
        }
    }

    internal fun chooseWallpaper() {
        // Tries the live wallpaper chooser first, then the generic set-wallpaper picker. A failure
        // of both is ignored.
        val opened = runCatching {
            startActivity(Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER"))
        }
        if (opened.isFailure) {
            runCatching {
                startActivity(Intent(Intent.ACTION_SET_WALLPAPER))
            }
        }
    }
}
