/*
 * Runs a setup screen that shows which launcher permissions are granted and sends the user to the
 * matching system settings pages. Each request opens a settings intent through one result
 * launcher. When that screen returns, and on every resume, the status is read again into Compose
 * state, so the screen redraws. Back, skip and finish all go through completeAndFinish, which
 * saves the completed flag before closing the activity.
 */
package one.aml.launcher.ui.setup

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.launch

import one.aml.launcher.DeviceForm
import one.aml.launcher.data.LauncherPreferencesRepository
import one.aml.launcher.ui.theme.AmlLauncherTheme

/**
 * One-time launcher setup wizard.
 *
 * Marks [LauncherPreferencesRepository.setSetupWizardCompleted] when the user
 * exits (with or without all critical permissions).
 */
class SetupWizardActivity : ComponentActivity() {

    private val prefs by lazy { LauncherPreferencesRepository(applicationContext) }

    /**
     * Compose-observed state. The all-false start value is replaced by refreshStatus before
     * setContent runs, so the first frame already shows real flags.
     */
    private var status by mutableStateOf(
        SetupPermissionStatus(false, false, false, false, false)
    )

    /**
     * The launcher is registered as a field initializer because result launchers must be
     * registered before the activity is started. The returned result is ignored and only triggers
     * a fresh read.
     */
    private val settingsReturn =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            refreshStatus()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DeviceForm.applyPreferredOrientation(this)
        enableEdgeToEdge()
        refreshStatus()
        setContent {
            AmlLauncherTheme {
                BackHandler { completeAndFinish() }
                SetupWizardScreen(
                    status = status,
                    onRequestHome = {
                        settingsReturn.launch(SetupPermissionIntents.homeRole(this))
                    },
                    onRequestAccessibility = {
                        try {
                            // If the main accessibility intent throws, the fallback intent is
                            // tried. If both fail, nothing opens and the status stays as it was.
                            settingsReturn.launch(SetupPermissionIntents.accessibility(this))
                        } catch (_: Throwable) {
                            try {
                                settingsReturn.launch(SetupPermissionIntents.accessibilityFallback())
                            } catch (_: Throwable) {
                                // No settings screen could be opened; ignored.
                            }
                        }
                    },
                    onRequestUsageAccess = { settingsReturn.launch(SetupPermissionIntents.usageAccess(this)) },
                    onRequestInstallPackages = {
                        settingsReturn.launch(SetupPermissionIntents.installPackages(this))
                    },
                    onOpenAppInfo = { settingsReturn.launch(SetupPermissionIntents.appInfo(this)) },
                    onSkip = { completeAndFinish() },
                    onFinished = { completeAndFinish() },
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This also catches permissions granted outside the result flow, for example after
        // switching back from another app.
        refreshStatus()
    }

    private fun refreshStatus() {
        status = SetupPermissionDetector.read(this)
    }

    private fun completeAndFinish() {
        // finish runs only after setSetupWizardCompleted returns inside the coroutine, so the
        // activity closes after the flag is written.
        lifecycleScope.launch {
            prefs.setSetupWizardCompleted(true)
            finish()
        }
    }

    companion object {
        /**
         * Explicit intent that other components use to start the wizard.
         */
        fun intent(context: Context): Intent =
            Intent(context, SetupWizardActivity::class.java)
    }
}
