/*
 * Connects the accessibility service to the app switcher overlay. It passes the current live
 * preview, cover and interactive states into the overlay and sends card actions back to the
 * service.
 */
package one.aml.launcher.accessibility

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import one.aml.launcher.catalog.LaunchableApp
import one.aml.launcher.ui.switcher.AppSwitcherOverlay

/**
 * Each callback is remembered per service instance, so recomposition reuses the same lambdas.
 * Closing a card also tells the service whether that card is the current preview package.
 */
@Composable
internal fun AppSwitcherRoot(
    switcherApps: List<LaunchableApp>,
    previewPackage: String?,
    wallpaper: Bitmap?,
    blurWallpaper: Boolean,
    service: GlobalGestureAccessibilityService,
    cardPreviews: Map<String, Bitmap>,
    livePreview: State<Bitmap?>,
    liveCover: State<Boolean>,
    liveInteractive: State<Boolean>,
) = AppSwitcherOverlay(switcherApps, livePreview.value, previewPackage, wallpaper, blurWallpaper, liveCover.value, liveInteractive.value, service.preferences.appSwitcherStyle, cardPreviews, remember(service) { service::launchAppFromSwitcher }, remember(service) { service::openAppInfoFromDock }, remember(service) { { app: LaunchableApp -> service.closeSwitcherCard(app, app.packageName == previewPackage) } }, remember(service) { { service.hideAppSwitcher() } })
