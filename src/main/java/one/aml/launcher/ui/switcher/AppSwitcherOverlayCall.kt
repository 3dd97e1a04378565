package one.aml.launcher.ui.switcher

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import one.aml.launcher.catalog.AppSwitcherStyle
import one.aml.launcher.catalog.LaunchableApp

/** Binds the captured arguments of [AppSwitcherOverlay] into a composable call. */
class AppSwitcherOverlayCall(
    private val apps: List<LaunchableApp>,
    private val livePreview: Bitmap?,
    private val previewPackageName: String?,
    private val wallpaper: Bitmap?,
    private val blurWallpaper: Boolean,
    private val coverForegroundCard: Boolean,
    private val dismissOnTapOutside: Boolean,
    private val style: AppSwitcherStyle,
    private val cardPreviews: Map<String, Bitmap>,
    private val onLaunch: (LaunchableApp) -> Unit,
    private val onAppInfo: (String) -> Unit,
    private val onCloseApp: (LaunchableApp) -> Unit,
    private val onDismiss: () -> Unit,
) {
    /**
     * As in the Cards binder, every invocation reuses the bound values.
     */
    @Composable
    operator fun invoke() =
        AppSwitcherOverlay(
            apps = this.apps,
            livePreview = this.livePreview,
            previewPackageName = this.previewPackageName,
            wallpaper = this.wallpaper,
            blurWallpaper = this.blurWallpaper,
            coverForegroundCard = this.coverForegroundCard,
            dismissOnTapOutside = this.dismissOnTapOutside,
            style = this.style,
            cardPreviews = this.cardPreviews,
            onLaunch = this.onLaunch,
            onAppInfo = this.onAppInfo,
            onCloseApp = this.onCloseApp,
            onDismiss = this.onDismiss,
        )
}
