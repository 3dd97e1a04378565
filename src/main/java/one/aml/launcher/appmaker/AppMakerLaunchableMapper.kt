package one.aml.launcher.appmaker

import android.content.ComponentName
import android.graphics.Bitmap

import one.aml.launcher.catalog.AppCategory
import one.aml.launcher.catalog.LaunchableApp

/**
 * Every entry points at the launcher's own placeholder activity, under its own synthetic package so
 * that components stay distinct, and carries its id last.
 */
internal fun AppMakerEntry.toLaunchableApp(icon: Bitmap): LaunchableApp = LaunchableApp(
    name,
    packageName,
    ComponentName(packageName, PLACEHOLDER_ACTIVITY),
    icon,
    AppCategory.Other,
    id,
)

private const val PLACEHOLDER_ACTIVITY = "one.aml.launcher.appmaker.AppMakerPlaceholderActivity"
