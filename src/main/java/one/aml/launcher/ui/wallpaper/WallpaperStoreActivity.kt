package one.aml.launcher.ui.wallpaper

import android.app.WallpaperManager
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import one.aml.launcher.DeviceForm
import one.aml.launcher.ui.theme.AmlLauncherTheme

/**
 * Wallpaper shop as a standalone Activity; Back simply finishes it.
 */
class WallpaperStoreActivity : ComponentActivity() {
    /**
     * viewModels() keeps this view model across configuration changes such as rotation, so store
     * state survives activity recreation.
     */
    private val viewModel: WallpaperStoreViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Apply the preferred orientation before the content is set.
        DeviceForm.applyPreferredOrientation(this)
        // Draw edge-to-edge.
        enableEdgeToEdge()
        setContent {
            AmlLauncherTheme {
                // Collection pauses while the activity is below STARTED, so background emissions
                // cause no recomposition.
                val state by viewModel.uiState.collectAsStateWithLifecycle()
                val repository = viewModel.repository()
                WallpaperStoreScreen(
                    state = state,
                    repository = repository,
                    onClose = ::finish,
                    onRefreshAll = viewModel::refresh,
                    onPreview = viewModel::openPreview,
                    onDismissPreview = viewModel::dismissPreview,
                    onApply = viewModel::apply,
                    onAddToRotation = viewModel::addToRotation,
                    onSetSelecting = { viewModel.setSelecting(it) },
                    onToggleSelected = viewModel::toggleSelected,
                    onAddSelectedToRotation = viewModel::addSelectedToRotation,
                    onRemoveFromRotation = viewModel::removeFromPlaylist,
                    onSetRotateSeconds = viewModel::setRotateSeconds,
                    onClearStatus = viewModel::clearStatusMessage,
                    onDefaultWallpaper = viewModel::resetToDefault,
                    onOpenAndroidWallpaper = ::openAndroidWallpaperSettings,
                )
            }
        }
    }

    /** Best-effort handoff to Android's own wallpaper picker. Tries the
     *  live-wallpaper chooser first and falls back to the set-wallpaper action
     *  if that launch fails. */
    private fun openAndroidWallpaperSettings() {
        // startActivity throws, e.g. ActivityNotFoundException, when no installed app handles the
        // intent; catching it keeps the store open instead of crashing.
        try {
            startActivity(Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER))
            // Returning here means the set-wallpaper fallback runs only when the live-wallpaper
            // chooser launch threw, so at most one picker is opened.
            return
        } catch (_: Throwable) {
            // Hand off to the standard wallpaper-setter intent below.
        }
        try {
            startActivity(Intent(Intent.ACTION_SET_WALLPAPER))
        } catch (_: Throwable) {
            // No wallpaper picker available; ignore.
        }
    }
}
