package one.aml.launcher

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import one.aml.launcher.appmaker.AppLaunchRouter
import one.aml.launcher.appmaker.AppMakerActivity
import one.aml.launcher.data.LauncherPreferencesRepository
import one.aml.launcher.ui.launcher.LauncherActions
import one.aml.launcher.ui.launcher.LauncherScreen
import one.aml.launcher.ui.settings.SettingsActivity
import one.aml.launcher.ui.setup.SetupWizardActivity
import one.aml.launcher.ui.theme.AmlLauncherTheme
import one.aml.launcher.ui.wallpaper.WallpaperStoreActivity

/** The home screen and launcher: wallpaper, clock, dock and app drawer. */
class LauncherActivity : ComponentActivity() {

    private val viewModel: LauncherViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DeviceForm.applyPreferredOrientation(this)
        enableEdgeToEdge()
        openDrawerIfRequested(intent)
        // The setup guide opens once, until it is finished or skipped.
        lifecycleScope.launch {
            if (!LauncherPreferencesRepository(applicationContext).setupWizardCompleted.first()) {
                startActivity(SetupWizardActivity.intent(this@LauncherActivity))
            }
        }
        val actions = LauncherActions(
            launch = { app ->
                AppLaunchRouter.launch(this, app)
                viewModel.recordLaunch(app.packageName)
            },
            pin = { viewModel.pin(it) },
            unpin = { viewModel.unpin(it) },
            move = { packageName, delta -> viewModel.move(packageName, delta) },
            hide = { viewModel.hideApp(it) },
            editCustom = { id -> startActivity(AppMakerActivity.intent(this, id, confirmDelete = false)) },
            deleteCustom = { id -> startActivity(AppMakerActivity.intent(this, id, confirmDelete = true)) },
            appInfo = { packageName ->
                startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri(packageName)))
            },
            uninstall = { packageName ->
                startActivity(Intent(Intent.ACTION_DELETE, packageUri(packageName)))
            },
            openSettings = { startActivity(Intent(this, SettingsActivity::class.java)) },
            chooseWallpaper = { startActivity(Intent(this, WallpaperStoreActivity::class.java)) },
        )
        setContent {
            AmlLauncherTheme {
                val state by viewModel.uiState.collectAsStateWithLifecycle()
                BackHandler(enabled = state.drawerOpen) { viewModel.closeDrawer() }
                LauncherScreen(
                    state = state,
                    actions = actions,
                    onOpenDrawer = viewModel::openDrawer,
                    onCloseDrawer = viewModel::closeDrawer,
                    onQueryChange = viewModel::setQuery,
                )
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        openDrawerIfRequested(intent)
    }

    override fun onResume() {
        super.onResume()
        // The gestures service asks for the drawer and goes Home; when Home brings this activity
        // back, the drawer opens here and the service needs not start it again.
        if (appDrawerRequestPending) openDrawer()
        viewModel.refreshRunningApps()
    }

    private fun openDrawerIfRequested(intent: Intent?) {
        if (intent?.getBooleanExtra(EXTRA_OPEN_APP_DRAWER, false) == true) openDrawer()
    }

    private fun openDrawer() {
        appDrawerRequestPending = false
        viewModel.openDrawer()
    }

    private fun packageUri(packageName: String): Uri = Uri.fromParts("package", packageName, null)

    companion object {
        const val EXTRA_OPEN_APP_DRAWER = "one.aml.launcher.extra.OPEN_APP_DRAWER"

        @Volatile
        private var appDrawerRequestPending = false

        /** Asks for the app drawer: the next resume of the launcher opens it. */
        fun requestAppDrawer() {
            appDrawerRequestPending = true
        }

        /** True from [requestAppDrawer] until the launcher has opened the drawer. */
        fun isAppDrawerRequestPending(): Boolean = appDrawerRequestPending
    }
}
