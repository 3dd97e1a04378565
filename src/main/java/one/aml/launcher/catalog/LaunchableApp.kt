package one.aml.launcher.catalog

import android.content.ComponentName
import android.graphics.Bitmap

/** A launchable app and its icon. */
data class LaunchableApp(
    override val label: String,
    override val packageName: String,
    val component: ComponentName,
    val icon: Bitmap,
    override val category: AppCategory = AppCategory.Other,
    val customAppId: String? = null,
) : CategorizedApp
