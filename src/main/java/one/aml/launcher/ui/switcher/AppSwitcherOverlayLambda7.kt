package one.aml.launcher.ui.switcher

import android.graphics.Bitmap
import androidx.compose.runtime.Composer
import one.aml.launcher.catalog.AppSwitcherStyle
import one.aml.launcher.catalog.LaunchableApp

/** Binds the captured arguments of [appSwitcherOverlayCards] into a `(Composer, Int) -> Unit`. */
class AppSwitcherOverlayLambda7(
    private val apps: List<LaunchableApp>,
    private val icon: Bitmap?,
    private val name: String,
    private val iconBackground: Bitmap?,
    private val showLabels: Boolean,
    private val compact: Boolean,
    private val dismissable: Boolean,
    private val style: AppSwitcherStyle,
    private val icons: Map<String, Bitmap?>,
    private val onLaunch: (LaunchableApp) -> Unit,
    private val onAppInfo: (String) -> Unit,
    private val onCloseApp: (LaunchableApp) -> Unit,
    private val onDismiss: () -> Unit,
    private val changed: Int,
    private val changed1: Int,
    private val changed2: Int,
) : (Composer, Int) -> Unit {
    /**
     * As in the six-argument binder, the invoke argument `changed` shadows the property and is
     * passed as `force`. The captured `changed`, `changed1` and `changed2` stay fixed, so every
     * invocation reuses those bound values and only the composer and force argument vary.
     */
    override fun invoke(composer: Composer, changed: Int) =
        appSwitcherOverlayCards(
            apps = this.apps,
            icon = this.icon,
            name = this.name,
            iconBackground = this.iconBackground,
            showLabels = this.showLabels,
            compact = this.compact,
            dismissable = this.dismissable,
            style = this.style,
            icons = this.icons,
            onLaunch = this.onLaunch,
            onAppInfo = this.onAppInfo,
            onCloseApp = this.onCloseApp,
            onDismiss = this.onDismiss,
            changed = this.changed,
            changed1 = this.changed1,
            changed2 = this.changed2,
            composer = composer,
            force = changed,
        )
}
