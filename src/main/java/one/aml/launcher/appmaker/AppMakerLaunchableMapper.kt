package one.aml.launcher.appmaker

import android.content.ComponentName
import android.graphics.Bitmap

import one.aml.launcher.catalog.AppCategory
import one.aml.launcher.catalog.LaunchableApp

/**
 * Every entry points at the launcher's own placeholder activity and carries its id last.
 */
internal fun AppMakerEntry.toLaunchableApp(icon: Bitmap): LaunchableApp = LaunchableApp(
    name,
    packageName,
    ComponentName(LAUNCHER_PACKAGE, PLACEHOLDER_ACTIVITY),
    icon,
    AppCategory.Other,
    id,
)

private const val LAUNCHER_PACKAGE = "one.aml.launcher"

private const val PLACEHOLDER_ACTIVITY = "one.aml.launcher.appmaker.AppMakerPlaceholderActivity"
