/*
 * Holds a wallpaper bitmap together with its string id as one value.
 */
package one.aml.launcher.ui.launcher

import android.graphics.Bitmap

internal data class WallpaperFrame(
    val id: String,
    val bitmap: Bitmap,
)
