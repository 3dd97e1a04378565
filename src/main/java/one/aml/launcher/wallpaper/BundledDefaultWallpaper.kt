/*
 * Identifies and decodes the wallpaper shipped in the app's resources. A null, blank or matching
 * id all count as this wallpaper, and decoding catches any failure and returns null instead.
 */
package one.aml.launcher.wallpaper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import one.aml.launcher.R

/**
 * Built-in home wallpaper (`R.drawable.launcher_default_wallpaper`).
 * Used when no catalog wallpaper id is selected.
 */
object BundledDefaultWallpaper {
    const val ID: String = "bundled:default"
    const val DISPLAY_NAME: String = "AmL purple"

    fun isBundledId(id: String?): Boolean =
        id.isNullOrBlank() || id == ID

    fun decode(context: Context): Bitmap? =
        runCatching {
            val opts = BitmapFactory.Options().apply {
                // ARGB_8888 asks for full 32-bit colour rather than a lower-depth config.
                inPreferredConfig = Bitmap.Config.ARGB_8888
            }
            BitmapFactory.decodeResource(
                context.resources,
                R.drawable.launcher_default_wallpaper,
                opts,
            )
        }.getOrNull()
}
