/*
 * Keeps one complete set of AppSwitcherSpreadOverlay arguments in an object, so the same
 * composable call can be made again from the stored value. The one class has a single invoke that
 * forwards every field.
 */
package one.aml.launcher.ui.switcher

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import one.aml.launcher.catalog.LaunchableApp

/**
 * Holds every argument of one AppSwitcherSpreadOverlay call so it can be repeated; their order
 * must match the callee's parameter list.
 */
class AppSwitcherSpreadOverlayCall(
    private val apps: List<LaunchableApp>,
    private val livePreview: Bitmap?,
    private val previewPackageName: String?,
    private val wallpaper: Bitmap?,
    private val blurWallpaper: Boolean,
    private val coverForegroundCard: Boolean,
    private val dismissOnTapOutside: Boolean,
    private val cardPreviews: Map<String, Bitmap>,
    private val onLaunch: (LaunchableApp) -> kotlin.Unit,
    private val onAppInfo: (String) -> kotlin.Unit,
    private val onCloseApp: (LaunchableApp) -> kotlin.Unit,
    private val onDismiss: () -> kotlin.Unit,
) {
    /**
     * Nothing is remembered in this object. Each composition that invokes it emits the overlay
     * with exactly the stored values.
     */
    @Composable
    operator fun invoke() {
        // livePreview and wallpaper are both Bitmap?, and blurWallpaper, coverForegroundCard and
        // dismissOnTapOutside are adjacent Booleans. onLaunch and onCloseApp also share a type, so
        // a swap among any of these would still compile.
        AppSwitcherSpreadOverlay(apps, livePreview, previewPackageName, wallpaper, blurWallpaper, coverForegroundCard, dismissOnTapOutside, cardPreviews, onLaunch, onAppInfo, onCloseApp, onDismiss)
    }
}
