/*
 * Feeds the accessibility service's app-switcher data into Compose. The app list, preview package,
 * wallpaper, blur flag and card previews are fixed when this object is built. Live preview,
 * interactivity and foreground cover are read from the service on every composition, so the
 * switcher recomposes when the service changes them. Content wraps AppSwitcherRoot in the launcher
 * theme.
 */
package one.aml.launcher.accessibility

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import one.aml.launcher.catalog.LaunchableApp
import one.aml.launcher.ui.theme.AmlLauncherTheme

internal class SwitcherRootContent(
    private val service: GlobalGestureAccessibilityService,
    private val switcherApps: List<LaunchableApp>,
    private val previewPackage: String?,
    private val wallpaper: Bitmap?,
    private val blurWallpaper: Boolean,
    private val cardPreviews: Map<String, Bitmap>,
) {
    @Composable
    fun Content() {
        // The State objects themselves are handed down, not their values, so the reads, and the
        // recompositions they cause, happen inside AppSwitcherRoot.
        val livePreview = service.switcherLivePreview.collectAsState()
        val interactive = service.switcherInteractive.collectAsState()
        val coverForeground = service.switcherCoverForeground.collectAsState()
        AmlLauncherTheme {
            AppSwitcherRoot(
                switcherApps = switcherApps,
                previewPackage = previewPackage,
                wallpaper = wallpaper,
                blurWallpaper = blurWallpaper,
                service = service,
                cardPreviews = cardPreviews,
                livePreview = livePreview,
                liveCover = coverForeground,
                liveInteractive = interactive,
            )
        }
    }
}
