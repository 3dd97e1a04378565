/*
 * Sets the system home-screen wallpaper from an image file, decoding it at reduced size first so
 * large images fit in memory.
 */
package one.aml.launcher.wallpaper

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WallpaperApplyService(private val context: Context) {
    private val wallpaperManager = WallpaperManager.getInstance(context)

    suspend fun applyFile(file: File): Int = withContext(Dispatchers.IO) {
        val bitmap = decodeForWallpaper(file) ?: error("Could not decode wallpaper")
        try {
            // The int returned here becomes applyFile's result; the bitmap is recycled afterwards
            // whether or not this call succeeds.
            wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM)
        } finally {
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
    }

    private fun decodeForWallpaper(file: File): Bitmap? {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(file.absolutePath, options)
        val maxEdge = 2560
        var sample = 1
        val largest = maxOf(options.outWidth, options.outHeight)
        // Doubles the sample size until the longest edge is at most 2560: a 6000 px edge gives
        // sample 2 (3000), then 4 (1500).
        while (largest / sample > maxEdge) {
            sample *= 2
        }
        val decodeOptions = BitmapFactory.Options().apply {
            inSampleSize = sample
        }
        return BitmapFactory.decodeFile(file.absolutePath, decodeOptions)
    }
}
