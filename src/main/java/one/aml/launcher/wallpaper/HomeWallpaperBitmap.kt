/*
 * Chooses the home screen bitmap by trying sources in a fixed order and returning the first
 * non-null one. Each source catches its own failures and yields null, so load returns null only
 * when every source fails. The last sources are system wallpaper drawables, which are copied into
 * separate bitmaps.
 */
package one.aml.launcher.wallpaper

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import java.io.File

/**
 * Single resolver for home screen wallpaper bitmaps.
 *
 * Bundled id: bundled default only. Otherwise: cached catalog image → bundled default → system wallpaper.
 */
object HomeWallpaperBitmap {

    fun load(context: Context, preferredWallpaperId: String? = null): Bitmap? {
        if (BundledDefaultWallpaper.isBundledId(preferredWallpaperId)) {
            return BundledDefaultWallpaper.decode(context)
        }

        // Reached only for a non-blank, non-bundled id. An id that imageFromId maps to null falls
        // through to the bundled image.
        loadAmLCached(context, preferredWallpaperId)?.let { return it }

        BundledDefaultWallpaper.decode(context)?.let { return it }

        // System sources are tried from the raw wallpaper file, then the system-flag drawable,
        // then fastDrawable and drawable.
        val mgr = WallpaperManager.getInstance(context)
        decodeWallpaperFile(mgr)?.let { return it }
        drawableToOwnedBitmap(systemDrawable(mgr))?.let { return it }
        drawableToOwnedBitmap(mgr.fastDrawable)?.let { return it }
        drawableToOwnedBitmap(mgr.drawable)?.let { return it }
        return null
    }

    private fun loadAmLCached(context: Context, preferredWallpaperId: String?): Bitmap? {
        val image = preferredWallpaperId
            ?.takeIf { it.isNotBlank() }
            ?.let(WallpaperRotation::imageFromId)
            ?: return null

        val root = File(context.getFilesDir(), "launcher_wallpapers")
        val file = File(root, "${image.categoryId}/${image.file}")
        return decodeSampledFile(file)
    }

    private fun decodeSampledFile(file: File): Bitmap? {
        // Missing, non-regular or empty files return before any decode is attempted.
        if (!file.isFile || file.length() <= 0L) return null
        return runCatching {
            // The first pass reads only the dimensions, without allocating pixels.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.absolutePath, bounds)
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return@runCatching null
            val maxDim = 2048
            var sample = 1
            val longSide = maxOf(bounds.outWidth, bounds.outHeight)
            // Doubles the sample until the long side fits 2048. For example, a 5000 px side needs
            // 4: 5000/2 = 2500 is still over, and 5000/4 = 1250 fits, so the image decodes at
            // about 1250 px.
            while (longSide / sample > maxDim) {
                sample *= 2
            }
            BitmapFactory.decodeFile(
                file.absolutePath,
                BitmapFactory.Options().apply { inSampleSize = sample },
            )
        }.getOrNull()
    }

    @Suppress("MissingPermission")
    private fun decodeWallpaperFile(mgr: WallpaperManager): Bitmap? =
        runCatching {
            // use closes the descriptor after decoding, and a null descriptor yields null.
            mgr.getWallpaperFile(WallpaperManager.FLAG_SYSTEM)?.use { pfd ->
                BitmapFactory.decodeFileDescriptor(pfd.fileDescriptor)
            }
        }.getOrNull()

    @Suppress("MissingPermission")
    private fun systemDrawable(mgr: WallpaperManager): Drawable? =
        runCatching { mgr.getDrawable(WallpaperManager.FLAG_SYSTEM) }.getOrNull()

    private fun drawableToOwnedBitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) return null
        // A ColorDrawable holds no image, so it is rejected and the next source is tried.
        if (drawable is ColorDrawable) return null

        if (drawable is BitmapDrawable) {
            val raw = drawable.bitmap?.takeIf { !it.isRecycled } ?: return null
            // Bitmaps under 8 px on either side are treated as no wallpaper.
            if (raw.width < 8 || raw.height < 8) return null
            // The copy gives the caller its own immutable ARGB_8888 bitmap rather than the
            // drawable's.
            return runCatching { raw.copy(Bitmap.Config.ARGB_8888, false) }.getOrNull()
        }

        val w = drawable.intrinsicWidth
        val h = drawable.intrinsicHeight
        // Here a side of 8 px or less is rejected before allocating.
        if (w <= 8 || h <= 8) return null
        return runCatching {
            val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmp)
            // Bounds match the canvas so the drawable fills the whole bitmap at its intrinsic
            // size.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            bmp
        }.getOrNull()
    }
}
